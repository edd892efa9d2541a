package cn.rongcloud.rce.kit.ui.contactx.portal;

/** Tap on the my-friends row. */
public interface OnMyFriendItemClickListener {
    void onMyFriendItemClick();
}
