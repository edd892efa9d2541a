/*
 * Scans the local conversation list synchronously and reports the matches at once. A conversation
 * is kept when its title contains the keyword, or when any of its stored messages has a searchable
 * word containing it. Group matches then fetch their group info; on success they overwrite the
 * title and ask the manager to redraw this module's rows. Names come from cached user info for
 * private chats and from the title otherwise, and a tap opens the conversation.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** The user's conversations whose title or messages hold the keyword; a result opens the conversation. */
public class ConversationSearchModule extends ListSearchModule<Conversation> {
    @Override
    protected void searchList(String keyword) {
        List<Conversation> found = new ArrayList<>();
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                String title = conversation.getConversationTitle();
                // && binds tighter than ||, so the message scan runs only when the title is null
                // or lacks the keyword; matching is case-sensitive. Example: title "Project A"
                // with keyword "Project" matches without reading any messages.
                if (title != null && title.contains(keyword) || holdsMessage(conversation, keyword)) {
                    found.add(conversation);
                    // The match is added before its group name arrives, so the first report can
                    // show the old title.
                    nameGroup(conversation);
                }
            }
        }
        // When nothing matches, an empty list is reported rather than null, so the base class
        // still shows its footer row.
        onSearchResult(keyword, found);
    }

    /** A group is named by the lib's group info, as the conversation list names it; its row is redrawn then. */
    private void nameGroup(final Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    if (groupInfo != null) {
                        conversation.setConversationTitle(groupInfo.getName());
                        // The callback changes the same Conversation object already in the
                        // reported list, so only a redraw is needed.
                        searchManager.onSearchResultUpdate(ConversationSearchModule.this);
                    }
                }
            });
        }
    }

    private boolean holdsMessage(Conversation conversation, String keyword) {
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(),
                conversation.getTargetId(), -1, Integer.MAX_VALUE);
        for (Message message : messages == null ? new ArrayList<Message>() : messages) {
            List<String> words = message.getContent() == null ? null : message.getContent().getSearchableWord();
            // Null content or a null word list counts as empty; the first word containing the
            // keyword ends the scan with true.
            for (String word : words == null ? new ArrayList<String>() : words) {
                if (word.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected String getName(Conversation item) {
        UserInfo user = item.getConversationType() == Conversation.ConversationType.PRIVATE
                ? RongUserInfoManager.getInstance().getUserInfo(item.getTargetId()) : null;
        // Falls back to the conversation title for other types, or when no user info is cached.
        return user != null ? user.getName() : item.getConversationTitle();
    }

    @Override
    protected String getDetail(Context context, Conversation item) {
        return null;
    }

    @Override
    protected String getPortraitUrl(Conversation item) {
        return item.getPortraitUrl();
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_category_conversation);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, Conversation resultItem) {
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(resultItem);
        } else {
            RongIM.getInstance().startConversation(context, resultItem.getConversationType(),
                    resultItem.getTargetId(), resultItem.getConversationTitle());
        }
    }
}
