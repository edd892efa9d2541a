/*
 * Renders the profile details for the visitor layout on top of the base detail fragment, adding an
 * extra detail view inside the base layout's detail container. updateUIWithFriendState picks one
 * display from the current user's type, the friend relationship, and whether the screen was opened
 * from the friend-request list or a search selection. That choice decides which rows, the chat
 * button and the moments section show, and it reports through the option observer whether the host
 * shows its option button. A visitor viewing their own profile sees name and mobile. Friends and
 * chat-eligible staff see the name, with the mobile gated by the privacy feature. Non-friends get
 * a friend-request view instead. A friend-info update for the shown user copies the phone number
 * and reruns the whole decision.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.widget.ListItemTextView;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

/**
 * 访客详情
 */

public class VisitorDetailFragment extends UserDetailBaseFragment {
    private static final String TAG = "VisitorDetailFragment";

    private View detailView;

    /**
     * The staff info travels in the fragment arguments under the "staffInfo" key, so it is kept
     * when the system recreates the fragment.
     */
    public static VisitorDetailFragment newInstance(StaffInfo staffInfo) {
        Bundle args = new Bundle();
        VisitorDetailFragment fragment = new VisitorDetailFragment();
        args.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The extra view is inflated without a parent and then added to the base container. It and
        // the moments section start hidden until updateUIWithFriendState chooses what to show.
        detailView = LayoutInflater.from(getActivity()).inflate(R.layout.rce_view_user_detail_info, null);
        detailInfoLayout.addView(detailView);
        momentLayout.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void updateUIWithFriendState() {
        // First resets the view to a baseline: divider hidden, moments visible, detail view
        // hidden. Each branch then adjusts from there, and isShowOption stays true unless a branch
        // or the search check turns it off.
        View divider = detailView.findViewById(R.id.detail_divider);
        divider.setVisibility(View.GONE);
        momentLayout.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
        boolean isShowBtFriend = false;
        boolean isShowOption = true;
        //判断自己身份为游客
        if (UserType.VISITOR.equals(myStaffInfo.getUserType())) {
            //查看自己
            if (userId.equals(myStaffInfo.getUserId())) {
                // The own-profile path returns early, skipping the search check and the final
                // observer call; showVisitorOwnUI reports false to the observer itself.
                showVisitorOwnUI(myStaffInfo);
                return;
            }
            //查看其他用户
            if (getFriendRelationship().isFriend()) {
                llChatButton.setVisibility(View.VISIBLE);
                updateVisitorUI();
            } else {
                String showStaffName = staffInfo.getName();
                // The name is shown whole unless hideFullName is set and the name is non-empty;
                // otherwise its last character becomes "*", so "Alice" shows as "Alic*" and a
                // one-letter name as "*".
                if (!hideFullName || TextUtils.isEmpty(showStaffName)) {
                    showName.setText(showStaffName);
                } else {
                    String secName = staffInfo.getName().substring(0, showStaffName.length() - 1) + "*";
                    showName.setText(secName);
                }
                llChatButton.setVisibility(View.GONE);
                momentLayout.setVisibility(View.GONE);
                // A non-empty alias overrides the name, masked or not.
                if (!TextUtils.isEmpty(alias)) {
                    showName.setText(alias);
                }
                setVisitorViewVisibility();
                // The friend button is offered only when the relationship status is INVITED; any
                // other or a null status hides it.
                if (getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus()
                        .equals(FriendStatus.INVITED)) {
                    isShowBtFriend = true;
                }
                initFriendRequestView(isShowBtFriend);
                isShowOption = false;
            }
        } else if (isFromFriendRequestList() && !getFriendRelationship().isFriend()) {
            if (getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus()
                    .equals(FriendStatus.INVITED)) {
                isShowBtFriend = true;
            }
            initFriendRequestView(isShowBtFriend);
            isShowOption = false;
            updateFriendUI();
        } else if (getFriendRelationship().isFriend()) {
            //身份，用户都是好友
            llChatButton.setVisibility(View.VISIBLE);
            updateVisitorUI();
        } else if (UserType.STAFF.equals(staffInfo.getUserType())) {
            //员工，发起聊天权限
            llChatButton.setVisibility(View.VISIBLE);
            // A non-executive may not start a chat with an executive, so the chat button is hidden
            // for that pairing.
            if (!myStaffInfo.isExecutive() && staffInfo.isExecutive()) llChatButton.setVisibility(View.GONE);
            updateVisitorUI();
        } else {
            //用户和自己为非好友关系
            if (getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus()
                    .equals(FriendStatus.INVITED)) {
                isShowBtFriend = true;
            }
            initFriendRequestView(isShowBtFriend);
            momentLayout.setVisibility(View.GONE);
            showName.setText(TextUtils.isEmpty(alias) ? name : alias);
            setVisitorViewVisibility();
            isShowOption = false;
        }
        // A search-selection entry overrides every branch above by hiding chat and moments and
        // suppressing the option button.
        if (isFromSearchSelect()) {
            llChatButton.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            isShowOption = false;
        }
        // The activity sets the observer only after committing the fragment, so earlier calls find
        // it null and skip the report.
        if (optionShowObserver != null) {
            optionShowObserver.showOption(isShowOption);
        }
    }

    private void showVisitorOwnUI(StaffInfo staffInfo) {
        if (optionShowObserver != null) {
            optionShowObserver.showOption(false);
        }
        detailView.setVisibility(View.VISIBLE);
        llChatButton.setVisibility(View.GONE);
        btFriend.setVisibility(View.GONE);
        setVisitorViewVisibility();
        showName.setText(staffInfo.getName());
        ListItemTextView name = (ListItemTextView) detailView.findViewById(R.id.liv_name);
        ListItemTextView cellphone = (ListItemTextView) detailView.findViewById(R.id.liv_cellphone);
        // The mobile row and its divider are shown only for a non-empty mobile number.
        if (!TextUtils.isEmpty(staffInfo.getMobile())) {
            cellphone.setDetail(staffInfo.getMobile());
            initCellPhoneAction(detailView);
        } else {
            detailView.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
            cellphone.setVisibility(View.GONE);
        }
        name.setDetail(staffInfo.getName());
    }

    /**
     * Hides all work-related rows and their dividers. The staff-number row is the exception and is
     * shown, with its divider, only when a staff number exists.
     */
    private void setVisitorViewVisibility() {
        detailView.findViewById(R.id.liv_enterprise_name).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_phone).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_email).setVisibility(View.GONE);
        detailView.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_post).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_superior).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_name).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_tel).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_email).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_depart).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_post).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_superior).setVisibility(View.GONE);
        ListItemTextView staffNumber = (ListItemTextView) detailView.findViewById(R.id.liv_staff_number);
        View number_divider = detailView.findViewById(R.id.view_divider_staff_number);
        String staff_number = staffInfo.getStaffNo();
        if (!TextUtils.isEmpty(staff_number)) {
            staffNumber.setVisibility(View.VISIBLE);
            number_divider.setVisibility(View.VISIBLE);
            staffNumber.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            staffNumber.setDetail(staff_number);
        } else {
            staffNumber.setVisibility(View.GONE);
            number_divider.setVisibility(View.GONE);
        }
    }

    private void updateVisitorUI() {
        detailView.setVisibility(View.VISIBLE);
        showName.setText(TextUtils.isEmpty(alias) ? name : alias);
        setVisitorViewVisibility();
        //员工显示姓名
        ListItemTextView name = (ListItemTextView) detailView.findViewById(R.id.liv_name);
        name.setVisibility(View.VISIBLE);
        name.setDetail(staffInfo.getName());
        boolean showPhone = true;
        ListItemTextView cellphone = (ListItemTextView) detailView.findViewById(R.id.liv_cellphone);
        View phoneDivider = detailView.findViewById(R.id.view_divider_phone);
        // The phone row needs both the privacy feature enabled and a non-empty mobile number;
        // otherwise the row and its divider are hidden.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PRIVACY) && !TextUtils.isEmpty(
                staffInfo.getMobile())) {
            showPhone = true;
        } else {
            showPhone = false;
        }
        if (showPhone) {
            cellphone.setDetail(staffInfo.getMobile());
            initCellPhoneAction(detailView);
            cellphone.setVisibility(View.VISIBLE);
        } else {
            phoneDivider.setVisibility(View.GONE);
            cellphone.setVisibility(View.GONE);
        }

    }

    /**
     * Used on the friend-request-list path: the header shows the alias or name, while the name and
     * phone rows are hidden. The detail view keeps the hidden state set by the reset.
     */
    private void updateFriendUI() {
        showName.setText(TextUtils.isEmpty(alias) ? name : alias);
        setVisitorViewVisibility();
        ListItemTextView name = (ListItemTextView) detailView.findViewById(R.id.liv_name);
        ListItemTextView cellphone = (ListItemTextView) detailView.findViewById(R.id.liv_cellphone);
        View phoneDivider = detailView.findViewById(R.id.view_divider_phone);
        name.setVisibility(View.GONE);
        cellphone.setVisibility(View.GONE);
        phoneDivider.setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
    }

    @Override
    protected void updateFriendInfo(FriendInfo friendInfo) {
        // Updates for other users are ignored. For the shown user, the friend's phone number
        // replaces the mobile, the friend-request UI is hidden, and the full display decision runs
        // again.
        if (userId.equals(friendInfo.getId())) {
            staffInfo.setMobile(friendInfo.getTel());
            setFriendRequestContentVisible(false);
            btFriend.setVisibility(View.GONE);
            updateUIWithFriendState();
        }
    }

}
