// Stand-in for the chat SDK UI kit's private conversation row
// (io.rong.imkit.widget.provider.PrivateConversationProvider), written from its callers: title,
// time, latest message (or draft, marked) and the sending state of the latest message.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    public static class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public ImageView readStatus;
        public ImageView notificationBlockImage;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Builds the row in code, unlike the kit, which inflates it from a layout; bindView reads
        // the views back only through the ViewHolder set as the row's tag, so both methods must
        // stay in step.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(context);
        LinearLayout bottom = new LinearLayout(context);
        ViewHolder holder = new ViewHolder();
        holder.title = new TextView(context);
        holder.time = new TextView(context);
        holder.readStatus = new ImageView(context);
        holder.content = new TextView(context);
        holder.content.setSingleLine(true);
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
        holder.notificationBlockImage = new ImageView(context);
        holder.notificationBlockImage.setId(R.id.rc_conversation_msg_block);
        holder.notificationBlockImage.setImageResource(R.drawable.rc_conversation_msg_block);
        holder.notificationBlockImage.setVisibility(View.GONE);
        top.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(holder.time);
        bottom.addView(holder.readStatus);
        bottom.addView(holder.content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(holder.notificationBlockImage);
        row.addView(top);
        row.addView(bottom);
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (data == null) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
            return;
        }
        holder.title.setText(data.getUIConversationTitle());
        holder.time.setText(DateUtils.getRelativeTimeSpanString(data.getUIConversationTime()));
        Context context = v.getContext();
        if (!TextUtils.isEmpty(data.getDraft())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.rc_message_content_draft));
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.rc_draft_color)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(builder.append(' ').append(data.getDraft()));
        } else {
            holder.content.setText(data.getConversationContent());
        }
        Message.SentStatus status = data.getSentStatus();
        if (status == Message.SentStatus.FAILED) {
            holder.readStatus.setVisibility(View.VISIBLE);
            holder.readStatus.setImageResource(R.drawable.rc_conversation_list_msg_send_failure);
        } else if (status == Message.SentStatus.SENDING) {
            holder.readStatus.setVisibility(View.VISIBLE);
            holder.readStatus.setImageResource(R.drawable.rc_conversation_list_msg_sending);
        } else {
            holder.readStatus.setVisibility(View.GONE);
        }
        holder.notificationBlockImage.setVisibility(
                data.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo == null ? targetId : userInfo.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo == null ? null : userInfo.getPortraitUri();
    }
}
