/*
 * Searches the groups stored in the local database by keyword through GroupTask and passes the
 * found list through filter. What remains goes to the base class, which shows name, member count
 * and portrait. A tap opens the group chat unless a result click listener has been set.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.content.Context;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** The user's groups by name; a result opens the group chat. */
public class GroupSearchModule extends ListSearchModule<SearchGroupInfo> {
    @Override
    protected void searchList(final String keyword) {
        GroupTask.getInstance().searchGroupFromDb(keyword, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> result) {
                // filter runs before onSearchResult takes the count, so the count reflects only
                // the groups kept.
                onSearchResult(keyword, filter(result));
            }

            @Override
            public void onFailOnUiThread(cn.rongcloud.rce.lib.RceErrorCode errorCode) {
                // Failure reports null, which the base class counts as zero and shows as no rows.
                onSearchResult(keyword, null);
            }
        });
    }

    /** Subclasses keep only some of the groups found. */
    protected List<SearchGroupInfo> filter(List<SearchGroupInfo> groups) {
        return groups;
    }

    @Override
    protected String getName(SearchGroupInfo item) {
        return item.getGroupName();
    }

    @Override
    protected String getDetail(Context context, SearchGroupInfo item) {
        // The member count is formatted into the rce_member_count string resource.
        return context.getString(R.string.rce_member_count, item.getMemberCnt());
    }

    @Override
    protected String getPortraitUrl(SearchGroupInfo item) {
        return item.getGroupPortraitUrl();
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_category_group);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchGroupInfo resultItem) {
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(resultItem);
        } else {
            // The group id is the conversation target and the group name its title.
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP,
                    resultItem.getId(), resultItem.getGroupName());
        }
    }
}
