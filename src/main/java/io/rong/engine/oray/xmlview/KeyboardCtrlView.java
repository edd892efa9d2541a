package io.rong.engine.oray.xmlview;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import io.rong.remotecontrol.R;

/**
 * The bar of latched keys over the soft keyboard: Ctrl, Shift, Alt and Win (sent to the remote
 * desktop as long as they are down), fn (the function-key panel) and pack up. A click on a latched
 * key flips it, and the key reads as pressed while it is down, before the click is passed on.
 */
public class KeyboardCtrlView extends XmlView {
    /** Remote key name of each modifier key. */
    public static final SparseArray<String> mKey = new SparseArray<>();

    static {
        mKey.put(R.id.btn_id_ctrl, "LCONTROL");
        mKey.put(R.id.btn_id_shift, "LSHIFT");
        mKey.put(R.id.btn_id_alt, "LALT");
        mKey.put(R.id.btn_id_win, "LWIN");
    }

    private static final int[] LATCHED = {R.id.btn_id_ctrl, R.id.btn_id_shift, R.id.btn_id_alt, R.id.btn_id_win,
            R.id.btn_id_more_one};

    private final SparseBooleanArray mDown = new SparseBooleanArray();

    public KeyboardCtrlView(View rootView) {
        super(rootView);
        for (int id : LATCHED) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        rootView.findViewById(R.id.btn_id_pack_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_id_pack_up) {
            boolean down = !mDown.get(id);
            mDown.put(id, down);
            v.setSelected(down);
            v.setPressed(down);
        }
        super.onClick(v);
    }

    public void performSubViewClick(int id) {
        onClick(mRootView.findViewById(id));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    /** Whether a modifier is down, which calls for the base key panel. */
    public boolean isFunDown() {
        return isCtrlDown() || isShiftDown() || isAltDown() || isWinDown();
    }

    /** Whether fn is down, which calls for the function-key panel. */
    public boolean isMoreDown() {
        return mDown.get(R.id.btn_id_more_one);
    }

    public boolean isCtrlDown() {
        return mDown.get(R.id.btn_id_ctrl);
    }

    public boolean isShiftDown() {
        return mDown.get(R.id.btn_id_shift);
    }

    public boolean isAltDown() {
        return mDown.get(R.id.btn_id_alt);
    }

    public boolean isWinDown() {
        return mDown.get(R.id.btn_id_win);
    }
}
