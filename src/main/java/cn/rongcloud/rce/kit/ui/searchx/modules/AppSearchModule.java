/*
 * Searches public-service apps by keyword through PublicServiceTask and reports the list to the
 * base class, which fills the rows. A tapped app opens its public-service conversation unless a
 * result click listener has been set.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.content.Context;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchAppInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** Apps (public services) by name; a result opens its conversation. */
public class AppSearchModule extends ListSearchModule<SearchAppInfo> {
    @Override
    protected void searchList(final String keyword) {
        PublicServiceTask.getInstance().searchApp(keyword, new SimpleResultCallback<List<SearchAppInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchAppInfo> result) {
                onSearchResult(keyword, result);
            }

            @Override
            public void onFailOnUiThread(cn.rongcloud.rce.lib.RceErrorCode errorCode) {
                // Success and failure both end in onSearchResult; a failure passes null, which
                // counts as zero results and yields no rows, not even a footer.
                onSearchResult(keyword, null);
            }
        });
    }

    @Override
    protected String getName(SearchAppInfo item) {
        return item.getName();
    }

    @Override
    protected String getDetail(Context context, SearchAppInfo item) {
        // No detail text, so the base class hides the row's detail line.
        return null;
    }

    @Override
    protected String getPortraitUrl(SearchAppInfo item) {
        return item.getPortraitUrl();
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_category_app);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchAppInfo resultItem) {
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(resultItem);
        } else {
            // Without a listener, the app's target id opens the conversation and its name serves
            // as the title.
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.APP_PUBLIC_SERVICE,
                    resultItem.getTargetId(), resultItem.getName());
        }
    }
}
