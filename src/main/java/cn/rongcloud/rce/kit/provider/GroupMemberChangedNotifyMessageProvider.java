/*
 * Builds the centred text for a group membership change. getContentSummary picks a format string
 * by action type and fills it with the operator's name and a joined list of target names from
 * targetNames. Both kinds of name go through displayName, which returns the localized "you" for
 * the current user. For anyone else it asks the group's staff-name cache, passing the name carried
 * in the message as the fallback. bindView puts the same text into the row's text view.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import io.rong.imkit.model.ProviderTag;

/** "A 邀请 B、C 加入了群聊", "A 加入了群聊", "A 将 B 移出了群聊", "A 退出了群聊". */
@ProviderTag(messageContent = GroupMemberChangedNotifyMessage.class, showProgress = false,
        centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class GroupMemberChangedNotifyMessageProvider extends AbsGroupNotifyMessageProvider<GroupMemberChangedNotifyMessage> {

    @Override
    public void bindView(View v, GroupMemberChangedNotifyMessage content) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        viewHolder.contentTextView.setText(getContentSummary(v.getContext(), content));
    }

    @Override
    public Spannable getContentSummary(Context context, GroupMemberChangedNotifyMessage data) {
        // A message with no action type yields empty text before any name lookup, since switching
        // on a null enum would throw.
        if (data.getActionType() == null) {
            return new SpannableString("");
        }
        String operator = displayName(context, data.getGroupId(), data.getOperatorId(), data.getOperatorName());
        String targets = targetNames(context, data);
        switch (data.getActionType()) {
            case ACTION_INVITE:
                return new SpannableString(context.getString(R.string.rce_group_member_invited, operator, targets));
            case ACTION_JOIN:
                // A join names the targets when there are any, for example ids [u2] gives u2's
                // name. When the list is empty or absent, it names the operator, who joined alone.
                return new SpannableString(context.getString(R.string.rce_group_member_joined, targets.isEmpty() ? operator : targets));
            case ACTION_KICK:
                return new SpannableString(context.getString(R.string.rce_group_member_kicked, operator, targets));
            case ACTION_QUIT:
            // Quit and any action type not listed above land here and name only the operator.
            default:
                return new SpannableString(context.getString(R.string.rce_group_member_quit, operator));
        }
    }

    private String targetNames(Context context, GroupMemberChangedNotifyMessage data) {
        List<String> ids = data.getTargetUserIds();
        List<String> names = data.getTargetUserNames();
        StringBuilder builder = new StringBuilder();
        if (ids == null) {
            return "";
        }
        // Names are joined with the split string. With ids [a, b] and names [Ann], the result is
        // Ann's display name, then the split string, then b's display name, where b's cache lookup
        // gets the id "b" as its fallback.
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                builder.append(context.getString(R.string.rce_group_member_split));
            }
            String name = names != null && i < names.size() ? names.get(i) : ids.get(i);
            builder.append(displayName(context, data.getGroupId(), ids.get(i), name));
        }
        return builder.toString();
    }

    private String displayName(Context context, String groupId, String userId, String name) {
        if (userId != null && userId.equals(IMTask.IMKitApi.getCurrentUserId())) {
            return context.getString(R.string.rce_group_you_uppercase);
        }
        return GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupId, userId, name);
    }
}
