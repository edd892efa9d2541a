package cn.rongcloud.rce.kit.ui.chat.provider;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * The chat's message list: the kit's list, knowing the group's member count (the read-receipt
 * rows of a group compare against it).
 */
public class RceMessageListAdapter extends MessageListAdapter {
    private int memberCount;

    public RceMessageListAdapter(Context context) {
        super(context);
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
