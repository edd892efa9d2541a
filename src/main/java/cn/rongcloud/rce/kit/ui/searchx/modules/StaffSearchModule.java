/*
 * Searches local staff records, including the file-transfer robot, for a keyword and passes one
 * page of results to the SearchManager, sometimes with an office assistant entry added. search
 * first asks for the "office_robot" staff info. It then makes sure the robot's user info can be
 * read, from the local db or else the server, and every branch ends in doSearch. doSearch runs a
 * count query and a page query that uses pageSize and pageOffset. StaffViewHolder shows the name
 * with its match range highlighted, plus an organization path that it fetches lazily and caches in
 * pathMap. Clicks open the robot detail screen, a private chat with the assistant, or the user
 * detail screen.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.OrganizationHelper;
import cn.rongcloud.rce.kit.ui.contact.RobotDetailActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.searchx.BackStackManager;
import cn.rongcloud.rce.kit.ui.searchx.SearchManager;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import com.socks.library.KLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaffSearchModule extends SimpleSearchModule<SearchStaffInfo> {
    /**
     * 联系人搜索
     */

    private static final String TAG = "StaffSearchModule";
    /**
     * Holds the assistant entry built in search. doSearch appends it to a page only while
     * isOfficeRobot is true.
     */
    private List<SearchStaffInfo> searchStaffInfoList;
    private Context mContext;
    /**
     * Set in the staff-info success callback and cleared by doSearch's page callback once the
     * assistant entry has been appended.
     */
    private boolean isOfficeRobot;
    protected SearchStaffInfo searchStaffInfo;
    //缓存联系人路径
    private Map<String, String> pathMap = new HashMap<>();
    /**
     * Read once when the module is created. Result ids are compared with it to pick the avatar and
     * the click target.
     */
    protected String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();

    @Override
    public void search(final String searchWord) {
        // Read synchronously before the async chain. A null result means the search waits for
        // getRobotUserInfoFromServer before it runs.
        UserBasicInfo userBasicInfo = UserTask.getInstance().getRobotUserInfoFromDb(fileTransferRobotId);

        // Replaced on each search. The staff-info callback puts at most one entry in it.
        searchStaffInfoList = new ArrayList<>();
        UserTask.getInstance().getStaffInfo("office_robot", new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (staffInfo != null) {
                    searchStaffInfo = new SearchStaffInfo();
                    searchStaffInfo.setId(staffInfo.getUserId());
                    searchStaffInfo.setAlias(staffInfo.getAlias());
                    searchStaffInfo.setName(staffInfo.getName());
                    searchStaffInfo.setPortraitUrl(staffInfo.getPortraitUrl());
                    // Clearing before adding keeps exactly one assistant entry in the list.
                    searchStaffInfoList.clear();
                    searchStaffInfoList.add(searchStaffInfo);

                    isOfficeRobot = false;
                    // True when the keyword is a substring of the assistant's display name, for
                    // example part of that name. Otherwise the assistant is not appended.
                    if ("办公助手".contains(searchWord)) {
                        isOfficeRobot = true;
                    }
                }

                    // Runs whether or not staffInfo was found. Both outcomes of the server fetch
                    // search, so the fetch only delays the search until it returns.
                    if (userBasicInfo != null) {
                        doSearch(searchWord, pageSize, pageOffset);
                    } else {
                        UserTask.getInstance().getRobotUserInfoFromServer(fileTransferRobotId,
                                new SimpleResultCallback<UserBasicInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(UserBasicInfo result) {
                                        doSearch(searchWord, pageSize, pageOffset);

                                    }

                                    @Override
                                    public void onFailOnUiThread(RceErrorCode errorCode) {
                                        doSearch(searchWord, pageSize, pageOffset);
                                    }
                                });
                    }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Same robot-info step as the success path, so a failed assistant lookup still
                // yields staff results.
                super.onFailOnUiThread(errorCode);
                if (userBasicInfo != null) {
                    doSearch(searchWord, pageSize, pageOffset);
                } else {
                    UserTask.getInstance().getRobotUserInfoFromServer(fileTransferRobotId,
                            new SimpleResultCallback<UserBasicInfo>() {
                                @Override
                                public void onSuccessOnUiThread(UserBasicInfo result) {
                                    doSearch(searchWord, pageSize, pageOffset);
                                }

                                @Override
                                public void onFailOnUiThread(RceErrorCode errorCode) {
                                    doSearch(searchWord, pageSize, pageOffset);

                                }
                            });
                }
            }
        });


    }

    @Override
    public void onInit(SearchManager manager, Context context) {
        super.onInit(manager, context);
        mContext = context;
    }

    private void doSearch(final String searchWord, int pageSize, int pageOffset) {

        //匹配关键字之前先保存一下
        searchKeyWord = searchWord;
        // The count query and the page query run independently. On failure the count callback only
        // logs, so the previous totalSearchResultCount stays.
        UserTask.getInstance().searchALLStaffAndFileRobotFromDb(searchWord, fileTransferRobotId,
                new Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The value is unboxed into the int field.
                        totalSearchResultCount = new Integer(integer);
                        KLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        KLog.i(TAG, "errorCode = " + errorCode);
                    }
                });
        // Loads pageSize rows starting after pageOffset rows. For example, size 20 with offset 40
        // returns the 41st to 60th matches.
        UserTask.getInstance().searchStaffAndFileRobotFromDb(searchWord, fileTransferRobotId, pageSize, pageOffset,
                new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfoList) {
                        // The assistant goes after the page rows and is added to the count. With
                        // the flag cleared, a later page callback adds it again only if search
                        // sets the flag anew.
                        if (isOfficeRobot) {
                            isOfficeRobot = false;
                            ++totalSearchResultCount;
                            // Mutates the list the callback received, then hands that same list to
                            // the manager.
                            searchStaffInfoList.addAll(StaffSearchModule.this
                                    .searchStaffInfoList);
                            searchManager.onModuleSearchComplete(StaffSearchModule.this, searchWord, searchStaffInfoList);
                        } else {
                            searchManager.onModuleSearchComplete(StaffSearchModule.this, searchWord, searchStaffInfoList);
                        }
                    }
                });
    }

    @Override
    public int getItemViewType(SearchStaffInfo resultItem, int position) {
        // Position 0 maps to the item layout and position 1 to the footer layout; any other
        // position gets the item layout. The returned layout id is the view type that
        // SimpleSearchModule inflates.
        if (position == NORMAL_TYPE) {

            // 普通类型
            return R.layout.rce_searchx_fragment_staff_result_item;

        } else if (position == FOOT_TYPE) {

            // 底部类型
            return R.layout.rce_searchx_item_footview;
        }

        return R.layout.rce_searchx_fragment_staff_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List<SearchStaffInfo> resultItemTypeList) {
        // Maps the layout id back to a holder. Any other view type yields null.
        if (viewType == R.layout.rce_searchx_fragment_staff_result_item) {

            //普通类型
            return new StaffViewHolder(view);

        } else if (viewType == R.layout.rce_searchx_item_footview) {

            //footView类型
            return new FootViewHolder(view ,resultItemTypeList);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo resultItem, boolean isLastPosition) {
        // The footer holder only learns whether it is in the last position. Every other holder is
        // bound to the item itself.
        if (holder instanceof FootViewHolder) {

            // 底部类型 footView
            ((FootViewHolder) holder).update(isLastPosition);

        } else {

            // 普通类型
            ((BaseResultItemViewHolder<SearchStaffInfo>) holder).update(resultItem);
        }
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_friend_category);
    }

    @Override
    public String getHint(Context context) {
        return context.getResources().getString(R.string.rce_search_category_contact);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo resultItem) {
        // A registered listener takes precedence over all the default navigation below.
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(resultItem);
        } else {
            // The file robot opens its detail screen. "office_robot" opens a private chat titled
            // with the assistant's display name. Any other id opens the user detail screen.
            if (resultItem.getId().equals(fileTransferRobotId)) {
                Intent intent = new Intent(context, RobotDetailActivity.class);
                intent.putExtra(Const.USER_ID, fileTransferRobotId);
                context.startActivity(intent);
            } else if (resultItem.getId().equals("office_robot")) {
                //打开单聊
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, "office_robot", "办公助手");
            } else {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra(Const.USER_ID, resultItem.getId());
                context.startActivity(intent);
            }
        }
    }

    /**
     * 获取模块的查询结果总数
     *
     * @return 模块的查询结果总数
     */
    @Override
    public int getTotalSearchResultCount(List<SearchStaffInfo> resultTypeList) {
        // Ignores the list and returns the stored count, including any assistant increment.
        return totalSearchResultCount;
    }

    /**
     * 获取当前的搜索关键字
     *
     * @return 搜索关键字
     */
    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    /**
     * 获取列表项数量，含底部footView
     */
    @Override
    public int getItemCount(List<SearchStaffInfo> resultItemTypeList) {
        // Adds one row for the footer; for example, 20 results give 21 rows. A null list gives 0
        // rows and no footer.
        return resultItemTypeList == null ? 0 : resultItemTypeList.size() + 1;
    }

    @Override
    public void changeOffset() {
        // Moves to the next page. With the default size the offset goes 0, then 20, then 40.
        this.pageOffset += pageSize;
    }

    @Override
    public void resetOffset() {
        // Returns the offset to the first page.
        this.pageOffset = 0;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public int getPriority() {
        // Higher than the default 0, so this module is placed ahead of modules that keep the
        // default.
        return 1000;
    }

    /**
     * Subclasses return true to make update dim every row and disable clicks on it.
     */
    protected boolean isHalfGrey() {
        return false;
    }

    /**
     * RecyclerView reuses these holders. The id field records the item currently bound, so path
     * callbacks can detect that the holder has moved on.
     */
    private class StaffViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {

        private String id;
        private Context context;

        public StaffViewHolder(View itemView) {
            super(itemView, true);
            context = itemView.getContext();
        }

        @Override
        public void update(SearchStaffInfo resultItem) {
            // Also overwrites the module's shared searchStaffInfo field with the bound item.
            searchStaffInfo = resultItem;
            id = resultItem.getId();

            //加载头像
            if (TextUtils.isEmpty(resultItem.getPortraitUrl())) {
                if (null != fileTransferRobotId && fileTransferRobotId.equals(resultItem.getId())) {
                    portrait.setImageResource(R.drawable.common_file_robot);
                } else {
                    portrait.setAvatar(resultItem.getId(), resultItem.getName(), R.drawable.rc_default_portrait);
                }
            } else {
                portrait.setAvatar(resultItem.getPortraitUrl(), R.drawable.rc_default_portrait);
            }

            //标题：名称
            String staffName;
            int titleMatchStart;
            int titleMatchEnd;

            // With an alias that matched, only the alias is shown. Otherwise the alias is shown in
            // parentheses before the name, and the name match shifts by alias length plus 2.
            // Example: alias "Bo", name "Alice", name match 0..2 gives "(Bo)Alice" with the
            // highlight at 4..6, which is "Al".
            if (!TextUtils.isEmpty(resultItem.getAlias()) && resultItem.getAliasMatchStart() >= 0) {
                titleMatchStart = resultItem.getAliasMatchStart();
                titleMatchEnd = resultItem.getAliasMatchEnd();
                staffName = resultItem.getAlias();
            } else {
                int aliasLength = 0;
                if (!TextUtils.isEmpty(resultItem.getAlias())) {
                    staffName = "(" + resultItem.getAlias() + ")" + resultItem.getName();
                    aliasLength = resultItem.getAlias().length() + 2;
                } else {
                    staffName = resultItem.getName();
                }
                titleMatchStart = aliasLength + resultItem.getNameMatchStart();
                titleMatchEnd = aliasLength + resultItem.getNameMatchEnd();
            }
            title.setTextAndStyle(staffName, titleMatchStart, titleMatchEnd);

            //详情：路径
            String path = pathMap.get(resultItem.getId());
            if (!TextUtils.isEmpty(path)) {
                detail.setText(path);
                detail.setVisibility(View.VISIBLE);
            } else {
                // Cleared so a reused holder does not show the previous person's path while the
                // fetch is running.
                detail.setText("");
                OrganizationTask.getInstance().getOrganizationChiefPath(resultItem.getId(),
                        OrganizationType.STAFF,
                        new SimpleResultCallback<List<OrganizationPathInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<OrganizationPathInfo> pathInfoList) {
                                String path = OrganizationHelper.getPathString(pathInfoList);
                                // Cached before the staleness check, so the result can be reused
                                // even after this holder is bound to someone else.
                                pathMap.put(resultItem.getId(), path);
                                // If the holder was rebound to a different id while the fetch ran,
                                // the current row is left untouched.
                                if (null != id && !id.equals(resultItem.getId())) {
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
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                if (null != id && !id.equals(resultItem.getId())) {
                                    return;
                                }
                                // A failed fetch hides the detail line, and nothing is cached, so
                                // the next bind tries the fetch again.
                                detail.setVisibility(View.GONE);
                            }
                        });

            }

            if (isHalfGrey()) {
                // 128 out of 255 is roughly half opacity, matching the title's 0.5 alpha.
                portrait.setImageAlpha(128);
                title.setAlpha(0.5f);
                itemView.setClickable(false);
                itemView.setEnabled(false);
            } else {
                portrait.setImageAlpha(255);
                title.setAlpha(1f);
                itemView.setClickable(true);
                itemView.setEnabled(true);
            }
        }
    }
}
