/*
 * Shows a staff member's detail page. On view creation it registers for EventBus and starts two
 * asynchronous requests: the user's organization memberships grouped by company, and the friend
 * relationship. A two-count latch makes updateCompanyDetail run only after both results arrive on
 * the UI thread. That method sets the action buttons from the friend relationship, inflates a
 * fresh detail layout, fills or hides each row, and replaces the contents of detailInfoLayout. A
 * friend-info update reruns the whole load, and the EventBus registration is undone in
 * onDestroyView.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.widget.CustomViewPager;
import cn.rongcloud.rce.kit.ui.widget.ListItemTextView;
import cn.rongcloud.rce.kit.ui.widget.TabCrumbView;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import com.alibaba.android.arouter.launcher.ARouter;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class IflyStaffDetailFragment extends UserDetailBaseFragment {

    private static final String TAG = "IflyStaffDetailFragment";
    /**
     * Company to membership entries, as delivered by the organization request. It is read through
     * the order of companyInfoList.
     */
    private HashMap<CompanyInfo, List<OrganizationMemberInfo>> map;
    private CustomViewPager multipleDetailInfoPager;
    private View detailView;
    private TabCrumbView tabCrumbView;
    /**
     * Recreated with a count of two on every load and only counted down on the UI thread. Nothing
     * ever waits on it; it serves as a counter.
     */
    private CountDownLatch countDownLatch;
    /**
     * Keys of map in display order. After moveMainCompanyToFirst, index 0 is the staff member's
     * main company when more than one company exists.
     */
    private List<CompanyInfo> companyInfoList;
    /**
     * Pages for mPagerAdapter. A page's position is its index in this list.
     */
    private List<ViewGroup> viewContainer = new ArrayList<>();

    /**
     * Serves pages straight from viewContainer. instantiateItem returns the same view it adds, so
     * the identity check in isViewFromObject matches each page to its view.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewContainer.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewContainer.get(position));// 删除页卡
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }
    };

    /**
     * The staff info travels in the fragment arguments under the key "staffInfo".
     */
    public static IflyStaffDetailFragment newInstance(StaffInfo staffInfo) {
        Bundle args = new Bundle();
        IflyStaffDetailFragment fragment = new IflyStaffDetailFragment();
        args.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(args);

        return fragment;
    }

    public IflyStaffDetailFragment() {
        super();
        // Starts non-null, so the size checks and loops see an empty list before the organization
        // result arrives.
        companyInfoList = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing unless the watermark feature is on. Otherwise each call builds a new watermark
     * and replaces the view's whole background.
     */
    protected void setWaterMark(View view) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark.Builder builder = new WaterMark.Builder(getActivity());
            WaterMark watermark = builder.build();
            view.setBackground(watermark.getBitmapDrawable());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is created first, because initName, called from initCompanyDetailInfo,
        // writes to showName. Registering before the load means staff-info events during loading
        // are received.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        initCompanyDetailInfo(staffInfo);
        return view;
    }


    /**
     * Builds one crumb per company; the first becomes the root piece. Each crumb's id is its list
     * index, and a click turns to the pager page with that index, so companyInfoList and
     * viewContainer must be in the same order. detailView must already be set.
     */
    private void initMultipleCompanyTabView() {
        tabCrumbView = detailView.findViewById(R.id.tab_crumb_view);

        if (isOpenWaterMark) {
            tabCrumbView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        tabCrumbView.setVisibility(View.VISIBLE);

        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                TabCrumbView.CrumbNode crumbNode;
                if (i == 0) {
                    crumbNode = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.setRootPiece(companyInfoList.get(i).getName(), crumbNode);
                } else {
                    crumbNode = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.addPiece(companyInfoList.get(i).getName(), crumbNode);
                }
            }
        }

        tabCrumbView.setOnPieceClickListener(new TabCrumbView.OnPieceClickListener() {
            @Override
            public void onPieceClick(Object data) {
                TabCrumbView.CrumbNode crumbNode = (TabCrumbView.CrumbNode) data;
                multipleDetailInfoPager.setCurrentItem(crumbNode.id, false);
            }
        });

        setSelectedTabCrumbView(0);
    }

    /**
     * Each piece view is expected to be a ViewGroup with the dot at child 0 and a TextView at
     * child 1. Only the piece at the given position gets the primary dot colour and bold text.
     */
    private void setSelectedTabCrumbView(int position) {
        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                ViewGroup viewGroup = (ViewGroup) tabCrumbView.getPieceView(i);
                View point = viewGroup.getChildAt(0);
                TextView textView = (TextView) viewGroup.getChildAt(1);
                TextPaint textPaint = textView.getPaint();

                if (i == position) {
                    point.setBackgroundColor(getResources().getColor(R.color.color_primary));
                    textView.setTextColor(getResources().getColor(R.color.color_normal_text));
                    textPaint.setFakeBoldText(true);
                } else {
                    point.setBackgroundColor(getResources().getColor(R.color.rce_tab_crumb_unselected_point_color));
                    textView.setTextColor(getResources().getColor(R.color.color_gray_text));
                    textPaint.setFakeBoldText(false);
                }
            }
        }
    }

    private boolean isMultipleCompany() {
        // True only for two or more companies.
        return companyInfoList != null && companyInfoList.size() > 1;
    }

    private void initCompanyDetailInfo(final StaffInfo staffInfo) {
        if (staffInfo == null) {
            // Returning here creates no latch and starts no request, so nothing is built.
            return;
        }

        initName(staffInfo);

        // One count for each callback below. Whichever result arrives second triggers
        // updateCompanyDetail.
        countDownLatch = new CountDownLatch(2);

        OrganizationTask.getInstance().getOrganizationInfoWithCompany(userId, new SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>>() {
            @Override
            public void onSuccessOnUiThread(HashMap<CompanyInfo, List<OrganizationMemberInfo>> map) {
                IflyStaffDetailFragment.this.map = map;
                // HashMap key order is unspecified, so the main company is moved to the front
                // explicitly when there are several.
                companyInfoList = new ArrayList<>(IflyStaffDetailFragment.this.map.keySet());
                if (isMultipleCompany())
                    moveMainCompanyToFirst(companyInfoList);
                updateUI();
            }
        });

        FriendTask.getInstance().getFriendRelationShip(userId, new SimpleResultCallback<FriendRelationship>() {
            @Override
            public void onSuccessOnUiThread(FriendRelationship friendRelationship) {
                IflyStaffDetailFragment.this.friendRelationship = friendRelationship;
                // The friend result counts down only when userId is non-empty. Otherwise the latch
                // stays at one and the detail is not built.
                if (!TextUtils.isEmpty(IflyStaffDetailFragment.this.userId)) {
                    updateUI();
                }
            }
        });
    }

    private void initName(StaffInfo staffInfo) {
        // The alias is preferred; the plain name is shown only when the alias is empty.
        showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());

        initStarContactInfo();
    }

    private void updateUI() {
        // Counting down an exhausted latch leaves it at zero, so a third call would rebuild again.
        // In a normal load the organization result takes it from 2 to 1 and does nothing, then the
        // friend result takes it from 1 to 0 and builds.
        countDownLatch.countDown();
        if (countDownLatch.getCount() == 0L) {
            updateCompanyDetail();
        }
    }

    private void moveMainCompanyToFirst(List<CompanyInfo> companyInfoList) {
        //将主公司置于列表首位
        int mainCompanyIndex = 0;
        // Takes the first company whose id equals the staff's company id; the company id must be
        // non-null. With no match the index stays 0 and the list is unchanged.
        for (int i = 0; i < companyInfoList.size(); i++) {
            if (staffInfo.getCompanyId().equals(companyInfoList.get(i).getId())) {
                mainCompanyIndex = i;
                break;
            }
        }
        // For example, [B, A, C] with main company A: A is found at index 1, removed and
        // reinserted at 0, giving [A, B, C]. The other companies keep their relative order.
        if (mainCompanyIndex != 0) companyInfoList.add(0, companyInfoList.remove(mainCompanyIndex));
    }

    //如果传入的data不为空，设置到listItemTextView.如果为空，隐藏itemTextView
    //返回是否已经设置完成
    private boolean setDataToListItemTextView(ListItemTextView listItemTextView, String data) {
        // Returns true only when the row was shown. Callers use that to decide on dividers and
        // click handlers.
        boolean dataIsNotNull = !TextUtils.isEmpty(data);
        if (!dataIsNotNull) {
            listItemTextView.setVisibility(View.GONE);
        } else {
            listItemTextView.setVisibility(View.VISIBLE);
            listItemTextView.setDetail(data);
            setWaterMark(listItemTextView);
        }
        return dataIsNotNull;
    }

    private void updateCompanyDetail() {
        // The callbacks can arrive after the fragment has detached. Inflating without an activity
        // would fail, so the build is skipped.
        if (getActivity() == null) {
            return;
        }
        updateUiWithFriendRelation();
        // A new layout is inflated on every build with no parent. It is attached only at the end,
        // after the old content is removed.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rce_view_iflytek_user_detail_info_fragment, null);
        View departmentInfoListItemTextView = view.findViewById(R.id.layout_department_Info);
        ListItemTextView emailListItemTextView = view.findViewById(R.id.liv_email);
        ListItemTextView phoneListItemTextView = view.findViewById(R.id.liv_phone);
        ListItemTextView cellPhoneListItemTextView = view.findViewById(R.id.liv_cellphone);
        ListItemTextView departmentListItemTextView = view.findViewById(R.id.liv_department);
        ListItemTextView sendDepartmentListItemTextView = view.findViewById(R.id.liv_send_department);
        ListItemTextView superiorListItemTextView = view.findViewById(R.id.liv_superior);
        ListItemTextView postListItemTextView = view.findViewById(R.id.liv_post);
        ListItemTextView officeAddressListItemTextView = view.findViewById(R.id.liv_office_address);
        ListItemTextView carInfoListItemTextView = view.findViewById(R.id.liv_car_info);
        // The car and OKR rows are not filled through setDataToListItemTextView, so they get their
        // watermark here directly.
        setWaterMark(carInfoListItemTextView);
        ListItemTextView PersonResponsibilityListItemTextView = view.findViewById(R.id.liv_person_responsibility);
        ListItemTextView OKRListItemTextView = view.findViewById(R.id.liv_OKR);
        setWaterMark(OKRListItemTextView);
        setDataToListItemTextView(emailListItemTextView, staffInfo.getEmail());

        HashSet<String> invisibleSet = OrganizationTask.getInstance().getInvisibleOrganizationSet();
        KLog.i(invisibleSet);
        // "0" is the department id checked against the invisible set when no membership path is
        // found.
        String mainDepartmentId = "0";
        String mainDepartmentName = null;
        String sendDepartmentId = "";
        String sendDepartmentName = null;
        if (companyInfoList != null && companyInfoList.size() > 0) {
            // The main department is the last path node of the last membership entry in the first
            // company. The loop overwrites on every step, so a path [root, division, team] ends at
            // team.
            List<OrganizationMemberInfo> infos = map.get(companyInfoList.get(0));
            if (infos != null && infos.size() > 0) {
                OrganizationMemberInfo info = infos.get(infos.size() - 1);
                KLog.i(infos);
                List<OrganizationPathInfo> infoList = info.getPath();
                if (infoList != null && infoList.size() > 0) {
                    for (OrganizationPathInfo pathInfo : infoList) {
                        mainDepartmentId = pathInfo.getId();
                        mainDepartmentName = pathInfo.getName();
                    }
                }
            } else {
                KLog.i();
            }

            KLog.i(companyInfoList);
        } else {
            KLog.i();
        }
        KLog.i(mainDepartmentId);
        boolean isVisible = invisibleSet.contains(mainDepartmentId);
        KLog.i(isVisible);
        // When the invisible set contains the main department id, the company name is cleared and
        // the department block is hidden. The layout is then attached early, before phone, mobile,
        // department, superior, post, address and the other rows below are filled; only email has
        // been set.
        if (isVisible) {
            setCompany(null);
            departmentInfoListItemTextView.setVisibility(View.GONE);
            detailInfoLayout.removeAllViews();
            detailInfoLayout.addView(view);
            return;
        } else {
            // companyName comes from the base fragment.
            setCompany(companyName);
        }

        // The divider after the phone row appears only when a phone number is shown.
        if (setDataToListItemTextView(phoneListItemTextView, staffInfo.getTel())) {
            phoneListItemTextView.setOnClickListener(v -> dial(staffInfo.getTel()));
            view.findViewById(R.id.liv_phone_divider).setVisibility(View.VISIBLE);
        }

        if (staffInfo.isExecutive()) {
            // The mobile is masked unless the viewer's user id equals the staff's user id. This
            // overwrites the field on staffInfo itself, so the dial handler and later refreshes
            // see the mask.
            if (!CacheTask.getInstance().getMyStaffInfo().getUserId().equals(staffInfo.getUserId())
                    && !TextUtils.isEmpty(staffInfo.getMobile())) {
                staffInfo.setMobile("***********");
            }
        }

        if (setDataToListItemTextView(cellPhoneListItemTextView, staffInfo.getMobile())) {
            // The dial handler reads the mobile at click time, so a masked executive number dials
            // the mask.
            cellPhoneListItemTextView.setOnClickListener(v -> dial(staffInfo.getMobile()));
        }

        if (setDataToListItemTextView(departmentListItemTextView, mainDepartmentName)) {
            final String departmentId = mainDepartmentId;
            departmentListItemTextView.setOnClickListener(v -> OrganizationMemberActivity.start(getActivity(), departmentId));
            view.findViewById(R.id.liv_department_divider).setVisibility(View.VISIBLE);
        }
        // The superior is looked up in the local database by supervisor id. With no record the row
        // is hidden, and no divider is shown.
        StaffInfo staffInfoDB = UserTask.getInstance().getStaffInfoFromDB(staffInfo.getSupervisorId());
        if (staffInfoDB != null) {
            if (setDataToListItemTextView(superiorListItemTextView, staffInfoDB.getName())) {
                view.findViewById(R.id.liv_superior_divider).setVisibility(View.VISIBLE);
            }
        } else {
            superiorListItemTextView.setVisibility(View.GONE);
        }

        if (setDataToListItemTextView(postListItemTextView, staffInfo.getDuty())) {
            view.findViewById(R.id.liv_post_divider).setVisibility(View.VISIBLE);
        }
        // The office address is taken from extra3.
        setDataToListItemTextView(officeAddressListItemTextView, staffInfo.getExtra3());


        // Compares by user id and assumes the cached own staff info is present.
        boolean self = staffInfo.getUserId().equals(CacheTask.getInstance().getMyStaffInfo().getUserId());

        if (this.emplDuty == null) {
            // Defaulted so the responsibility screen always receives a non-null string.
            this.emplDuty = "";
        }

        PersonResponsibilityListItemTextView.setVisibility(View.VISIBLE);
        // The car row is hidden for everyone except the user viewing their own detail.
        carInfoListItemTextView.setVisibility(View.GONE);
        if (self) {
            carInfoListItemTextView.setVisibility(View.VISIBLE);
            carInfoListItemTextView.setOnClickListener(v -> ARouter.getInstance().build("/iflyapp/unifiedwebview")
                    .withString("url", "https://portal.example/vehicle-web/mobile/carManage/auth.html")
                    .withBoolean("IS_POST", true)
                    .navigation(getActivity()));
        }


        // The responsibility screen gets the viewed user's id, IS_SET = self and the current duty
        // text.
        PersonResponsibilityListItemTextView.setOnClickListener(v -> ARouter.getInstance().build("/iflyapp/PersonResponsibilityModifyActivity")
                .withString("USER_ID", staffInfo.getUserId()).withBoolean("IS_SET", self)
                .withString("responsibility", this.emplDuty)
                .navigation(getActivity()));


        OKRListItemTextView.setOnClickListener(v -> {
            // The OKR screen gets self as its isSet flag, so it is editable only when viewing
            // oneself.
            getActivity().startActivity(IflytekOKRActivity.getIntent(getActivity(), staffInfo.getUserId(), self));

        });

        KLog.i(companyInfoList);
        // With several companies, the second department comes from the last company in the list:
        // the last path node of its last member entry. An empty path leaves the row hidden.
        if (companyInfoList != null && companyInfoList.size() > 1) {
            List<OrganizationMemberInfo> infos = map.get(companyInfoList.get(companyInfoList.size() - 1));
            KLog.i(infos);
            if (infos != null && infos.size() > 0) {
                int lastIndex = infos.get(infos.size() - 1).getPath().size();
                if (lastIndex > 0) {
                    OrganizationPathInfo sendOrgPathInfo = infos.get(infos.size() - 1).getPath().get(lastIndex - 1);
                    sendDepartmentName = sendOrgPathInfo.getName();
                    sendDepartmentId = sendOrgPathInfo.getId();
                }
            }
        }

        if (setDataToListItemTextView(sendDepartmentListItemTextView, sendDepartmentName)) {
            final String departmentId = sendDepartmentId;
            sendDepartmentListItemTextView.setOnClickListener(v -> OrganizationMemberActivity.start(getActivity(), departmentId));
            view.findViewById(R.id.liv_send_department_divider).setVisibility(View.VISIBLE);
        }

        // The two robot accounts hide the OKR and responsibility rows. Everyone else shows both,
        // repeating the earlier setting for the responsibility row.
        if ("office_robot".equals(staffInfo.getUserId()) || "meeting_robot".equals(staffInfo.getUserId())) {
            OKRListItemTextView.setVisibility(View.GONE);
            PersonResponsibilityListItemTextView.setVisibility(View.GONE);
        } else {
            OKRListItemTextView.setVisibility(View.VISIBLE);
            PersonResponsibilityListItemTextView.setVisibility(View.VISIBLE);
        }

        // Removing first keeps repeated builds, for example after a friend update, from stacking
        // several detail layouts.
        detailInfoLayout.removeAllViews();
        detailInfoLayout.addView(view);
    }

    private String removeNull(Object o) {
        // Null becomes the empty string; anything else uses toString.
        String str = "";
        if (o != null) {
            str = o.toString();
        }
        return str;
    }

    /**
     * Relies on the friend relationship having arrived. The latch guarantees this when called from
     * updateCompanyDetail.
     */
    private void updateUiWithFriendRelation() {
        boolean isFromSelectSearch = isFromSearchSelect();
        boolean self = userId.equals(myStaffInfo.getUserId());
        boolean isShowChatButton = false;
        // Coming from the friend request list as a non-friend: your own page shows no buttons, and
        // anyone else gets the request view. That view is flagged when the status is INVITED.
        if (isFromFriendRequestList() && !getFriendRelationship().isFriend()) {
            if (self) {
                //非好友,如果是自己则不显示任何按钮
                btFriend.setVisibility(View.GONE);
            } else {
                //非好友,如果不是自己则显示好友请求内容
                initFriendRequestView(getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED));
            }
        } else {
            // Every other case can show the chat option, subject to the self, friend, staff and
            // executive checks below.
            isShowChatButton = true;
            if (self) {
                //如果是自己则不显示任何按钮
                llChatButton.setVisibility(View.GONE);
            } else {
                //是好友,如果不是自己则显示"发消息"
                if (getFriendRelationship().isFriend()) {
                    llChatButton.setVisibility(View.VISIBLE);
                } else if (UserType.STAFF.equals(staffInfo.getUserType())) {
                    //有手机号或工号的员工才显示聊天按钮
                    if (!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo())) {
                        llChatButton.setVisibility(View.VISIBLE);
                    }
                    //如果当前登录用户不是领导，而且查看的是领导，则不显示操作按钮
                    if (!myStaffInfo.isExecutive() && staffInfo.isExecutive()) {
                        llChatButton.setVisibility(View.GONE);
                    }
                } else {
                    //非好友且非员工,则显示"发起好友请求内容"
                    initFriendRequestView(getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED));
                }
            }
        }

        // Search-select mode overrides everything above: chat and moments are hidden and the
        // option is off.
        if (isFromSelectSearch) {
            llChatButton.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            isShowChatButton = false;
        }

        if (optionShowObserver != null) {
            // The option is shown only when the staff has a mobile or staff number and chat was
            // allowed above.
            optionShowObserver.showOption((!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo())) && isShowChatButton);
        }

    }

    /**
     * Counts the visible ListItemTextView rows in the page's info layout, plus every child of its
     * department layout whether visible or not. With no pages it returns 0.
     */
    private int getViewCount(int pageIndex) {
        int totalVisibilityCount = 0;
        if (viewContainer.size() == 0) {
            return totalVisibilityCount;
        }
        ViewGroup layoutInfos = viewContainer.get(pageIndex).findViewById(R.id.layout_user_detail_info);
        for (int i = 0; i < layoutInfos.getChildCount(); i++) {
            View view = layoutInfos.getChildAt(i);
            if (view instanceof ListItemTextView) {
                if (view.getVisibility() == View.VISIBLE) {
                    totalVisibilityCount++;
                }
            }
        }
        ViewGroup departmentInfos = viewContainer.get(pageIndex).findViewById(R.id.layout_department_Info);
        totalVisibilityCount += departmentInfos.getChildCount();

        return totalVisibilityCount;
    }

    @Override
    protected void updateFriendInfo(FriendInfo friendInfo) {
        // Only an update for the user being shown changes the friend views. Visitors also receive
        // the friend's phone number as the mobile.
        if (userId.equals(friendInfo.getId())) {
            //变成好友
            if (UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                staffInfo.setMobile(friendInfo.getTel());
            }
            setFriendRequestContentVisible(false);
            btFriend.setVisibility(View.GONE);
        }
        // Runs for any friend update, restarting both requests with a new latch and rebuilding the
        // page.
        initCompanyDetailInfo(staffInfo);
    }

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

    public void onEventMainThread(Event.StaffInfoUpdateEvent staffInfoUpdateEvent) {
        // Only the name field is updated; nothing is redrawn here.
        name = staffInfoUpdateEvent.getStaffInfo().getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView, so a new view registers again.
        EventBus.getDefault().unregister(this);
    }
}
