package cn.rongcloud.rce.kit.ui.contactx.portal;

/** A star contact row was long-pressed. */
public interface OnStarContactItemLongClickListener {
    void onStarContactLongClick(String staffId);
}
