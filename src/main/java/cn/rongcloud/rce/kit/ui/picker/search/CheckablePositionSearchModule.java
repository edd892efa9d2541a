/*
 * Powers the position (job title) step of a member picker's search. It lists positions that match
 * a keyword, and each row carries a checkbox that stands for every staff member in that position.
 * search() stores the keyword and sends two requests, one for the total count and one for a page
 * of results; the page goes back to the shared searchManager. Binding turns each row's staff ids
 * into one CheckStatus through PickManager and keeps it on the holder, and a row click reads it
 * back to check or uncheck all of those ids. Clicking the item itself opens a staff sub-search for
 * that position.
 */
package cn.rongcloud.rce.kit.ui.picker.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.picker.organization.CheckStatus;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.kit.ui.searchx.modules.SimpleSearchModule;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class CheckablePositionSearchModule extends SimpleSearchModule<SearchPositionInfo> {

    /**
     * log tag
     */
    private static final String TAG = "CheckablePositionSearchModule";


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int type, List<SearchPositionInfo> result) {
        // Only the checkable row layout and the footer layout get a holder; any other type returns
        // null.
        if (type == R.layout.rce_searchx_fragment_position_result_item_checkable) {
            // The false argument turns multi-check off in the base holder, although each row still
            // checks a whole group of ids on click.
            return new PositionCheckableItemViewHolder(itemView, false);
        } else if (type == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(itemView, result);
        }
        return null;
    }

    /**
     * 返回搜索的结果总数
     *
     * @return
     */
    @Override
    public int getTotalSearchResultCount(List<SearchPositionInfo> result) {
        // The count comes from the async total-count request in search(), not from the list passed
        // in. It can lag behind the page of results, or stay 0 if that request failed.
        return totalSearchResultCount;
    }

    /**
     * 返回搜索的关键字
     *
     * @return
     */
    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }


    /**
     * 返回item的count, result size + 1（为底部ViewHolder）
     *
     * @return
     */
    @Override
    public int getItemCount(List<SearchPositionInfo> result) {
        // One extra row is added for the footer: 3 results give 4 rows, while a null list gives 0
        // rows and no footer.
        return result == null ? 0 : result.size() + 1;
    }

    /**
     * 修改分页搜索的偏移量
     */
    @Override
    public void changeOffset() {
        // Advances by one page, so with a page size of 20 the offsets run 0, 20, 40; resetOffset()
        // goes back to the first page.
        this.pageOffset += this.pageSize;
    }

    @Override
    public void resetOffset() {
        this.pageOffset = 0;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }


    /**
     * 搜索指定的关键字
     *
     * @param searchWord
     */
    @Override
    public void search(final String searchWord) {
        // The total count and the page of results come from separate requests, with no order
        // between them. If the count request fails, the count is set to 0.
        this.searchKeyWord = searchWord;
        // 获取总数
        UserTask.getInstance().searchPositionTotalCount(searchWord, new Callback<Integer>() {
            public void onSuccess(Integer totalCount) {
                totalSearchResultCount = totalCount;
                KLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
            }

            public void onFail(RceErrorCode errorCode) {
                totalSearchResultCount = 0;
                KLog.i(TAG, "errorCode = " + errorCode);
            }
        });

        // 查询所有职位
        UserTask.getInstance().searchPositionInfosFromDb(searchWord, pageSize, pageOffset, new SimpleResultCallback<List<SearchPositionInfo>>() {
            public void onSuccessOnUiThread(List<SearchPositionInfo> result) {
                // The callback runs on the UI thread and passes along the keyword captured for
                // this call, so the manager can match the results to the request that produced
                // them.
                searchManager.onModuleSearchComplete(CheckablePositionSearchModule.this, searchWord, result);
            }
        });
    }

    /**
     * 获取模块的名字
     *
     * @return
     */
    @Override
    public String getCategoryName(Context context) {
        return context.getResources().getString(R.string.rce_search_position_category);
    }

    /**
     * 获取searchItem的type，每个type可实现一个{@link SearchItemViewHolder}
     * 用来显示该item的内容
     *
     * @param item
     * @param posi
     * @return
     */
    @Override
    public int getItemViewType(SearchPositionInfo item, int posi) {
        // Only posi 1 picks the footer layout; posi 0 and every other value pick the checkable row
        // layout.
        int type = R.layout.rce_searchx_fragment_position_result_item_checkable;
        if (posi == 0) {
            type = R.layout.rce_searchx_fragment_position_result_item_checkable;
        } else if (posi == 1) {
            type = R.layout.rce_searchx_item_footview;
        }
        return type;
    }

    /**
     * 根据不同的type调用item view的更新方法
     *
     * @param holder
     * @param item
     * @param fullView
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchPositionInfo item, boolean fullView) {
        // Holders that are not footers are cast without a check, so every non-footer type must be
        // a PositionCheckableItemViewHolder.
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(fullView);
        } else {
            ((PositionCheckableItemViewHolder) holder).update(item);
        }
    }

    /**
     * 单击item后进入该职位下的人员列表
     *
     * @param context
     * @param backStack
     * @param item
     */
    @Override
    public void onItemClick(Context context, BackStackManager backStack, SearchPositionInfo item) {
        // 去二级页面list
        CheckablePositionStaffSearchModule positionStaffModule = new CheckablePositionStaffSearchModule(item.getPosition());
        // onInit must run before startSubSearch so the child module has the manager and context it
        // needs to search and report results.
        positionStaffModule.onInit(searchManager,context);
        searchManager.startSubSearch(this, positionStaffModule,item.getPosition());
    }

    /**
     * 获取输入框的hint
     *
     * @param context
     */
    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_position);
    }

    /**
     * 获取item的优先级，优先级高的Adapter获数据前排
     *
     * @return
     */
    @Override
    public int getPriority() {
        // With a value of 900, this module's results are placed ahead of any module with a lower
        // priority.
        return 900;
    }

    protected class PositionCheckableItemViewHolder extends BaseResultItemViewHolder<SearchPositionInfo>
            implements View.OnClickListener {
        private TextView next;
        private ImageView checkbox;
        /**
         * Set on each bind by update() and read by onClick(), so a click acts on the status of the
         * item bound most recently.
         */
        private CheckStatus checkStatus;

        /**
         * @param itemView
         * @param isMultiCheck 是否多选
         */
        public PositionCheckableItemViewHolder(View itemView, boolean isMultiCheck) {
            super(itemView, isMultiCheck);
            next = itemView.findViewById(R.id.nextLevelTextView);
            checkbox = itemView.findViewById(R.id.check_iv);
            // The next-level text view is passed to the base holder as its item view, while the
            // whole row still gets this holder's click listener below.
            setItemView(next);
            itemView.setOnClickListener(this);
        }

        @Override
        public void update(SearchPositionInfo item) {
            StringBuilder s = new StringBuilder(item.getPosition());
            // The matched range of the position name is highlighted in the title.
            title.setTextAndStyle(s.toString(), item.getPositionMatchStart(), item.getPositionMatchEnd());
            portrait.setImageResource(R.drawable.rce_search_category_position);
            // 获取当前职位 所有可见人员
            ArrayList<SearchStaffInfo> staffInfos = item.getSearchStaffInfos();
            // Staff are counted as disabled only when the current user's staff info is loaded and
            // they are not an executive; otherwise disabledCount stays 0.
            StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
            int disabledCount = 0;
            // 当前人不是高管时，统计无权限的人员
            if (myStaffInfo != null && !myStaffInfo.isExecutive()) {
                for (SearchStaffInfo staffInfo : staffInfos) {
                    // Each staff member the IAM check does not grant adds one to the count, e.g. 2
                    // of 3 denied gives 2.
                    if (!IAM.granted(staffInfo.getId(), staffInfo.isExecutive())) {
                        disabledCount++;
                    }
                }
            }
            ArrayList<String> staffIdList = item.getSearchStaffIds();
            // 可见人员全部不可见的情况
            if (staffIdList != null && disabledCount == staffIdList.size()) {
                checkStatus = CheckStatus.DISABLED;
            } else {
                checkStatus = PickManager.getInstance().getTempMemberCheckStatus(staffIdList);
            }
            updateCheckBox(checkStatus);
            // The row's staff ids go into the tag so that onClick can check or uncheck them all.
            itemView.setTag(item.getSearchStaffIds());
        }

        private void updateCheckBox(CheckStatus status) {
            // Holders are recycled, so alpha is reset to full on every bind; only the DISABLED
            // case dims the row again.
            title.setAlpha(1f);
            detail.setAlpha(1f);
            checkbox.setImageAlpha(255);
            switch (status) {
                case CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case UN_CHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    break;
                case PART_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                case UN_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case DISABLED:
                    checkbox.setImageAlpha(128);
                    title.setAlpha(0.5f);
                    detail.setAlpha(0.5f);
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case PART_UNCHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // This list is the id list stored as the tag in update(); the unchecked cast relies on
            // that.
            List<String> items = ((List<String>) view.getTag());
            boolean toCheck = true;
            // A DISABLED row does nothing. Only a fully CHECKED row unchecks. Every other status,
            // including PART_CHECKED, checks all ids.
            if (checkStatus == CheckStatus.DISABLED) {
                return;
            }
            if (checkStatus == CheckStatus.CHECKED) {
                toCheck = false;
            }
            // Each id is passed to PickManager one at a time, so one click can fire many check
            // changes.
            for (String item : items) {
                PickManager.getInstance().checkStaff(item, toCheck);
            }
        }
    }
}
