package io.rong.engine.oray.xmlview;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import io.rong.remotecontrol.R;

/**
 * The function-key panel (F1 to F12), shown while fn is down. Keys are passed on as touches, so
 * the sender can hold a key down for as long as the finger stays on it.
 */
public class KeyboardFunView extends XmlView implements View.OnTouchListener {
    /** Remote key name of each key. */
    public static final SparseArray<String> mKey = new SparseArray<>();

    static {
        mKey.put(R.id.btn_id_f1, "F1");
        mKey.put(R.id.btn_id_f2, "F2");
        mKey.put(R.id.btn_id_f3, "F3");
        mKey.put(R.id.btn_id_f4, "F4");
        mKey.put(R.id.btn_id_f5, "F5");
        mKey.put(R.id.btn_id_f6, "F6");
        mKey.put(R.id.btn_id_f7, "F7");
        mKey.put(R.id.btn_id_f8, "F8");
        mKey.put(R.id.btn_id_f9, "F9");
        mKey.put(R.id.btn_id_f10, "F10");
        mKey.put(R.id.btn_id_f11, "F11");
        mKey.put(R.id.btn_id_f12, "F12");
    }

    private OnSubViewTouchListener mOnSubViewTouchListener;

    public KeyboardFunView(View rootView) {
        super(rootView);
        for (int i = 0; i < mKey.size(); i++) {
            rootView.findViewById(mKey.keyAt(i)).setOnTouchListener(this);
        }
    }

    public void setOnSubViewTouchListener(OnSubViewTouchListener listener) {
        mOnSubViewTouchListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mOnSubViewTouchListener != null && mOnSubViewTouchListener.onSubViewTouch(this, v, event);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
