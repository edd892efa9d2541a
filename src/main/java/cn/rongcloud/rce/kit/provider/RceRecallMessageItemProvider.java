/*
 * Renders the notice that replaces a recalled message. newView stores the content and re-edit
 * TextViews as a two-element array tag, and bindView reads them back by index. Slot 0 gets the
 * text from the three-argument getContentSummary and slot 1 is the re-edit link. The link shows
 * only when the current user did the recall and ReeditRecallMsgPref still holds non-empty text for
 * the message's UId. Tapping it posts a ReeditEvent with that text on the default EventBus.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ReeditRecallMsgPref;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.model.Event;
import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.RecallNotificationMessage;

/**
 * The line left by a recalled message: "你撤回了一条消息" with "重新编辑" when the user's own
 * recalled text was kept (a tap on it puts the text back into the input), "<name>撤回了一条消息"
 * for others.
 */
@ProviderTag(messageContent = RecallNotificationMessage.class, showProgress = false,
        centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class RceRecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_recall_message, group, false);
        // Order matters here: index 0 must be the content view and index 1 the re-edit view, as
        // bindView expects.
        view.setTag(new TextView[]{(TextView) view.findViewById(R.id.rce_recall_content), (TextView) view.findViewById(R.id.rce_recall_reedit)});
        return view;
    }

    @Override
    public void bindView(View v, int position, RecallNotificationMessage content, UIMessage message) {
        TextView[] views = (TextView[]) v.getTag();
        views[0].setText(getContentSummary(v.getContext(), content, message));
        final String text = isMine(content) ? ReeditRecallMsgPref.getMsgText(message.getUId()) : null;
        // The hidden branch also clears the click listener, so a view bound again for another
        // message keeps no earlier re-edit action.
        if (TextUtils.isEmpty(text)) {
            views[1].setVisibility(View.GONE);
            views[1].setOnClickListener(null);
        } else {
            views[1].setVisibility(View.VISIBLE);
            views[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new Event.ReeditEvent(text));
                }
            });
        }
    }

    private boolean isMine(RecallNotificationMessage content) {
        // A null operator id never counts as the current user's, so such a notice never offers
        // re-editing.
        return content.getOperatorId() != null && content.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId());
    }

    /**
     * Checks run in order: the user's own recall first, then an admin recall, then another person.
     * For another person the name starts as the raw operator id. It is replaced from the group's
     * staff-name cache only in a group conversation, so a private chat shows the id itself.
     */
    private Spannable getContentSummary(Context context, RecallNotificationMessage content, UIMessage message) {
        if (isMine(content)) {
            return new SpannableString(context.getString(R.string.rc_you_recalled_a_message));
        }
        if (content.isAdmin()) {
            return new SpannableString(context.getString(R.string.rc_admin_recalled_a_message));
        }
        String name = content.getOperatorId();
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            name = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getTargetId(), content.getOperatorId(), name);
        }
        return new SpannableString(name + context.getString(R.string.rc_recalled_a_message));
    }

    @Override
    public Spannable getContentSummary(RecallNotificationMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RecallNotificationMessage data) {
        // Without the UIMessage this overload cannot look up names, so others' recalls get the
        // recall string with no name, and admin recalls are not told apart.
        return new SpannableString(isMine(data) ? context.getString(R.string.rc_you_recalled_a_message)
                : context.getString(R.string.rc_recalled_a_message));
    }

    @Override
    public void onItemClick(View view, int position, RecallNotificationMessage content, UIMessage message) {
    }
}
