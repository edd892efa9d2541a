/*
 * Each subclass fixes mediaType once through the constructor. onClick picks the callees from the
 * input bar's conversation: a group's members are looked up asynchronously, while any other type
 * calls its target id directly.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The input bar's call entries: in a private chat they call the peer, in a group chat all of the
 * group's other members, with the media type of the entry.
 */
abstract class RceCallPlugin implements IPluginModule {
    private final int mediaType;

    RceCallPlugin(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        final Context context = currentFragment.getActivity();
        if (extension.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupTask.getInstance().getGroupMemberList(extension.getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<GroupMemberInfo> members) {
                    ArrayList<String> userIds = new ArrayList<>();
                    for (GroupMemberInfo member : members) {
                        // The current user is left out by id, so a group of three starts a call to
                        // the other two; a group with only the user gives an empty list.
                        if (!member.getMemberId().equals(CacheTask.getInstance().getUserId())) {
                            userIds.add(member.getMemberId());
                        }
                    }
                    LibCallContext.startMultiCall(context, userIds, mediaType);
                }
            });
        } else {
            // Any conversation type other than group, private included, calls the target id as the
            // only user.
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add(extension.getTargetId());
            LibCallContext.startMultiCall(context, userIds, mediaType);
        }
    }

    /**
     * No screen is started for a result here, so there is nothing to handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
