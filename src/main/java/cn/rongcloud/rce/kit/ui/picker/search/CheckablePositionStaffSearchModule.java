/*
 * Lists everyone in one position: UserTask fetches them, and the result goes to the module's
 * search manager together with the word the search was run for.
 */
package cn.rongcloud.rce.kit.ui.picker.search;

import java.util.List;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

/** The checkable staff of one position (the sub-search of a position result). */
public class CheckablePositionStaffSearchModule extends CheckableStaffSearchModule {
    private final String position;

    public CheckablePositionStaffSearchModule(String position) {
        this.position = position;
    }

    @Override
    public void search(final String searchWord) {
        this.searchKeyWord = searchWord;
        // The search word does not filter the request; each search lists the whole position, and
        // the word is only recorded and passed through.
        UserTask.getInstance().searchStaffInDuty(position, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            protected void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                // The total is the full result size, set before the manager is told.
                totalSearchResultCount = result.size();
                searchManager.onModuleSearchComplete(CheckablePositionStaffSearchModule.this, searchWord, result);
            }
        });
    }
}
