package cn.rongcloud.rce.kit.ui.contactx.common;

/** A staff row was tapped. */
public interface OnStaffItemClickListener {
    void onStaffItemClick(String staffId);
}
