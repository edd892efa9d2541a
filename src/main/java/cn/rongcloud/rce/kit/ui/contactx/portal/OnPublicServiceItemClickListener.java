package cn.rongcloud.rce.kit.ui.contactx.portal;

/** Tap on the public services row. */
public interface OnPublicServiceItemClickListener {
    void onPublicServiceItemClick();
}
