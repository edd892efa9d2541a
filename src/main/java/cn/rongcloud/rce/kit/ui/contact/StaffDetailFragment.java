/*
 * Shows a staff member's contact and organization details as one ViewPager page per company the
 * member belongs to, or a single page when no company is returned. When the view is created, two
 * asynchronous requests fetch the member's company-to-membership map and the viewer's friendship
 * with the member. A two-count latch makes the page build run only after both have answered. Each
 * page lists contact rows, shown or masked according to privacy settings and access checks, plus
 * one clickable row per department membership. With several companies, a crumb tab strip mirrors
 * the pager, and each page change resizes the pager to fit the selected page's row count.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.widget.CustomViewPager;
import cn.rongcloud.rce.kit.ui.widget.ListItemTextView;
import cn.rongcloud.rce.kit.ui.widget.TabCrumbView;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.IAM;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fields used here such as staffInfo, userId, myStaffInfo, the chat and friend buttons and
 * isOpenWaterMark are inherited from UserDetailBaseFragment rather than declared in this class.
 */
public class StaffDetailFragment extends UserDetailBaseFragment {

    private static final String TAG = "StaffDetailFragment";

    private View detailView;
    private CustomViewPager multipleDetailInfoPager;
    private TabCrumbView tabCrumbView;
    /**
     * Prebuilt page views in companyInfoList order, so position i in the pager, crumb node id i
     * and company i line up; cleared and refilled on every build.
     */
    private List<ViewGroup> viewContainer = new ArrayList<>();
    /**
     * Company to that member's memberships in it, as delivered by the organization callback;
     * companyInfoList is built from this map's keySet, so map.get looks up with the very same key
     * objects.
     */
    private HashMap<CompanyInfo, List<OrganizationMemberInfo>> map;
    /**
     * Recreated with a count of 2 by each initCompanyDetailInfo call; each of the two callbacks
     * removes one count through updateUI.
     */
    private CountDownLatch countDownLatch;

    /**
     * Serves the views already built in viewContainer instead of creating pages: instantiateItem
     * attaches the stored view and returns it as the key, so isViewFromObject can compare by
     * identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewContainer.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result means existing pages are never repositioned on
            // notifyDataSetChanged, so updateCompanyDetail rebuilds the pages and sets the adapter
            // again instead.
            return super.getItemPosition(object);
        }
    };

    /**
     * Starts empty so isMultipleCompany and the tab loops work before the organization callback
     * replaces it.
     */
    private List<CompanyInfo> companyInfoList = new ArrayList<>();

    /**
     * The StaffInfo is passed through the arguments bundle under the key staffInfo.
     */
    public static StaffDetailFragment newInstance(StaffInfo staffInfo) {
        StaffDetailFragment staffDetailFragment = new StaffDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("staffInfo", staffInfo);
        staffDetailFragment.setArguments(bundle);
        return staffDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive staff updates; onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The company detail layout is inflated without a parent and appended to detailInfoLayout,
        // which super.onCreateView set up.
        detailView = LayoutInflater.from(getActivity()).inflate(R.layout.rce_fragment_company_info_detail, null);
        detailInfoLayout.addView(detailView);
        initCompanyDetailInfo(staffInfo);
        // With neither a mobile number nor a staff number, the chat button, detail area and
        // moments section are hidden.
        if (TextUtils.isEmpty(staffInfo.getMobile()) && TextUtils.isEmpty(staffInfo.getStaffNo())) {
            hideView();
        }
        return view;
    }

    /**
     * Builds the crumb strip for multiple companies; only called when isMultipleCompany is true,
     * after companyInfoList is ordered with the own company first.
     */
    private void initMultipleCompanyTabView() {
        tabCrumbView = (TabCrumbView) detailView.findViewById(R.id.tab_crumb_view);
        if (isOpenWaterMark) {
            tabCrumbView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        tabCrumbView.setVisibility(View.VISIBLE);
        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                if (i == 0) {
                    // The node id is the company index, which onPieceClick uses directly as the
                    // pager position.
                    TabCrumbView.CrumbNode crumbNode = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.setRootPiece(companyInfoList.get(i).getName(), crumbNode);
                } else {
                    TabCrumbView.CrumbNode crumbNode = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.addPiece(companyInfoList.get(i).getName(), crumbNode);
                }
            }
        }

        tabCrumbView.setOnPieceClickListener(new TabCrumbView.OnPieceClickListener() {
            @Override
            public void onPieceClick(Object viewNode) {
                TabCrumbView.CrumbNode crumbNode = ((TabCrumbView.CrumbNode) viewNode);
                // Jumps without smooth scrolling; the pager's page change listener then highlights
                // the tab and resizes.
                multipleDetailInfoPager.setCurrentItem(crumbNode.id, false);
            }
        });
        setSelectedTabCrumbView(0);
    }

    /**
     * Highlights the crumb at index: its dot gets the primary color and its text the normal color
     * in fake bold, while every other crumb is greyed. Each piece view is read as a group whose
     * first child is the dot and second child the label.
     */
    private void setSelectedTabCrumbView(int index) {
        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                ViewGroup viewGroupView = (ViewGroup) tabCrumbView.getPieceView(i);
                View viewPoint = viewGroupView.getChildAt(0);
                TextView textView = (TextView) viewGroupView.getChildAt(1);
                TextPaint tp = textView.getPaint();

                if (i == index) {
                    viewPoint.setBackgroundColor(getResources().getColor(R.color.color_primary));
                    textView.setTextColor(getResources().getColor(R.color.color_normal_text));
                    tp.setFakeBoldText(true);
                } else {
                    viewPoint.setBackgroundColor(getResources().getColor(R.color.rce_tab_crumb_unselected_point_color));
                    textView.setTextColor(getResources().getColor(R.color.color_gray_text));
                    tp.setFakeBoldText(false);
                }
            }
        }
    }

    /**
     * True only for two or more companies; a single company gets no tab strip.
     */
    private boolean isMultipleCompany() {
        return companyInfoList != null && companyInfoList.size() > 1;

    }

    private void initCompanyDetailInfo(StaffInfo staffInfo) {
        if (staffInfo != null) {
            initName(staffInfo);
            // Both callbacks below must call updateUI before the pages are built, whichever
            // finishes first.
            countDownLatch = new CountDownLatch(2);
            OrganizationTask.getInstance().getOrganizationInfoWithCompany(userId, new SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>>() {
                @Override
                public void onSuccessOnUiThread(HashMap<CompanyInfo, List<OrganizationMemberInfo>> hashMap) {
                    map = hashMap;
                    // Map key order carries no meaning, so with several companies the member's own
                    // company is moved to position 0 to become the first page and the root crumb.
                    companyInfoList = new ArrayList<>(map.keySet());
                    if (isMultipleCompany()) {
                        moveMainCompanyToFirst(companyInfoList);
                    }
                    updateUI();
                }
            });


            FriendTask.getInstance().getFriendRelationShip(userId, new SimpleResultCallback<FriendRelationship>() {
                @Override
                public void onSuccessOnUiThread(FriendRelationship friendRelationship) {
                    StaffDetailFragment.this.friendRelationship = friendRelationship;
                    // Counts down only when userId is non-empty.
                    if (!TextUtils.isEmpty(userId)) {
                        updateUI();
                    }
                }
            });

        }
    }

    private void initName(StaffInfo staffInfo) {
        // The alias is preferred; the real name is used when the alias is empty.
        showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());

        initStarContactInfo();
    }

    /**
     * Runs on the UI thread from both callbacks; the build happens only on the call that brings
     * the count to zero.
     */
    private void updateUI() {
        countDownLatch.countDown();
        if (countDownLatch.getCount() == 0) {
            updateCompanyDetail();
        }
    }

    /**
     * Moves the staff member's own company to the front of the list.
     *
     * @param companyInfoList
     */
    private void moveMainCompanyToFirst(List<CompanyInfo> companyInfoList) {
        // If no company matches staffInfo's company id, the index stays 0 and the list is left as
        // it is.
        int mainCompanyIndex = 0;
        for (int i = 0; i < companyInfoList.size(); i++) {
            if (staffInfo.getCompanyId().equals(companyInfoList.get(i).getId())) {
                mainCompanyIndex = i;
                break;
            }
        }
        if (mainCompanyIndex != 0) {
            // Removal and reinsertion keep the others in order, e.g. [A, B, C] with B as the own
            // company at index 1 becomes [B, A, C].
            companyInfoList.add(0, companyInfoList.remove(mainCompanyIndex));
        }
    }

    private void updateCompanyDetail() {

        multipleDetailInfoPager = (CustomViewPager) detailView.findViewById(R.id.multipleDetailInfo);
        // Button visibility depends on the friendship, which is known by now because both
        // callbacks have arrived.
        updateUiWithFriendRelation();
        // Clearing first keeps repeated builds from appending duplicate pages.
        viewContainer.clear();

        // No company data: one page is built with the department section hidden and setCompany
        // called with null; updateStaffUI is not run for this page.
        if (companyInfoList == null || companyInfoList.size() == 0) {
            ViewGroup viewDetail = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.rce_view_user_detail_info_fragment, null);

            if (isOpenWaterMark) {
                viewDetail.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                LinearLayout layoutUserDetailInfo = (LinearLayout) viewDetail.findViewById(R.id.layout_user_detail_info);
                layoutUserDetailInfo.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            setCompany(null);
            viewContainer.add(viewDetail);
            viewDetail.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < companyInfoList.size(); i++) {
                // Pages are only inflated while the fragment is attached, since inflation and
                // resources need the activity.
                if (getActivity() != null) {
                    ViewGroup viewDetail = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.rce_view_user_detail_info_fragment, null);

                    if (isOpenWaterMark) {
                        viewDetail.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        LinearLayout layoutUserDetailInfo = (LinearLayout) viewDetail.findViewById(R.id.layout_user_detail_info);
                        layoutUserDetailInfo.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    KLog.i(companyInfoList.get(i));
                    if (i == 0) {
                        CompanyInfo companyInfo = companyInfoList.get(0);
                    }

                    viewContainer.add(viewDetail);

                    // Department rows are added only when the member has at least one membership
                    // in this company.
                    List<OrganizationMemberInfo> organizationMemberInfos = map.get(companyInfoList.get(i));
                    if (organizationMemberInfos != null && organizationMemberInfos.size() > 0) {
                        initDepartmentView(organizationMemberInfos, companyInfoList.get(i), viewDetail, i);
                    }
                    updateStaffUI(viewDetail);
                }
            }
        }
        multipleDetailInfoPager.setVisibility(View.VISIBLE);
        if (isMultipleCompany()) {
            initMultipleCompanyTabView();
        }

        // Setting the adapter again makes the pager drop old pages and show the rebuilt list; the
        // old listener is removed first so listeners do not accumulate across rebuilds.
        multipleDetailInfoPager.setAdapter(mPagerAdapter);
        multipleDetailInfoPager.clearOnPageChangeListeners();
        multipleDetailInfoPager.addOnPageChangeListener(new PageChangeListener());
        multipleDetailInfoPager.setCurrentItem(0, false);

        // Sizes the pager to page 0, which is the page just selected.
        resizeViewPager();
    }

    @Override
    protected void setSuperiorVisibility(boolean isVisibility, View viewDetail) {
        // Showing or hiding the superior row changes how many rows are visible, so the pager
        // height is recomputed.
        super.setSuperiorVisibility(isVisibility, viewDetail);
        resizeViewPager();
    }

    private void resizeViewPager() {
        if (multipleDetailInfoPager != null && isAdded()&&getActivity()!=null) {
            int singleViewCount = getViewCount(0);
            // The height is the row count of page 0 times the 48 dimension; for example 4 visible
            // rows and 2 department rows give 6 times that height.
            multipleDetailInfoPager.setCurrentPositionHeight((int) (singleViewCount * getResources().getDimension(R.dimen.rce_dimen_size_48)));
        }

    }

    /**
     * Adds one row per membership to the page's department layout, showing the path text built by
     * updateDepartmentInfo.
     */
    private void initDepartmentView(List<OrganizationMemberInfo> departmentInfos, CompanyInfo companyInfo, View viewDetail, int companyIndex) {
        LinearLayout layoutDepartmentInfo = (LinearLayout) viewDetail.findViewById(R.id.layout_department_Info);

        for (int i = 0; i < departmentInfos.size(); i++) {
            View viewDivider = getLayoutInflater().inflate(R.layout.rce_text_muti_company_list_item, null);


            TextView detail = (TextView) viewDivider.findViewById(R.id.detail);
            // Each row gets a fixed height of the 48 dimension, the same unit getViewCount-based
            // sizing multiplies by.
            layoutDepartmentInfo.addView(viewDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.rce_dimen_size_48)));

            if (isOpenWaterMark) {
                viewDivider.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }


            // When opened from a search selection, rows are not clickable, the arrow is hidden and
            // the text is pushed to the right edge with a small margin.
            if (isFromSearchSelect()) {
                viewDivider.setClickable(false);
                viewDivider.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detail.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.rce_dimen_size_5);
            }

            // The last row's divider is hidden only when a duty exists.
            if (i == departmentInfos.size() - 1 && !TextUtils.isEmpty(staffInfo.getDuty())) {
                viewDivider.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            final int index = i;
            viewDivider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap opens the member list of the last path node, the deepest unit of
                    // that membership; an empty or null path does nothing.
                    List<OrganizationPathInfo> path = departmentInfos.get(index).getPath();
                    if (path != null && path.size() > 0) {
                        String id = path.get(path.size() - 1).getId();
                        OrganizationMemberActivity.start(getActivity(), id);
                    }
                }
            });

            KLog.i(departmentInfos.get(i));
            for (OrganizationPathInfo info : departmentInfos.get(i).getPath()) {
                KLog.i(info);
            }

            updateDepartmentInfo(viewDivider, departmentInfos.get(i), companyInfo);
        }
    }


    private void updateUiWithFriendRelation() {
        // Computes which actions to show from three inputs: viewing oneself, opening from the
        // friend request list, and friendship status. isChatButtonVisible records whether the chat
        // branch was taken, for the option callback at the end.
        boolean isSelf = userId.equals(myStaffInfo.getUserId());
        boolean isFromFriendRequestList = isFromFriendRequestList();
        boolean isChatButtonVisible = false;
        // From the friend request list with a non-friend, the friend request view is shown instead
        // of chat, marked as invited when the status is INVITED.
        if (isFromFriendRequestList && !getFriendRelationship().isFriend()) {
            if (isSelf) {
                btFriend.setVisibility(View.GONE);
            } else {
                initFriendRequestView(getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED));
            }

        } else {
            isChatButtonVisible = true;
            if (isSelf) { // 自己
                llChatButton.setVisibility(View.GONE);
            } else if (getFriendRelationship().isFriend()) {
                llChatButton.setVisibility(View.VISIBLE);
            } else {
                // A non-friend staff member gets chat only with a mobile or staff number; the
                // executive check runs afterwards and hides chat again when a non-executive views
                // an executive. Other user types get the friend request view.
                if (UserType.STAFF.equals(staffInfo.getUserType())) {
                    if (!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo())) {
                        llChatButton.setVisibility(View.VISIBLE);
                    }
                    if (!myStaffInfo.isExecutive() && staffInfo.isExecutive()) {
                        llChatButton.setVisibility(View.GONE);
                    }
                } else {
                    initFriendRequestView(getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED));
                }
            }
        }

        // Search selection overrides everything above and hides chat and moments.
        if (isFromSearchSelect()) {
            llChatButton.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            isChatButtonVisible = false;
        }

        if (optionShowObserver != null) {
            // The options are offered only when the chat branch was taken, search selection did
            // not clear it and the member has a mobile or staff number.
            optionShowObserver.showOption((!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo())) && isChatButtonVisible);
        }
    }

    private void updateStaffUI(View viewDetail) {
        ListItemTextView livCellPhone = (ListItemTextView) viewDetail.findViewById(R.id.liv_cellphone);
        ListItemTextView livTelPhone = (ListItemTextView) viewDetail.findViewById(R.id.liv_phone);
        ListItemTextView livEamil = (ListItemTextView) viewDetail.findViewById(R.id.liv_email);
        ListItemTextView livPost = (ListItemTextView) viewDetail.findViewById(R.id.liv_post);

        if (isOpenWaterMark) {
            livCellPhone.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            livTelPhone.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            livEamil.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            livPost.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }

        // The mobile row appears only for a non-empty number and when either the privacy feature
        // is on or the cached mobile access is granted.
        boolean hasMobile = !TextUtils.isEmpty(staffInfo.getMobile());
        if (hasMobile) {
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PRIVACY)) {
                hasMobile = true;
            } else {
                if (CacheTask.getInstance().getMobileAccess()) {
                    hasMobile = true;
                } else {
                    hasMobile = false;
                }
            }
        }
        livCellPhone.setVisibility(hasMobile ? View.VISIBLE : View.GONE);
        if (hasMobile) {
            // IAM.granted is given the member's executive flag and the friendship; without a grant
            // the number is masked and no call action is attached.
            if (IAM.granted(staffInfo.isExecutive(), getFriendRelationship().isFriend())) {
                initCellPhoneAction(viewDetail);
                livCellPhone.setDetail(staffInfo.getMobile());
            } else {
                livCellPhone.setDetail("***********");
            }
        } else {
            viewDetail.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
        }

        //初始化电话号码数据
        boolean hasTel = !TextUtils.isEmpty(staffInfo.getTel());
        livTelPhone.setVisibility(hasTel ? View.VISIBLE : View.GONE);
        viewDetail.findViewById(R.id.view_divider_tel).setVisibility(hasTel ? View.VISIBLE : View.GONE);
        if (hasTel) {
            if (IAM.granted(staffInfo.isExecutive(), getFriendRelationship().isFriend())) {
                livTelPhone.setDetail(staffInfo.getTel());
                // Dialing is wired only in the granted branch, so a masked number cannot be
                // dialed.
                livTelPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dial(staffInfo.getTel());
                    }
                });
            } else {
                livTelPhone.setDetail("********");
            }


        } else {
            viewDetail.findViewById(R.id.view_divider_tel).setVisibility(View.GONE);
        }

        //初始化电子邮箱信息
        livEamil.setVisibility(TextUtils.isEmpty(staffInfo.getEmail()) ? View.GONE : View.VISIBLE);
        livEamil.setDetail(staffInfo.getEmail());

        //初始化岗位信息
        livPost.setVisibility(TextUtils.isEmpty(staffInfo.getDuty()) ? View.GONE : View.VISIBLE);
        viewDetail.findViewById(R.id.view_divider_post).setVisibility(TextUtils.isEmpty(staffInfo.getDuty()) ? View.GONE : View.VISIBLE);
        livPost.setDetail(staffInfo.getDuty());
        if (TextUtils.isEmpty(staffInfo.getDuty())) {
            viewDetail.findViewById(R.id.view_divider_post).setVisibility(View.GONE);
        }

        // With the organization structure feature off, department, superior and post rows are
        // hidden even if filled above.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_ORG_STRUCTURE)) {
            viewDetail.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
            viewDetail.findViewById(R.id.liv_superior).setVisibility(View.GONE);
            viewDetail.findViewById(R.id.liv_post).setVisibility(View.GONE);
        }

        ListItemTextView livStaffNumber = (ListItemTextView) viewDetail.findViewById(R.id.liv_staff_number);
        View divider = viewDetail.findViewById(R.id.view_divider_staff_number);
        String staffNo = staffInfo.getStaffNo();
        // The staff number row and its divider are shown together and hidden together.
        if (!TextUtils.isEmpty(staffNo)) {
            livStaffNumber.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            livStaffNumber.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            livStaffNumber.setDetail(staffNo);
        } else {
            livStaffNumber.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        String supervisorId = staffInfo.getSupervisorId();
        // Supervisor lookup and display are handed to the base class with this page's view.
        updateManagerInfo(supervisorId, viewDetail);

    }

    /**
     * Builds the department text from the membership path, first node being the root. For example,
     * [Group, SubCo, Sales] where SubCo is a normal, non-independent company gives "SubCo -
     * Sales".
     */
    private void updateDepartmentInfo(View viewDivider, OrganizationMemberInfo organizationMemberInfo, CompanyInfo companyInfo) {
        TextView detailTextView = (TextView) viewDivider.findViewById(R.id.detail);
        List<OrganizationPathInfo> path = organizationMemberInfo.getPath();
        if (path != null && path.size() > 0) {
            String detail = "";
            // A one-node path equal to this company shows that name; a one-node path for another
            // id leaves the text empty.
            if (path.size() == 1 && path.get(0).getId().equals(companyInfo.getId())) {
                detail = path.get(path.size() - 1).getName();
            } else if (path.size() > 1) {
                if (path.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                    if (path.size() == 2) {
                        detail = path.get(1).getName();
                    } else {
                        // Longer paths under a normal company check the locally stored company: an
                        // independent company shows only the last node, otherwise the second node
                        // and the last node are joined with " - ".
                        CompanyInfo companyInfoFromDb = CompanyTask.getInstance().getCompanyInfoFromDb(organizationMemberInfo.getPath().get(1).getId());
                        if (companyInfoFromDb != null && companyInfoFromDb.getCompanyType() == CompanyType.INDEPENDENT) {
                            detail = path.get(organizationMemberInfo.getPath().size() - 1).getName();
                        } else {
                            detail = path.get(1).getName() + " - " + path.get(organizationMemberInfo.getPath().size() - 1).getName();
                        }

                    }
                } else {
                    detail = path.get(path.size() - 1).getName();
                }
            }
            detailTextView.setText(detail);
        } else if (companyInfo != null) {
            detailTextView.setText(companyInfo.getName());
        }


    }

    /**
     * Counts rows on one page: visible ListItemTextView children directly under the detail layout,
     * plus every child of the department layout whatever its visibility. Returns 0 before any page
     * exists.
     */
    private int getViewCount(int currentItem) {
        if (viewContainer.size() == 0) {
            return 0;
        }
        ViewGroup viewGroup = ((ViewGroup) viewContainer.get(currentItem).findViewById(R.id.layout_user_detail_info));
        int count = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ListItemTextView && childAt.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count + ((ViewGroup) viewContainer.get(currentItem).findViewById(R.id.layout_department_Info)).getChildCount();
    }


    @Override
    protected void updateFriendInfo(FriendInfo friendInfo) {
        // For this member, a visitor viewer takes the friend's tel as the mobile number, and the
        // friend request controls are hidden.
        if (userId.equals(friendInfo.getId())) {
            if (UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                staffInfo.setMobile(friendInfo.getTel());
            }
            setFriendRequestContentVisible(false);
            btFriend.setVisibility(View.GONE);
        }
        // Reruns both requests and the whole build for every friend update, creating a fresh latch
        // of 2.
        initCompanyDetailInfo(staffInfo);
    }

    /**
     * Every view is null-checked, so this can run before or after the views exist.
     */
    public void hideView() {
        if (llChatButton != null) {
            llChatButton.setVisibility(View.GONE);
        }
        if (detailView != null) {
            detailView.setVisibility(View.GONE);
        }

        if (momentLayout != null) {
            momentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the name from whichever staff info the event carries, without comparing user ids.
     */
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        name = event.getStaffInfo().getName();
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip in step with swipes and resizes the pager to the selected page's
            // rows.
            setSelectedTabCrumbView(position);
            tabCrumbView.scrollToChildByPosition(position);
            multipleDetailInfoPager.setCurrentPositionHeight((int) (getViewCount(position) * getResources().getDimension(R.dimen.rce_dimen_size_48)));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering matches the registration in onCreate, so no events arrive for a destroyed
        // view.
        EventBus.getDefault().unregister(this);
    }
}
