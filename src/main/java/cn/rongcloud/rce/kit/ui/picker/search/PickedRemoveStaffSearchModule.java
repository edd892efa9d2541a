/*
 * Searches only among the staff already picked, so members can be removed from the selection.
 * search() takes a snapshot of the checked ids from PickManager, searches the keyword within them,
 * keeps the results and reports them to searchManager. Each row is a PickedStaffItemViewHolder
 * with this module as its remove listener. A remove unchecks the id in PickManager and asks
 * searchManager to drop the matching row. There is no paging or footer: changeOffset does nothing
 * and the row count equals the result size.
 */
package cn.rongcloud.rce.kit.ui.picker.search;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.picker.organization.PickedStaffListAdapter;
import cn.rongcloud.rce.kit.ui.picker.viewHolder.PickedStaffItemViewHolder;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.kit.ui.searchx.modules.SimpleSearchModule;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// 已选界面搜索的Module
public class PickedRemoveStaffSearchModule extends SimpleSearchModule<SearchStaffInfo> implements PickedStaffListAdapter.OnRemoveStaffButtonClickListener {
  /**
   * Set by the latest successful search callback and read by onRemoveStaffButtonClick, so a remove
   * only works once a search has completed.
   */
  private List<SearchStaffInfo> results;

  public PickedRemoveStaffSearchModule() {
  }

  public void search(final String keyword) {
    Set<String> currentPickedStaff = PickManager.getInstance().getCheckedStaffIds();
    // Copies the checked ids into a list for the search call; staff checked later are not part of
    // this search.
    List<String> pickedStaff = new ArrayList<>(currentPickedStaff);

    UserTask.getInstance().searchStaffInList(keyword, pickedStaff, new SimpleResultCallback<List<SearchStaffInfo>>() {

      @Override
      protected void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
        results = searchStaffInfos;
        searchManager.onModuleSearchComplete(PickedRemoveStaffSearchModule.this, keyword, searchStaffInfos);
      }
    });
  }

  public void changeOffset() {
  }

  public String getCategoryName(Context context) {
    return null;
  }

  public String getSearchWord() {
    return null;
  }

  public int getItemViewType(SearchStaffInfo item, int posi) {
    return R.layout.rce_contactx_check_list_item;
  }

  public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int type, List<SearchStaffInfo> result) {
    return new PickedStaffItemViewHolder(itemView, this);
  }

  public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean fullView) {
    PickedStaffItemViewHolder stViewHolder = (PickedStaffItemViewHolder) holder;
    // The holder updates from a StaffInfo, so only name, id, portrait and department are copied
    // across from the search result.
    StaffInfo info = new StaffInfo();
    info.setName(item.getName());
    info.setId(item.getId());
    info.setPortraitUrl(item.getPortraitUrl());
    info.setDepartmentName(item.getDepartName());
    stViewHolder.update(info);
  }

  public void onItemClick(Context context, BackStackManager backStack, SearchStaffInfo item) {
  }

  public int getTotalSearchResultCount(List<SearchStaffInfo> result) {
    // Unlike getItemCount, this does not check for null, so it needs a non-null result list.
    return result.size();
  }

  public int getItemCount(List<SearchStaffInfo> result) {
    return result == null ? 0 : result.size();
  }

  public void resetOffset() {
    pageOffset = 0;
  }

  public int getPageOffset() {
    return pageOffset;
  }

  @Override
  public void onRemoveStaffButtonClick(String staffId) {
    PickManager.getInstance().checkStaff(staffId, false);
    // Only the first result with a matching id is removed from the list; the loop stops there.
    for (SearchStaffInfo result : results) {
      if (result.getId().equals(staffId)) {
        searchManager.onSearchResultItemRemoved(this, result);
        break;
      }
    }
  }
}
