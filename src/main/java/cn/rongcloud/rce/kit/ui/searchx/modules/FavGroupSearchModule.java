/*
 * Narrows the group search to favourites. Each search first fetches the favourite list and stores
 * its ids, then runs the parent's database search. Those results pass through filter, which keeps
 * only the stored ids.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;

/** Groups by name, only those the user keeps in "my groups" (the favourite list). */
public class FavGroupSearchModule extends GroupSearchModule {
    private final List<String> favGroupIds = new ArrayList<>();

    @Override
    protected void searchList(final String keyword) {
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> favGroups) {
                // The id list is rebuilt on every search, so removed favourites drop out; it must
                // be filled before the parent search runs, because filter reads it.
                favGroupIds.clear();
                if (favGroups != null) {
                    for (FavGroupInfo fav : favGroups) {
                        favGroupIds.add(fav.getId());
                    }
                }
                FavGroupSearchModule.super.searchList(keyword);
            }
        });
    }

    @Override
    protected List<SearchGroupInfo> filter(List<SearchGroupInfo> groups) {
        List<SearchGroupInfo> kept = new ArrayList<>();
        // A null list from the parent yields an empty list, not null.
        if (groups != null) {
            for (SearchGroupInfo group : groups) {
                if (favGroupIds.contains(group.getId())) {
                    kept.add(group);
                }
            }
        }
        return kept;
    }
}
