/*
 * Renders one group conversation row in the conversation list. newView inflates the row and stores
 * its child views in a ViewHolder as the view's tag, and bindView reads that tag back, so it only
 * works on views made by newView. bindView fills in the title, the formatted time, a group-type
 * label, the preview text, a sending or failed icon and a do-not-disturb icon. The preview is
 * chosen in this order: a mention of the user, then a draft, then a recall notice, then a group
 * notice, then the plain conversation content. When the content view is 60 px wide or less (for
 * example, before its first layout), the preview is built later in a posted Runnable.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.utils.RceDateUtils;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;

import com.socks.library.KLog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.SpannableTextView;
import io.rong.imkit.widget.provider.GroupConversationProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;
import io.rong.message.RecallNotificationMessage;

/**
 * The conversation list uses these annotation values to pick this provider for "group"
 * conversations.
 */
@ConversationProviderTag(conversationType = "group", portraitPosition = 1)
public class GroupChatItemProvider extends GroupConversationProvider {
    /**
     * Used only by the log line in bindView for an empty preview.
     */
    protected final String TAG = "GroupChatItemProvider";

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the root layout_* attributes in the XML are ignored;
        // the list sets the layout params when the row is attached.
        View result = LayoutInflater.from(context).inflate(R.layout.rce_fragment_group_chat_provider, null);
        ViewHolder holder = new ViewHolder();
        holder.title = result.findViewById(R.id.tv_user_name);
        holder.time = result.findViewById(R.id.rc_conversation_time);
        holder.type = result.findViewById(R.id.iv_group_type);
        holder.content = result.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = result.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = (ImageView) result.findViewById(R.id.rc_conversation_status);
        // bindView casts getTag() straight to ViewHolder, so any view passed to bindView must have
        // come from this method.
        result.setTag(holder);
        return result;
    }

    @Override
    public void bindView(final View v, int position, final UIConversation data) {
        //根据改写之后的 ViewHolder 设置 内容
        ViewHolder holder = (ViewHolder) v.getTag();
        // With null data, only title, time and content are cleared. The group label, status icon
        // and do-not-disturb icon keep whatever a previous binding left on a reused row.
        if (data == null) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
            return;
        }
        holder.title.setText(data.getUIConversationTitle());//设置标题
        // The conversation's timestamp is formatted for the list by RceDateUtils, using the view's
        // context.
        String conversationListFormatDate = RceDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext()); //获取时间
        holder.time.setText(conversationListFormatDate);//设置时间

        GroupInfo.GroupType groupType = null;
        // The extra string must be the exact name of a GroupType constant. valueOf throws
        // IllegalArgumentException for any other non-null value, and a null extra leaves groupType
        // null.
        if (data.getExtra() != null) {
            groupType = GroupInfo.GroupType.valueOf(data.getExtra());
        }

        // A null or CUSTOM type hides the label. For example, extra "MEETING" goes to the else
        // branch and shows the meeting tag text.
        if (groupType == null || groupType.equals(GroupInfo.GroupType.CUSTOM)) {
            holder.type.setVisibility(View.GONE);
        } else {
            holder.type.setVisibility(View.VISIBLE);
            // A type not listed below leaves the label visible, still holding its previous text.
            if (groupType.equals(GroupInfo.GroupType.DEPARTMENT)) {
                holder.type.setText(R.string.rce_group_tag_department);
            } else if (groupType.equals(GroupInfo.GroupType.MEETING)) {
                holder.type.setText(R.string.rce_group_tag_meeting);
            } else if (groupType.equals(GroupInfo.GroupType.COMPANY)) {
                holder.type.setText(R.string.rce_group_tag_company);
            } else if (groupType.equals(GroupInfo.GroupType.ALL)) {
                holder.type.setText(R.string.rce_group_tag_all);
            }
        }

        // The mention flag and the draft take priority over the message itself. When both are
        // present, the mention wins (see the else branch).
        if (TextUtils.isEmpty(data.getDraft()) && !data.getMentionedFlag()) {
            //没有草稿，没有被@
            if (data.getMessageContent() instanceof RecallNotificationMessage) {
                //撤回消息通知
                handleRecallMessage(holder, data);
            } else {
                CharSequence showStr;
                // A new builder is made on every bind. It is effectively final, so the posted
                // Runnable below can append to it.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // 群公告消息展示时添加群公告字样
                if (data.getMessageContent() instanceof GroupNoticeMessage) {
                    String preStr = v.getContext().getString(R.string.rce_group_notice);//群公告
                    // The preview becomes "<notice label>: <notice content>".
                    showStr = preStr + ": " + ((GroupNoticeMessage) data.getMessageContent()).getContent();
                } else {
                    showStr = data.getConversationContent();
                }
                //处理空消息
                if (showStr != null && !TextUtils.isEmpty(showStr.toString())) {
                    // 60 px of the view width is held back from the text. For example, a 300 px
                    // wide view ellipsizes the preview to fit 240 px, ending in an ellipsis.
                    if (holder.content.getWidth() > 60) {
                        builder.append(TextUtils.ellipsize(showStr, holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END));
                        AndroidEmoji.ensure(builder);
                        holder.content.setText(builder);
                    } else {
                        // At 60 px or less (0 before the first layout), the work is posted to the
                        // view's queue so it runs after layout, when the width is known.
                        final CharSequence finalShowStr = showStr;
                        holder.content.post(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.content.getWidth() > 60) {
                                    CharSequence str = TextUtils.ellipsize(finalShowStr, holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
                                    builder.append(str);
                                } else {
                                    // If the width is still 60 px or less when the Runnable runs,
                                    // the full text is shown without truncation.
                                    builder.append(finalShowStr);
                                }
                                AndroidEmoji.ensure(builder);//确保 Spannable 上的表情能正常显示
                                holder.content.setText(builder);
                            }
                        });
                    }
                } else {
                    KLog.i(TAG, "showStr is empty");
                    holder.content.setText("");
                }
            }
        } else {
            //存在@ 或者 草稿
            if (data.getMentionedFlag()) //@
                handleMentionedContent(v, holder, data);
            else
                //草稿
                handleDraftContent(v, holder, data);
        }

        // This runs after the preview is set, on every bind, so a reused row never shows a read
        // status.
        holder.readStatus.setVisibility(View.GONE); //重载后 不显示消息状态


        ProviderTag tag;
        // The tag describes the class of the last message. It stays null when there is no kit
        // context or no message, and that turns off the status icon below.
        if (RongContext.getInstance() != null && data.getMessageContent() != null)
            tag = RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());
        else
            tag = null;

        // The status icon is considered only when all of these hold: the last message is sending
        // or has failed, its provider tag asks for warnings, and the current user sent it.
        if (data.getSentStatus() != null && (data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.SENDING) && tag != null && tag.showWarning() && data.getConversationSenderId() != null && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId())) {
            Drawable drawable = null;
            // The failure bitmap is decoded here only to read its pixel width. That width is used
            // as both the width and the height of the icon.
            Bitmap bitmapMsgFailure = BitmapFactory.decodeResource(v.getResources(), io.rong.imkit.R.drawable.rc_conversation_list_msg_send_failure);
            int width = bitmapMsgFailure.getWidth();
            // A draft hides both icons. drawable stays null and the icons are cleared below.
            if (data.getSentStatus() == Message.SentStatus.FAILED && TextUtils.isEmpty(data.getDraft())) { //消息发送失败时，如果有草稿则不显示失败
                drawable = v.getContext().getResources().getDrawable(io.rong.imkit.R.drawable.rc_conversation_list_msg_send_failure);
            } else if (data.getSentStatus() == Message.SentStatus.SENDING && TextUtils.isEmpty(data.getDraft())) {//当消息发送中时，如果有草稿则不显示发送中
                drawable = v.getContext().getResources().getDrawable(io.rong.imkit.R.drawable.rc_conversation_list_msg_sending);
            }

            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds must
                // be set first or the icon would not appear at a usable size.
                drawable.setBounds(0, 0, width, width);
                holder.content.setCompoundDrawablePadding(10);
                holder.content.setCompoundDrawables(drawable, null, null, null);
            } else {
                // The icons are cleared in each branch that shows no icon, so a reused row does
                // not keep an old one.
                holder.content.setCompoundDrawables(null, null, null, null);
            }

        } else {
            holder.content.setCompoundDrawables(null, null, null, null);
        }

        // Only DO_NOT_DISTURB shows the block icon. A null status or any other status hides it.
        Conversation.ConversationNotificationStatus notificationStatus = data.getNotificationStatus();
        if (notificationStatus != null && notificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB))
            holder.notificationBlockImage.setVisibility(View.VISIBLE);
        else
            holder.notificationBlockImage.setVisibility(View.GONE);
    }

    /**
     * Builds the "recalled a message" text for the row. The operator is named in this order: the
     * current user ("you", or the admin text); in a group, the group nickname; the user's name;
     * and finally the raw operator id.
     */
    private void handleRecallMessage(ViewHolder holder, UIConversation data) {
        //如果撤回的是 动画表情消息，需要显示文字表情 而不是 动画
        MessageContent messageContent = data.getMessageContent();
        if ((messageContent instanceof GIFMessage || messageContent instanceof IFlyGifMessage) && !TextUtils.isEmpty(data.getConversationContent())) {
            data.setConversationContent(new SpannableString("动画表情"));
        }

        // bindView calls this only after an instanceof check, so this cast always succeeds from
        // that call.
        RecallNotificationMessage recallNotificationMessage = (RecallNotificationMessage) data.getMessageContent();
        String message = null;
        if (recallNotificationMessage != null && data != null) {
            // When the current user is the operator, no name lookup is made. The admin flag
            // chooses between the admin text and the "you recalled" text.
            if (recallNotificationMessage.getOperatorId() != null && recallNotificationMessage.getOperatorId().equals(RongIM.getInstance().getCurrentUserId())) {
                if (recallNotificationMessage.isAdmin()) {
                    message = RongContext.getInstance().getString(io.rong.imkit.R.string.rc_admin_recalled_a_message);
                } else {
                    message = RongContext.getInstance().getString(io.rong.imkit.R.string.rc_you_recalled_a_message);
                }
            } else {
                // User info is looked up once here. In a group it is used only when no group
                // nickname is found.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(recallNotificationMessage.getOperatorId());
                if (data.getConversationType() == Conversation.ConversationType.GROUP) {
                    GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(data.getConversationTargetId(), recallNotificationMessage.getOperatorId());
                    // An empty or missing group nickname falls through to the user's name. For
                    // example, nickname "Ann" gives "Ann" followed by the rc_recalled_a_message
                    // string.
                    if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                        if (recallNotificationMessage.isAdmin()) {
                            message = RongContext.getInstance().getString(io.rong.imkit.R.string.rc_admin_recalled_a_message);
                        } else {
                            message = groupUserInfo.getNickname() + RongContext.getInstance().getString(io.rong.imkit.R.string.rc_recalled_a_message);
                        }
                    } else if (userInfo != null && userInfo.getName() != null) {
                        if (recallNotificationMessage.isAdmin()) {
                            message = RongContext.getInstance().getString(io.rong.imkit.R.string.rc_admin_recalled_a_message);
                        } else {
                            message = userInfo.getName() + RongContext.getInstance().getString(io.rong.imkit.R.string.rc_recalled_a_message);
                        }
                    } else {
                        // When no name is found, the operator id is shown instead, and the admin
                        // flag is not checked.
                        message = recallNotificationMessage.getOperatorId() + RongContext.getInstance().getString(io.rong.imkit.R.string.rc_recalled_a_message);
                    }
                } else {
                    if (userInfo != null && userInfo.getName() != null) {
                        if (recallNotificationMessage.isAdmin()) {
                            message = RongContext.getInstance().getString(io.rong.imkit.R.string.rc_admin_recalled_a_message);
                        } else {
                            message = userInfo.getName() + RongContext.getInstance().getString(io.rong.imkit.R.string.rc_recalled_a_message);
                        }
                    } else {
                        message = recallNotificationMessage.getOperatorId() + RongContext.getInstance().getString(io.rong.imkit.R.string.rc_recalled_a_message);
                    }
                }
            }
            // The content view is set only inside this block. If the block is skipped, the view
            // keeps its previous text.
            holder.content.setText(message);
        }
    }

    /**
     * Shows the mention prefix, colored with rc_mentioned_color, in front of the preview. The
     * color span covers exactly the prefix, from 0 to preStr.length().
     */
    private void handleMentionedContent(final View v, final ViewHolder holder, final UIConversation data) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String preStr = v.getContext().getString(io.rong.imkit.R.string.rc_message_content_mentioned);
        final CharSequence showStr;
        // 自定义群公告消息类型 最近聊天列表展示
        if (data.getMessageContent() instanceof GroupNoticeMessage) {
            String draft = v.getContext().getString(R.string.rce_group_notice);//群公告
            // Unlike the plain-content case, no space is put between the mention prefix and the
            // notice label.
            showStr = preStr + draft + ": " + ((GroupNoticeMessage) data.getMessageContent()).getContent();
        } else {
            // String concatenation turns a null conversation content into the text "null".
            showStr = preStr + " " + data.getConversationContent();
        }
        // Same 60 px rule as in bindView: the text is ellipsized to the width minus 60 px, or the
        // work is posted until the view has been laid out.
        if (holder.content.getWidth() > 60) {
            CharSequence str = TextUtils.ellipsize(showStr, holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_mentioned_color)), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            AndroidEmoji.ensure(builder);
            // SPANNABLE lets the color span set here stay as spans on the text that is shown.
            holder.content.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.content.getWidth() > 60) {
                        CharSequence str = TextUtils.ellipsize(showStr, holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_mentioned_color)), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spannableString);
                    } else {
                        // If the width is still 60 px or less after layout, the full untruncated
                        // text is colored and shown.
                        SpannableString spannableString = new SpannableString(showStr);
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_mentioned_color)), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spannableString);
                    }
                    AndroidEmoji.ensure(builder); //确保 Spannable 上的表情能正常显示
                    holder.content.setText(builder, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }

    /**
     * Shows the draft prefix, colored with rc_draft_color, in front of the draft text. It uses the
     * same 60 px width rule and the same posted fallback as the mention preview.
     */
    private void handleDraftContent(View v, final ViewHolder holder, final UIConversation data) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String preStr = v.getContext().getString(io.rong.imkit.R.string.rc_message_content_draft);
        final CharSequence showStr = preStr + " " + data.getDraft();
        if (holder.content.getWidth() > 60) {
            CharSequence str = TextUtils.ellipsize(showStr, holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_draft_color)), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            AndroidEmoji.ensure(builder);
            holder.content.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.content.getWidth() > 60) {
                        CharSequence str = TextUtils.ellipsize(showStr, holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_draft_color)), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spannableString);
                    } else {
                        SpannableString spannableString = new SpannableString(showStr);
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_draft_color)), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spannableString);
                    }
                    AndroidEmoji.ensure(builder);
                    holder.content.setText(builder, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }

    /**
     * An inner, non-static class. newView fills every field once, and bindView and the helpers
     * reuse them on each bind.
     */
    class ViewHolder {
        SpannableTextView title; //标题
        TextView time; //时间
        TextView type; //群标签
        SpannableTextView content; //内容
        ImageView notificationBlockImage; //勿扰
        ImageView readStatus; //发送状态
    }

}
