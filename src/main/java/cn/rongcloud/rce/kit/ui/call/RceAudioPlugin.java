package cn.rongcloud.rce.kit.ui.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The input bar's audio call entry: in a private chat it calls the peer, in a group chat all of
 * the group's members.
 */
public class RceAudioPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_ic_plugin_audio);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_call_audio);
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
                        userIds.add(member.getMemberId());
                    }
                    LibCallContext.startMultiCall(context, userIds, CallContext.MEDIA_AUDIO);
                }
            });
        } else {
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add(extension.getTargetId());
            LibCallContext.startMultiCall(context, userIds, CallContext.MEDIA_AUDIO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
