/*
 * Turns a group join-verification notice into one line of centred text. bindView fetches the
 * ViewHolder kept as the view's tag and fills its text view from getContentSummary, so the row and
 * the summary show the same string.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import io.rong.imkit.model.ProviderTag;

/** The group's join-verification switch: status 1 turned on, else off. */
@ProviderTag(messageContent = GroupJoinVerifyNotifyMessage.class, showProgress = false,
        centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class GroupJoinVerifyNotifyMessageProvider extends AbsGroupNotifyMessageProvider<GroupJoinVerifyNotifyMessage> {

    @Override
    public void bindView(View v, GroupJoinVerifyNotifyMessage content) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        viewHolder.contentTextView.setText(getContentSummary(v.getContext(), content));
    }

    @Override
    public Spannable getContentSummary(Context context, GroupJoinVerifyNotifyMessage data) {
        // Only status 1 counts as on. Any other value (0, 2, negative) shows the off string.
        return new SpannableString(context.getString(data.getStatus() == 1
                ? R.string.rce_group_join_verify_on : R.string.rce_group_join_verify_off));
    }
}
