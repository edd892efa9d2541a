/*
 * Powers the staff step of a member picker's search, with a checkbox on every staff row. search()
 * sends a total-count request and a paged staff request, and the page goes back through
 * searchManager. Binding shows the avatar and a highlighted name or alias, reads the pick status
 * from PickManager, dims staff the IAM check does not grant, and loads the organization path
 * asynchronously into a per-module cache. A row click toggles the pick using the status kept from
 * the last bind. onItemClick either hands the item to a listener or opens a detail screen.
 */
package cn.rongcloud.rce.kit.ui.picker.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.OrganizationHelper;
import cn.rongcloud.rce.kit.ui.contact.RobotDetailActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.picker.organization.CheckStatus;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.kit.ui.searchx.SearchManager;
import cn.rongcloud.rce.kit.ui.searchx.modules.StaffSearchModule;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckableStaffSearchModule extends StaffSearchModule {

    /**
     * log tag
     */
    private static final String TAG = "CheckableStaffSearchModule";

    /**
     * Fetched in onInit; the holder's onClick uses it, so onInit must run before any row is
     * clicked.
     */
    private PickManager pickManager;
    private Context context;
    /**
     * Caches the organization path text by staff id and is shared by every holder of this module,
     * so rebinding the same staff member skips the network lookup.
     */
    private Map<String, String> pathMap = new HashMap();

    /**
     * Assigned in onInit. search() reports results through it, so a search before onInit would
     * find it unset.
     */
    protected SearchManager searchManager;

    @Override
    public void onInit(SearchManager manager, Context context) {
        super.onInit(manager, context);
        this.context = context;
        searchManager = manager;
        pickManager = PickManager.getInstance();
        pickManager.setCheckedStaffIds(pickManager.getCheckedStaffIds());
    }

    /**
     * 搜索指定的关键字, 内部搜索可以根据关键字去请求数据
     *
     * @param searchWord
     */
    @Override
    public void search(final String searchWord) {
        this.searchKeyWord = searchWord;
        // 获取搜索总结果条数
        UserTask.getInstance().searchALLStaff(searchWord, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer totalCount) {
                totalSearchResultCount = totalCount;
                KLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
            }

            // On failure the count is only logged, so totalSearchResultCount keeps whatever value
            // it had from an earlier search.
            @Override
            public void onFail(RceErrorCode errorCode) {
                KLog.i(TAG, "errorCode = " + errorCode);
            }
        });
        // 获取人员集合
        UserTask.getInstance().searchStaff(searchWord, pageSize, this.pageOffset, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            protected void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                searchManager.onModuleSearchComplete(CheckableStaffSearchModule.this,
                        searchWord, result);
            }
        });
    }

    /**
     * 获取searchItem的type，每个type可实现一个{@link SearchItemViewHolder}
     * 用来显示该item的内容
     * 二级搜索的时候需要判断item的数目
     *
     * @param item
     * @param posi
     * @return
     */
    @Override
    public int getItemViewType(SearchStaffInfo item, int posi) {
        // As in the layout choice elsewhere, only posi 1 maps to the footer; every other value
        // maps to the checkable staff row.
        int type = R.layout.rce_searchx_fragment_base_checkable_result_item;
        if (posi == 0) {
            type = R.layout.rce_searchx_fragment_base_checkable_result_item;
        } else if (posi == 1) {
            type = R.layout.rce_searchx_item_footview;
        }
        return type;
    }

    /**
     * 创建view holder
     *
     * @param type
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int type, List<SearchStaffInfo> result) {
        if (type == R.layout.rce_searchx_fragment_base_checkable_result_item) {
            return new CheckableStaffItemViewHolder(itemView);
        } else if (type == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(itemView, result);
        }
        return null;
    }

    /**
     * 根据不同的type调用item view的更新方法
     * 二级搜索的时候应注意item的数目
     *
     * @param holder
     * @param item
     * @param fullView
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean fullView) {
        if (holder instanceof FootViewHolder) {
            // When fullView is false the footer is left as it is and not updated at all, so it
            // keeps its previous state.
            boolean visible = fullView ? true : false;

            if (visible == false) {
                return;
            }
            ((FootViewHolder) holder).update(visible);
        } else {
            ((CheckableStaffItemViewHolder) holder).update(item);
        }
    }

    /**
     * 单击item后执行的动作
     * 二级搜索的时候应注意item的类型
     *
     * @param context
     * @param item
     * @param item
     */
    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo item) {

        // A registered result listener takes priority over both detail screens; the file-transfer
        // robot opens the robot screen, and everyone else opens user detail in select mode.
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(item);
        } else if (item.getId().equals(fileTransferRobotId)) {
            Intent intent = new Intent(context, RobotDetailActivity.class);
            intent.putExtra(Const.USER_ID, fileTransferRobotId);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, item.getId());
            intent.putExtra(Const.IS_SELECT, true);
            context.startActivity(intent);
        }
    }

    protected boolean isToCheck(CheckStatus status) {
        // Only partial or unchecked statuses lead to a check. CHECKED, UN_CHECKABLE and any other
        // status lead to an uncheck, so clicking a checked row clears it.
        return status == CheckStatus.PART_CHECKED || status == CheckStatus.PART_UNCHECKABLE || status == CheckStatus.UN_CHECKED;
    }

    @Override
    public int getItemCount(List<SearchStaffInfo> result) {
        // One extra row is added for the footer: 5 results give 6 rows, while null gives 0.
        return result == null ? 0 : result.size() + 1;
    }

    /**
     * 返回搜索的结果总数
     *
     * @return
     */
    @Override
    public int getTotalSearchResultCount(List<SearchStaffInfo> result) {
        // Comes from the async count request in search(), so the list passed in is ignored.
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
     * 修改分页搜索的偏移量
     * 二级搜索的时候应注意item的类型
     */
    public void changeOffset() {
        this.pageOffset += this.pageSize;
    }

    @Override
    public void resetOffset() {
        this.pageOffset = 0;
    }

    protected class CheckableStaffItemViewHolder extends BaseCheckableResultItemViewHolder<SearchStaffInfo>
            implements android.view.View.OnClickListener {
        private CheckStatus status;
        /**
         * Holds the id of the staff member this holder was last bound to, so a late path callback
         * for an earlier item can tell it is stale.
         */
        private String lastRequestedId;

        /**
         * Field initializers run after the super constructor, so itemView is already set when this
         * lookup runs.
         */
        private ImageView rightIcon = itemView.findViewById(R.id.rce_right_icon);

        /**
         * @param itemView
         */

        public CheckableStaffItemViewHolder(View itemView) {
            super(itemView, false);
            setItemView(rightIcon);
            itemView.setOnClickListener(this);
        }

        /**
         * 更新view内容
         * 二级搜索的时候应注意item的类型
         *
         * @param item
         */
        @Override
        public void update(SearchStaffInfo item) {
            if (TextUtils.isEmpty(item.getPortraitUrl())) {
                // 获取默认头像
                portrait.setAvatar(item.getId(), item.getName(), R.drawable.rc_default_portrait);
            } else {
                // 获取头像
                portrait.setAvatar(item.getPortraitUrl(), R.drawable.rc_default_portrait);
            }
            // 高亮状态
            int start;
            int end;
            String nameOrAlias;
            // 有别名，并且别名匹配中时
            if (!TextUtils.isEmpty(item.getAlias()) && item.getAliasMatchStart() >= 0) {
                start = item.getAliasMatchStart();
                end = item.getAliasMatchEnd();
                nameOrAlias = item.getAlias();
            } else {
                // 有别名
                int preFix = 0;
                if (!TextUtils.isEmpty(item.getAlias())) {
                    // Example: alias "Li" and name "Wang" give "(Li)Wang" with preFix 4, so a name
                    // match at 0..2 is shifted to 4..6 in the shown text.
                    nameOrAlias = "(" + item.getAlias() + ")" + item.getName();
                    preFix = item.getAlias().length() + 2;
                } else {
                    nameOrAlias = item.getName();
                }

                start = preFix + item.getNameMatchStart();
                end = preFix + item.getNameMatchEnd();
            }
            // A negative start falls back to plain text with no highlight.
            if (start > -1) {
                title.setTextAndStyle(nameOrAlias, start, end);
            } else {
                title.setText(nameOrAlias);
            }

            checkBox.setVisibility(View.VISIBLE);
            String staffId = item.getId();
            itemView.setTag(staffId);
            // Stored on the holder so onClick can choose check or uncheck without asking
            // PickManager again.
            status = PickManager.getInstance().getStaffCheckStatus(staffId);
            updateCheckBox(status);

            updateDetail(item);
            // Denied staff get a dimmed portrait and title; the checkbox is not dimmed here.
            if (IAM.granted(item.getId(), item.isExecutive())) {
                portrait.setImageAlpha(255);
                title.setAlpha(1f);
            } else {
                portrait.setImageAlpha(128);
                title.setAlpha(0.5f);
            }

        }

        protected void updateDetail(SearchStaffInfo item) {
            // Recorded before the lookup so the callbacks below can drop results meant for a
            // holder that has since been rebound.
            lastRequestedId = item.getId();
            // 获取路径
            String path = pathMap.get(item.getId());
            // An empty cached path does not count as a hit, so such staff trigger a fresh request
            // on each bind.
            if (!TextUtils.isEmpty(path)) {
                detail.setText(path);
                detail.setVisibility(View.VISIBLE);
                return;
            }
            // Clears the text left over from a recycled holder while the path is loading.
            detail.setText("");

            OrganizationTask.getInstance().getOrganizationChiefPath(item.getId(), OrganizationType.STAFF, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                @Override
                protected void onSuccessOnUiThread(List<OrganizationPathInfo> nodeInfos) {
                    String path = OrganizationHelper.getPathString(nodeInfos);
                    // The path is cached even when the holder has moved on, so the next bind of
                    // this staff member can use it.
                    pathMap.put(item.getId(), path);
                    // If the holder now shows someone else, the view is left alone; only the cache
                    // above was updated.
                    if (lastRequestedId != null && !lastRequestedId.equals(item.getId())) {
                        return;
                    }
                    if (TextUtils.isEmpty(path)) {
                        detail.setVisibility(View.GONE);
                    } else {
                        detail.setText(path);
                        detail.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onFailOnUiThread(RceErrorCode errorCode) {
                    if (lastRequestedId != null && !lastRequestedId.equals(item.getId())) {
                        return;
                    }
                    detail.setVisibility(View.GONE);
                }
            });
        }

        private void updateCheckBox(CheckStatus status) {
            // Each bind starts from a clickable row. UN_CHECKABLE and any status the switch does
            // not name, such as DISABLED, turn clicks off.
            itemView.setClickable(true);
            switch (status) {
                case CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case PART_CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                case UN_CHECKABLE:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    itemView.setClickable(false);
                    break;
                case PART_UNCHECKABLE:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
                case UN_CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                default:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    itemView.setClickable(false);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            String staffId = (String) view.getTag();
            // Uses the status saved at the last bind, so the toggle direction matches what the
            // checkbox currently shows.
            pickManager.checkStaff(staffId, isToCheck(status));
        }

    }
}
