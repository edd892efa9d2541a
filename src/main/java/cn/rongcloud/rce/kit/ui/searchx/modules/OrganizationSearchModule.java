/*
 * Searches departments and companies by keyword through OrganizationTask and reports the list to
 * the base class, which shows name, member count and portrait. A tap goes to the result click
 * listener if one is set; otherwise it opens the organization's member list.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;

/** Departments and companies by name; a result opens its member list. */
public class OrganizationSearchModule extends ListSearchModule<SearchOrganizationInfo> {
    @Override
    protected void searchList(final String keyword) {
        OrganizationTask.getInstance().searchOrganization(keyword, new SimpleResultCallback<List<SearchOrganizationInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchOrganizationInfo> result) {
                onSearchResult(keyword, result);
            }

            @Override
            public void onFailOnUiThread(cn.rongcloud.rce.lib.RceErrorCode errorCode) {
                // Failure reports null, which counts as zero results and is drawn as no rows.
                onSearchResult(keyword, null);
            }
        });
    }

    @Override
    protected String getName(SearchOrganizationInfo item) {
        return item.getName();
    }

    @Override
    protected String getDetail(Context context, SearchOrganizationInfo item) {
        // The detail line shows the member count through the rce_member_count string, as group
        // results do.
        return context.getString(R.string.rce_member_count, item.getCount());
    }

    @Override
    protected String getPortraitUrl(SearchOrganizationInfo item) {
        return item.getPortraitUrl();
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_company_organization);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchOrganizationInfo resultItem) {
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(resultItem);
        } else if (context instanceof Activity) {
            OrganizationMemberActivity.start((Activity) context, resultItem.getId());
        }
    }
}
