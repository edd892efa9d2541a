package io.rong.engine.oray.xmlview;

import android.util.SparseArray;
import android.view.View;

import io.rong.remotecontrol.R;

/**
 * The panel of keys the soft keyboard lacks (Esc, Tab, Delete, Home, End, the arrows, Enter),
 * shown while a modifier is down. Each click is passed on; the sender sends the key.
 */
public class KeyboardBaseView extends XmlView {
    /** Remote key name of each key. */
    public static final SparseArray<String> mKey = new SparseArray<>();

    static {
        mKey.put(R.id.btn_id_esc, "ESCAPE");
        mKey.put(R.id.btn_id_tab, "TAB");
        mKey.put(R.id.btn_id_delete, "DELETE");
        mKey.put(R.id.btn_id_home, "HOME");
        mKey.put(R.id.btn_id_end, "END");
        mKey.put(R.id.btn_id_up, "UP");
        mKey.put(R.id.btn_id_down, "DOWN");
        mKey.put(R.id.btn_id_left, "LEFT");
        mKey.put(R.id.btn_id_right, "RIGHT");
        mKey.put(R.id.btn_id_enter, "RETURN");
    }

    public KeyboardBaseView(View rootView) {
        super(rootView);
        for (int i = 0; i < mKey.size(); i++) {
            rootView.findViewById(mKey.keyAt(i)).setOnClickListener(this);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
