/*
 * Turns group notification messages into the one-line text shown centred in a chat, with no
 * portrait, progress or sender name. bindView and conversation summaries share getContentSummary,
 * which switches on the action type and builds text from localized string resources. Names of
 * people other than the current user come from the group staff display-name cache, looked up by
 * group id and user id together with the name carried in the message. The current user is shown
 * with a localized "you" string instead. Custom groups and other group types use different
 * wordings for creation, renaming and owner changes.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;

import java.util.List;

@ProviderTag(
        messageContent = GroupNotifyMessage.class,
        showProgress = false,
        centerInHorizontal = true,
        showPortrait = false,
        showSummaryWithName = false
)
public class GroupNotifyMessageProvider extends AbsGroupNotifyMessageProvider<GroupNotifyMessage> {


    @Override
    public void bindView(View v, GroupNotifyMessage content) {
        // Relies on the view's tag having been set to a ViewHolder when the row view was created;
        // the text shown is exactly the summary, so any wording change belongs in
        // getContentSummary.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        Spannable spannable = getContentSummary(v.getContext(), content);
        viewHolder.contentTextView.setText(spannable);
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNotifyMessage data) {
        // Starts empty so that an action with no wording, such as ACTION_NOTICE, returns an empty
        // summary rather than null.
        Spannable spannable = new SpannableString("");
        String operatorDisplayName;
        String targetName = "";
        String topic;
        String operatorName;
        String targetNames;
        switch (data.getActionType()) {
            case ACTION_CREATE:
                // Only custom groups name who created the group; every other group type gets a
                // welcome line built from the group name instead.
                if (data.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    // Compares the operator id with the logged-in user so a group made by this
                    // user reads with the "you" string instead of the user's own name; the
                    // operator id must be non-null here.
                    if (!data.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        operatorDisplayName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getOperatorId(), data.getOperatorName());
                    } else {
                        operatorDisplayName = context.getString(cn.rongcloud.rce.kit.R.string.rce_group_you_uppercase);
                    }
                    // operator 创建了 group
                    spannable = new SpannableString(context.getString(R.string.rc_item_created_group, operatorDisplayName));
                } else {
                    spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_department_create_welcome, data.getGroupName()));
                }
                break;
            case ACTION_DISMISS:
                spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_dismissed));
                break;
            case ACTION_NOTICE_DELETE:
                // Unlike creation, clearing the notice names the operator for every group type and
                // uses the lower-case "you" string, then appends the cleared-notice text directly
                // rather than formatting it in.
                if (!data.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                    operatorDisplayName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getOperatorId(), data.getOperatorName());
                } else {
                    operatorDisplayName = context.getString(R.string.rc_item_you);
                }
                spannable = new SpannableString(operatorDisplayName + context.getString(cn.rongcloud.rce.kit.R.string.rce_group_notice_cleared));
                // Group notice have been cleared.
                break;
            // Produces no text: the method returns the initial empty spannable for this action.
            case ACTION_NOTICE:
                break;
            case ACTION_RENAME:
                topic = data.getGroupName();
                if (data.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    if (!data.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        operatorName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getOperatorId(), data.getOperatorName());
                        // The trailing space is added only to another member's name; the "you"
                        // string in the else branch goes into the format as is.
                        targetName = operatorName + " ";
                    } else {
                        targetName = context.getString(R.string.rc_item_you);
                    }
                    // Wraps the new name in double quotes, so a topic of Sales appears as "Sales"
                    // in the rendered sentence.
                    String target = "\"" + topic + "\"";
                    spannable = new SpannableString(context.getString(R.string.rc_item_change_group_name, targetName, target));
                } else {
                    spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_rename, topic));
                }
                break;
            case ACTION_UPDATE_GROUP_MANAGER:
                if (data.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    // Only the first target user id and name are read, so both lists must hold at
                    // least one entry; the new owner is matched against the current user to pick
                    // the self-addressed wording.
                    if (data.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        targetName = context.getString(cn.rongcloud.rce.kit.R.string.rce_group_you_uppercase);
                        spannable = new SpannableString(targetName + context.getString(cn.rongcloud.rce.kit.R.string.rce_become_new_group_owner_you));
                        // become new group owner.
                    } else {
                        targetName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getTargetUserIds().get(0), data.getTargetUserNames().get(0));
                        spannable = new SpannableString(targetName + context.getString(cn.rongcloud.rce.kit.R.string.rce_become_new_group_owner));
                        // become new group owner.
                    }
                } else {
                    // Non-custom groups repeat the same owner check but use the department
                    // variants of each wording.
                    if (data.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        targetName = context.getString(cn.rongcloud.rce.kit.R.string.rce_group_you_uppercase);
                        spannable = new SpannableString(targetName + context.getString(cn.rongcloud.rce.kit.R.string.rce_become_new_group_owner_you_department));
                    } else {
                        targetName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), data.getTargetUserIds().get(0), data.getTargetUserNames().get(0));
                        spannable = new SpannableString(targetName + context.getString(cn.rongcloud.rce.kit.R.string.rce_become_new_group_owner_department));
                        // become new group owner.
                    }
                }
                break;
            case ACTION_MUTE_OPEN:
                spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_all_mute_on));
                // All members have been banned.
                break;
            case ACTION_MUTE_CLOSE:
                spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_all_mute_off));
                // All members have been unbanned.
                break;
            case ACTION_MUTE_ADD:
                targetNames = "";
                List<String> targetUserNames = data.getTargetUserNames();
                List<String> targetUserIds = data.getTargetUserIds();
                // Loops over the names list and reads ids at the same index, so the ids list must
                // be at least as long; each entry after the first is prefixed with the separator
                // string, so names A and B give A, separator, B.
                for (int i = 0; i < targetUserNames.size(); i++) {
                    if (i == 0) {
                        targetNames += GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), targetUserIds.get(i), targetUserNames.get(i));
                    } else {
                        targetNames += context.getString(cn.rongcloud.rce.kit.R.string.rce_group_member_split) + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), targetUserIds.get(i), targetUserNames.get(i));
                    }
                }
                // Exactly one target picks the singular wording; two or more, and also an empty
                // list, pick the plural one, with an empty joined string when there are no
                // targets.
                if (targetUserNames.size() == 1) {
                    spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_member_mute_on, targetNames));
                    // has been banned.
                } else {
                    spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_members_mute_on, targetNames));
                    // have been banned.
                }
                break;
            case ACTION_MUTE_REMOVE:
                targetNames = "";
                List<String> removeTargetUserNames = data.getTargetUserNames();
                List<String> removeTargetUserIds = data.getTargetUserIds();
                // Same joining as for muting, applied to the users being unmuted, with the same
                // rule that the ids list must be at least as long as the names list.
                for (int i = 0; i < removeTargetUserNames.size(); i++) {
                    if (i == 0) {
                        targetNames += GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), removeTargetUserIds.get(i), removeTargetUserNames.get(i));
                    } else {
                        targetNames += context.getString(cn.rongcloud.rce.kit.R.string.rce_group_member_split) + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(data.getGroupId(), removeTargetUserIds.get(i), removeTargetUserNames.get(i));
                    }
                }
                if (removeTargetUserNames.size() == 1) {
                    spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_member_mute_off, targetNames));
                    // has been unbanned.
                } else {
                    spannable = new SpannableString(context.getString(cn.rongcloud.rce.kit.R.string.rce_group_members_mute_off, targetNames));
                    // have been unbanned.
                }
                break;
            default:
                // Action types without a case here get the generic unknown-message text.
                spannable = new SpannableString(context.getString(R.string.rc_message_unknown));
                break;
        }
        return spannable;
    }
}
