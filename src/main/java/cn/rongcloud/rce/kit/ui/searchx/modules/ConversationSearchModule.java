package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** The user's conversations whose title holds the keyword; a result opens the conversation. */
public class ConversationSearchModule extends ListSearchModule<Conversation> {
    @Override
    protected void searchList(String keyword) {
        List<Conversation> found = new ArrayList<>();
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                String title = conversation.getConversationTitle();
                if (title != null && title.contains(keyword)) {
                    found.add(conversation);
                }
            }
        }
        onSearchResult(keyword, found);
    }

    @Override
    protected String getName(Conversation item) {
        return item.getConversationTitle();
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
