package cn.rongcloud.rce.kit.ui.contactx.portal;

/** Tap on the my-groups row. */
public interface OnMyGroupItemClickListener {
    void onMyGroupItemClick();
}
