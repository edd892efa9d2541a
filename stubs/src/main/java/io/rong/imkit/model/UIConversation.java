// Stand-in for the chat SDK UI kit's conversation row model (io.rong.imkit.model.UIConversation),
// written from its callers: a Conversation as the conversation list shows it.
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Apart from the content and the draft, every field is set only in obtain. The kit's
 * UIConversation also has setters for fields such as the unread count, the time and the title, so
 * there a row can change without calling obtain again.
 */
public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String uiConversationTitle;
    private Uri iconUrl;
    private long uiConversationTime;
    private Spannable conversationContent;
    private MessageContent messageContent;
    private String draft;
    private boolean mentionedFlag;
    private int unReadMessageCount;
    private boolean isTop;
    private boolean gatherState;
    private Message.SentStatus sentStatus;
    private String conversationSenderId;
    private Conversation.ConversationNotificationStatus notificationStatus;

    public static UIConversation obtain(Context context, Conversation conversation, boolean gathered) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.conversationTargetId = conversation.getTargetId();
        ui.uiConversationTitle = conversation.getConversationTitle();
        ui.iconUrl = conversation.getPortraitUrl() == null ? null : Uri.parse(conversation.getPortraitUrl());
        // The row's provider names it: the peer, the group (from the app's GroupInfoProvider), the
        // secret chat's peer or the public service (from the app's PublicServiceProfileProvider).
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getConversationTemplate(conversation.getConversationType().getName());
        if (provider != null) {
            ui.uiConversationTitle = provider.getTitle(conversation.getTargetId());
            ui.iconUrl = provider.getPortraitUri(conversation.getTargetId());
        }
        ui.uiConversationTime = conversation.getSentTime();
        ui.messageContent = conversation.getLatestMessage();
        ui.conversationContent = summaryOf(context, conversation.getLatestMessage());
        ui.draft = conversation.getDraft();
        ui.mentionedFlag = conversation.getUnreadMessageCount() > 0 && mentionsMe(conversation.getLatestMessage());
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.isTop = conversation.isTop();
        ui.gatherState = gathered;
        ui.sentStatus = conversation.getSentStatus();
        ui.conversationSenderId = conversation.getSenderUserId();
        ui.notificationStatus = conversation.getNotificationStatus();
        return ui;
    }

    /** Whether the message's mention names everyone or the current user. */
    private static boolean mentionsMe(MessageContent content) {
        MentionedInfo mentioned = content == null ? null : content.getMentionedInfo();
        if (mentioned == null) {
            return false;
        }
        return mentioned.getType() == MentionedInfo.MentionedType.ALL || (mentioned.getMentionedUserIdList() != null
                && mentioned.getMentionedUserIdList().contains(RongIM.getInstance().getCurrentUserId()));
    }

    /** The summary the latest message's registered provider gives, or an empty text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Spannable summaryOf(Context context, MessageContent content) {
        if (content != null && RongContext.getInstance() != null) {
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
            if (provider != null) {
                Spannable summary = provider.getContentSummary(context, content);
                if (summary != null) {
                    return summary;
                }
            }
        }
        return new SpannableString("");
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public long getUIConversationTime() {
        return uiConversationTime;
    }

    public Spannable getConversationContent() {
        return conversationContent;
    }

    public void setConversationContent(Spannable conversationContent) {
        this.conversationContent = conversationContent;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean getMentionedFlag() {
        return mentionedFlag;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean getConversationGatherState() {
        return gatherState;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public String getConversationSenderId() {
        return conversationSenderId;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    /** The library's conversations carry no extra. */
    public String getExtra() {
        return null;
    }
}
