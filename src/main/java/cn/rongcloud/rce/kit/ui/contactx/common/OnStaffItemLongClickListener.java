package cn.rongcloud.rce.kit.ui.contactx.common;

/** A staff row was long-pressed. */
public interface OnStaffItemLongClickListener {
    void onStaffItemLongClick(String staffId);
}
