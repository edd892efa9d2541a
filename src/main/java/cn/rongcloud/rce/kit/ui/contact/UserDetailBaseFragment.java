/*
 * Shows one staff member's profile page: portrait, display name, gender, staff number and company,
 * plus chat, call, moments, starred-contact and friend request controls. onCreate reads the
 * StaffInfo argument and the host activity's intent flags. onCreateView inflates the layout once
 * and caches it. onViewCreated then loads the friend relationship and hands it to the overridable
 * updateUIWithFriendState. On one's own profile the portrait can be replaced: onActivityResult
 * forwards photo results to the upload helper, whose outcome is saved to the server, the IM user
 * cache and the event bus; the fields staffInfo, name, alias and portrait are shared and rewritten
 * by upDateStaffInfo, updateBaseInfo and the upload callback.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.config.MomentModule;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.PhotoUtils;
import cn.rongcloud.rce.kit.ui.utils.UploadPortraitUtil;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.kit.ui.widget.ListItemTextView;
import cn.rongcloud.rce.kit.ui.widget.LoadingDialog;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITaskObserver;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.socks.library.KLog;

import io.rong.imkit.RongContext;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * The protected hooks updateUIWithFriendState and updateFriendInfo have empty bodies here, so any
 * friend-state UI beyond the friend button comes from an overriding class.
 */
public class UserDetailBaseFragment extends Fragment {
    /**
     * Request code passed to PermissionCheckUtil.requestPermissions when the user taps their own
     * portrait without both camera and storage permission.
     */
    public static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 0x65;

    /**
     * Row of chat buttons; hidden on one's own profile, in search-select mode, and for an
     * executive viewed by a non-executive unless isFriend reports true.
     */
    protected LinearLayout llChatButton;
    /**
     * Filled with friendRelationship's request message when initFriendRequestView(true) runs.
     */
    private TextView tvFriendRequestContent;
    /**
     * Created in onActivityResult after a successful crop and dismissed by every upload outcome
     * callback; null until the first crop, hence the null checks before dismiss.
     */
    private LoadingDialog updatePortraitLoading;

    /**
     * Profile being shown; set from the "staffInfo" argument in onCreate and replaced by
     * upDateStaffInfo; many methods dereference it without a null check.
     */
    protected StaffInfo staffInfo;
    protected String name;
    /**
     * Falls back to the name only when the staff alias is null; an empty alias is kept, so readers
     * test TextUtils.isEmpty again.
     */
    protected String alias;
    /**
     * Set after a successful upload to the thumbnail URL if non-empty, otherwise the large URL;
     * used for the refreshed IM user info.
     */
    private String portraitUrl;
    /**
     * Portrait URI string generated by DefaultPortraitGenerate; saved under PORTRAIT in
     * onSaveInstanceState and restored in initVariables.
     */
    protected String portrait;
    /**
     * Restored from saved state; updateBaseInfo uses it as the last fallback when both alias and
     * name are empty.
     */
    private String displayName;


    /**
     * Null until the getFriendRelationShip callback started in onViewCreated delivers a result.
     */
    protected FriendRelationship friendRelationship;

    /**
     * From the Const.IS_SELECT intent extra, default false; when true initView hides the chat,
     * conversation, call and moments entries.
     */
    private boolean isFromSearchSelect;

    /**
     * Bundle keys shared by onSaveInstanceState, initVariables and onCreateView.
     */
    public static final String UPLOAD_URI = "UPLOAD_URI";
    public static final String PORTRAIT = "PORTRAIT";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    /**
     * Root layout from initView; initFriendRequestView also looks up the divider and message views
     * through it.
     */
    private RelativeLayout view;


    protected OptionShowObserver optionShowObserver;

    /**
     * Stores the staff info under the "staffInfo" key that onCreate reads back; with null, userId
     * and the text fields stay unset.
     */
    public static UserDetailBaseFragment newInstance(final StaffInfo staffInfo) {
        UserDetailBaseFragment fragmentBase = new UserDetailBaseFragment();
        Bundle args = new Bundle();
        args.putParcelable("staffInfo", staffInfo);
        fragmentBase.setArguments(args);
        return fragmentBase;
    }


    /**
     * Taken from staffInfo in onCreate and upDateStaffInfo; null when no staff info was passed.
     */
    protected String userId;
    private AsyncImageView personalPortrait;
    protected TextView showName;
    FrameLayout btnStartCallLayout;
    protected LinearLayout momentLayout;
    protected LinearLayout friendRequestLayout;
    protected Button btFriend;
    protected LinearLayout detailInfoLayout;
    View genderView;
    TextView staffNumberTextView;
    TextView companyTextView;
    /**
     * Company name from the local company table, set in onCreate; stays empty if that lookup
     * throws.
     */
    String companyName = "";
    private static final String TAG = "UserDetailBaseFragment";
    /**
     * Written asynchronously by getPsDuty's callback, so it may still be null right after
     * onCreate.
     */
    String emplDuty;


    /**
     * Read once in onCreate; initView and later row updates use it to give rows transparent
     * backgrounds over the watermark.
     */
    protected boolean isOpenWaterMark;

    /**
     * The relationship is requested here so its callback can touch views; it is stored in every
     * case, but the UI hook runs only when userId is non-empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FriendTask.getInstance().getFriendRelationShip(userId, new SimpleResultCallback<FriendRelationship>() {
            @Override
            public void onSuccessOnUiThread(FriendRelationship result) {
                friendRelationship = result;
                if (!TextUtils.isEmpty(userId))
                    updateUIWithFriendState();
            }
        });

    }


    protected View favContactView;
    private View rootView;

    /**
     * Must run before onCreateView, because initView reads isFromSearchSelect and myStaffInfo that
     * initVariables sets here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            staffInfo = getArguments().getParcelable("staffInfo");
            if (staffInfo != null) {
                userId = staffInfo.getUserId();
                name = staffInfo.getName();
                // Example: alias null and name "Li" give alias "Li".
                alias = staffInfo.getAlias() != null ? staffInfo.getAlias() : staffInfo.getName();
                // If the company lookup or the JSON parse of the extra text throws, the remaining
                // steps, including the getPsDuty request, are skipped and companyName stays empty.
                try {
                    companyName = CompanyTask.getInstance().getCompanyInfoFromDb(staffInfo.getCompanyId()).getName();
                    JSONObject object = new JSONObject(staffInfo.getExtra());
                    getPsDuty(staffInfo.getUserId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        // initVariables reads getActivity().getIntent(), so the fragment must already be attached
        // to its activity.
        initVariables(savedInstanceState);
    }

    /**
     * Fetches the duty text asynchronously; a failure only runs the superclass handler and leaves
     * emplDuty unchanged.
     */
    private void getPsDuty(String staffId) {
        UserTask.getInstance().getPSDutyFromServer(staffId, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                emplDuty = result;
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Current user's record from the cache, set in initVariables; initView checks its user type
     * before showing the call button.
     */
    protected StaffInfo myStaffInfo;
    /**
     * From the Const.FROM_FRIEND intent extra, default false; exposed through
     * isFromFriendRequestList.
     */
    private boolean fromFriendRequestList;
    /**
     * From the Const.HIDE_FULL_NAME intent extra, default false.
     */
    protected boolean hideFullName;

    /**
     * Made visible by showStaffInfo once a staff record is present.
     */
    protected LinearLayout basicInfoLayout;

    /**
     * Created anew by each onCreateView call through initUploadPortrait, so its listeners are
     * bound to the current portrait view.
     */
    private UploadPortraitUtil uploadPortrait;

    /**
     * Needs personalPortrait from initView, so it runs after the layout exists; sets the helper's
     * target id to the shown user.
     */
    private void initUploadPortrait() {
        uploadPortrait = new UploadPortraitUtil(getActivity());
        if (staffInfo != null) {
            uploadPortrait.getPhotoUtils().setTargetId(staffInfo.getUserId());
        }
        personalPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the shown id with the cached current user: own profile edits the
                // portrait, anyone else opens the large portrait viewer.
                if (staffInfo.getUserId()
                        .equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                    String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    // Without both permissions no dialog appears; the request is made and the user
                    // must tap again after granting.
                    if (!PermissionCheckUtil.checkPermissions(getActivity(), permissions)) {
                        PermissionCheckUtil.requestPermissions(getActivity(), permissions,
                                REQUEST_CODE_PERMISSION_CAMERA_STORAGE);
                        return;
                    } else {
                        uploadPortrait.showPhotoDialog();
                    }
                } else {
                    // Nothing opens when the thumbnail URL is empty; the viewer gets the large URL
                    // if present, otherwise the thumbnail.
                    if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                        Intent intent = new Intent(getActivity(),
                                UserBigPortraitActivity.class);
                        if (!TextUtils.isEmpty(staffInfo.getPortraitBigUrl())) {
                            intent.putExtra(Const.PORTRAIT, staffInfo.getPortraitBigUrl());
                        } else {
                            intent.putExtra(Const.PORTRAIT, staffInfo.getPortraitUrl());
                        }
                        startActivity(intent);
                    }
                }
            }
        });

        uploadPortrait.setUploadPortraitListener(new UploadPortraitUtil.onUploadPortraitListener() {

            @Override
            public void onUploadSuccess(final String thumbnailUrl, final String largeUrl) {
                // The new URLs are stored on the server first; the view, IM cache and event bus
                // change only when that call returns true.
                UserTask.getInstance().updateStaffPortrait(staffInfo.getUserId(), thumbnailUrl, largeUrl, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        // Example: thumbnail "" and large URL L give portraitUrl L and the avatar
                        // shows L.
                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                            portraitUrl = thumbnailUrl;
                            personalPortrait.setAvatar(Uri.parse(thumbnailUrl));
                        } else {
                            portraitUrl = largeUrl;
                            personalPortrait.setAvatar(Uri.parse(largeUrl));
                        }
                        // The staff record keeps both URLs as returned, even an empty thumbnail.
                        staffInfo.setPortraitUrl(thumbnailUrl);
                        staffInfo.setPortraitBigUrl(largeUrl);
                        // The IM cache entry uses the alias if non-empty, else the name, with the
                        // portraitUrl just chosen.
                        UserInfo newUserInfo = new UserInfo(staffInfo.getUserId(),
                                TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias(),
                                Uri.parse(portraitUrl));
                        IMTask.IMKitApi.refreshUserInfoCache(newUserInfo);
                        // The event carries the Const.POSITION intent extra, -1 when the intent
                        // lacks it.
                        RongContext.getInstance().getEventBus()
                                .post(new Event.StaffInfoUpdateEvent(staffInfo, getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
                        if (updatePortraitLoading != null) {
                            updatePortraitLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        if (updatePortraitLoading != null) {
                            updatePortraitLoading.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onUploadFailed(RceErrorCode errorCode) {
                if (updatePortraitLoading != null) {
                    updatePortraitLoading.dismiss();
                }
                // Only a network error gets its own message; any other code shows the generic
                // upload failure toast.
                if (errorCode.getValue() == RceErrorCode.NETWORK_ERROR.getValue())
                    Toast.makeText(getActivity(), getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), getString(R.string.rce_upload_avatar_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards camera, pick and crop results to the photo helper and ignores other request codes;
     * the upload listener in initUploadPortrait later dismisses the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photo helper results; REQUEST_CROP also shows the upload progress dialog
        switch (requestCode) {
            case PhotoUtils.REQUEST_CAMERA:
            case PhotoUtils.REQUEST_PICK:
                uploadPortrait.getPhotoUtils().onActivityResult(getActivity(), requestCode, resultCode, data);
                break;
            case PhotoUtils.REQUEST_CROP:
                // A cancelled crop shows no dialog, but its result is still forwarded.
                if (resultCode == Activity.RESULT_OK) {
                    updatePortraitLoading = LoadingDialog.create(getActivity())
                            .setDetailLabel(getString(R.string.rce_upload_avatar_loading))
                            .show();
                }
                uploadPortrait.getPhotoUtils().onActivityResult(getActivity(), requestCode, resultCode, data);
                break;
        }

    }


    /**
     * Intent flags default to false when missing.
     */
    private void initVariables(Bundle savedInstanceState) {
        myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        fromFriendRequestList = getActivity().getIntent().getBooleanExtra(Const.FROM_FRIEND, false);
        hideFullName = getActivity().getIntent().getBooleanExtra(Const.HIDE_FULL_NAME, false);
        isFromSearchSelect = getActivity().getIntent().getBooleanExtra(Const.IS_SELECT, false);
        // 当Fragment被回收时，portrait变量中的值不会被保存下来
        // 需要在onSaveInstanceState方法中保存值，以免重新创建时，portrait变量中无值，而无法展示头像
        if (savedInstanceState != null) {
            portrait = savedInstanceState.getString(PORTRAIT);
            displayName = savedInstanceState.getString(DISPLAY_NAME);
        }
    }


    /**
     * Saves the portrait only if non-null, the alias-or-name display name, and the pending upload
     * file URI so a recreated fragment can continue the photo flow; uploadPortrait is set by
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (portrait != null) {
            outState.putString(PORTRAIT, portrait);
        }

        // Example: alias "" and name "Li" save "Li".
        String displayName = TextUtils.isEmpty(alias) ? name : alias;
        outState.putString(DISPLAY_NAME, displayName);

        Uri uri = uploadPortrait.getUploadFileUri();
        // Only a non-empty URI is saved; onCreateView reads it back under the same key.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            outState.putString(UPLOAD_URI, uri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * On a repeat call the cached view is detached from its old parent so it can be returned and
     * attached again; the star lookup and info display run only on the first build.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = initView(inflater, container);
            initStarContactInfo();
            showStaffInfo(rootView, staffInfo);


        }
        // The watermark and upload helper are applied on every call, including when the cached
        // view is reused.
        setSelectGroupWaterMark(rootView);
        initUploadPortrait();
        // Restores the pending upload file URI saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            String portraitFileName = savedInstanceState.getString(UPLOAD_URI);
            if (!TextUtils.isEmpty(portraitFileName)) {
                uploadPortrait.setUploadFileUri(Uri.parse(portraitFileName));
            }
        }
        return rootView;
    }

    /**
     * The id, company and duty lookups here use the staffInfo held before this call; only
     * afterwards is the field replaced by the argument and the view redrawn.
     */
    public void upDateStaffInfo(StaffInfo staffInfo) {
        this.userId = this.staffInfo.getUserId();
        try {
            companyName = CompanyTask.getInstance().getCompanyInfoFromDb(this.staffInfo.getCompanyId()).getName();
            JSONObject object = new JSONObject(this.staffInfo.getExtra());
            getPsDuty(this.userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        initStarContactInfo();
        // With a null argument nothing is replaced and showStaffInfo draws nothing.
        if (staffInfo != null) {
            portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
            // The incoming record gets the generated portrait before comparison, so
            // refreshUserInfo sees it.
            staffInfo.setPortraitUrl(portrait);
            if (this.staffInfo == null) {
                UserInfo userInfo = new UserInfo(staffInfo.getUserId(), TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias(), Uri.parse(portrait));
                IMTask.IMKitApi.refreshUserInfoCache(userInfo);
            } else {
                // refreshUserInfo compares against the old record, so it must run before
                // this.staffInfo is replaced.
                refreshUserInfo(staffInfo);
            }
            this.staffInfo = staffInfo;
        }
        showStaffInfo(rootView, staffInfo);
    }

    /**
     * initView has already set a watermark with the user's name on the same root view; this call
     * replaces that background with a default-content watermark when the feature is on.
     */
    private void setSelectGroupWaterMark(View rootView) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark watermark = new WaterMark.Builder(getActivity()).build();
            rootView.setBackground(watermark.getBitmapDrawable());
        }
    }


    /**
     * Does nothing until both a view and a staff record exist; then shows the basic block,
     * regenerates the portrait and fills the name, gender, number and company rows.
     */
    private void showStaffInfo(View rootView, StaffInfo staffInfo) {
        if (staffInfo != null && rootView != null) {

            basicInfoLayout.setVisibility(View.VISIBLE);
            portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
            personalPortrait.setAvatar(Uri.parse(portrait));
            showBaseInfo(rootView, staffInfo);
            updateStaffInfo(staffInfo);
        }
    }


    /**
     * Reads name and alias from the field, not the parameter, so the field must already hold the
     * shown record, as it does in both callers.
     */
    private void showBaseInfo(View rootView, StaffInfo staffInfo) {
        name = this.staffInfo.getName();
        alias = this.staffInfo.getAlias() != null ? this.staffInfo.getAlias() : this.staffInfo.getName();
        personalPortrait.setAvatar(Uri.parse(portrait));
    }


    /**
     * Shows the friend button either for accepting a received request (smaller top margin, request
     * message visible) or for sending an invite (larger margin); called again with false when an
     * accept times out.
     */
    protected void initFriendRequestView(final boolean isUserFriendRequest) {
        btFriend.setVisibility(View.VISIBLE);
        if (isUserFriendRequest) {
            LinearLayout.LayoutParams btFriendRequest_layoutParams = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
            btFriendRequest_layoutParams.topMargin=getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_20);
            btFriend.setLayoutParams(btFriendRequest_layoutParams);
            btFriend.setText(R.string.rce_friends_request_agreed);
            rootView.findViewById(R.id.ll_friend_request_content).setVisibility(View.VISIBLE);
            // friendRelationship must be non-null here; it comes from onViewCreated's callback.
            tvFriendRequestContent.setText(friendRelationship.getContent());
            // With the watermark on, the divider takes the activity background colour and the
            // message background is cleared so the watermark shows through.
            if (isOpenWaterMark){
                View divider = view.findViewById(R.id.view_divider_friend_request_content);
                divider.setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
                View tvFriendRequestContent = view.findViewById(R.id.tv_friend_request_content);
                tvFriendRequestContent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        } else {
            LinearLayout.LayoutParams btFriendInvite_layoutParams = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
            btFriendInvite_layoutParams.topMargin=getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_96);
            btFriend.setLayoutParams(btFriendInvite_layoutParams);
            btFriend.setText(R.string.rce_add_friends);
        }
        setFriendRequestButtonClickListener(isUserFriendRequest);
    }

    /**
     * Each call replaces the listener, so the button follows the mode of the latest
     * initFriendRequestView call.
     */
    private void setFriendRequestButtonClickListener(final boolean isUserFriendRequest) {
        btFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns when detached, since toasts and intents need an activity.
                if (getActivity() == null) {
                    return;
                }

                if (isUserFriendRequest) {
                    // Checks connectivity first so no accept request is sent offline.
                    if (!Utils.isNetWorkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    FriendTask.getInstance().acceptRequest(friendRelationship.getRequestId(), new BooleanResultCallback() {

                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            RceLog.d(TAG, "Accept request failed " + errorCode);

                            // A timed-out request is marked TIME_OUT and the button switches to
                            // invite mode; any other error only shows a toast.
                            if (errorCode.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)) {
                                Toast.makeText(getActivity(), getString(R.string.rce_friends_request_timeout),
                                        Toast.LENGTH_SHORT).show();
                                friendRelationship.setStatus(FriendStatus.TIME_OUT);
                                initFriendRequestView(false);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.rce_operation_failed),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(getActivity(), R.string.rce_request_friend_accepted,
                                    Toast.LENGTH_SHORT).show();
                            // Marks the local relationship as friends and posts
                            // FriendAcceptRequestEvent for the user id; the button itself is not
                            // changed here.
                            friendRelationship.setFriend(true);
                            RongContext.getInstance().getEventBus()
                                    .post(new Event.FriendAcceptRequestEvent(userId));
                        }
                    });
                } else {
                    // 跳转到邀请朋友页面
                    Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                    // The invite screen gets the existing request id, if any, together with the
                    // target user id.
                    if (!TextUtils.isEmpty(friendRelationship.getRequestId())) {
                        intent.putExtra(Const.REQUEST_ID, friendRelationship.getRequestId());
                    }
                    intent.putExtra(Const.USER_ID, userId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Empty hook in this class.
     */
    protected void updateFriendInfo(FriendInfo friendInfo) {

    }

    /**
     * 更新UI，如重新更新按钮状态
     */
    protected void updateUIWithFriendState() {

    }

    /**
     * Acts only when the new record is the same user and Utils.isUserInfoChanged reports a change;
     * it then updates the shown name, the IM cache with the current portrait field, and posts a
     * staff update event.
     */
    private void refreshUserInfo(StaffInfo newStaff) {
        if (staffInfo.getUserId().equals(newStaff.getUserId())) {
            // 如果用户信息发生了变更则刷新用户信息
            if (Utils.isUserInfoChanged(staffInfo, newStaff)) {
                UserInfo newUserInfo = new UserInfo(newStaff.getUserId(),
                        TextUtils.isEmpty(newStaff.getAlias()) ? newStaff.getName() : newStaff.getAlias(),
                        Uri.parse(portrait));
                if (showName != null) {
                    showName.setText(TextUtils.isEmpty(newStaff.getAlias()) ? newStaff.getName() : newStaff.getAlias());
                }
                IMTask.IMKitApi.refreshUserInfoCache(newUserInfo);
                RongContext.getInstance().getEventBus()
                        .post(new Event.StaffInfoUpdateEvent(newStaff, getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
            }
        }
    }

    /**
     * Asks the server whether the staff is starred, then sets chat button visibility by role.
     */
    protected void initStarContactInfo() {
        if (staffInfo != null) {
            UserTask.getInstance().getStarContact(staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    // Skips the update if the view was never built.
                    if (rootView == null) {
                        return;
                    }
                    if (staffInfo != null) {
                        favContactView.setVisibility(View.VISIBLE);
                    } else {
                        favContactView.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Runs outside the null guard above, so staffInfo must be non-null; on one's own profile
        // chat and the host activity's option menu are hidden.
        if (staffInfo.getUserId().equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
            llChatButton.setVisibility(View.GONE);
            if (getActivity() instanceof UserDetailActivity) {
                ((UserDetailActivity) getActivity()).setOptionVisible(View.GONE);
            }
        } else if (!CacheTask.getInstance().getMyStaffInfo().isExecutive() && staffInfo.isExecutive()) {
            // A non-executive viewing an executive gets chat only when isFriend reports true and
            // the screen is not in search-select mode.
            llChatButton.setVisibility(View.GONE);
            FriendTask.getInstance().isFriend(staffInfo.getUserId(), new SimpleResultCallback<Boolean>() {
                @Override
                public void onSuccessOnUiThread(Boolean result) {
                    KLog.i(result);
                    if (Boolean.TRUE.equals(result) && !isFromSearchSelect) {
                        llChatButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        }


    }

    /**
     * ACTION_DIAL only prefills the dialer, so no call permission is needed; if no activity
     * handles it, the exception is caught and a toast shown while attached.
     */
    protected void dial(String phoneNumber) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.rce_unavailable_function, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    /**
     * Titles the private conversation with the alias if non-empty, else the name, then finishes
     * the detail activity.
     */
    private void onTextChatClick(View view) {
        String displayName = this.name;
        if (!TextUtils.isEmpty(this.alias)) {
            displayName = this.alias;
        }
        if (getActivity() != null) {
            IMTask.IMKitApi.startConversation(getActivity(), Conversation.ConversationType.PRIVATE, userId,
                    displayName);
            getActivity().finish();
        }
    }


    /**
     * Shows or hides the superior row and its divider together.
     */
    protected void setSuperiorVisibility(boolean visible, View rootView) {
        rootView.findViewById(R.id.liv_superior).
                setVisibility(visible ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.view_divider_superior).
                setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Binds the views and sets chat, call and moments visibility from the search-select flag and
     * feature config; the layout is also kept in view.
     */
    private RelativeLayout initView(LayoutInflater inflater, ViewGroup container) {
        view = (RelativeLayout) inflater.inflate(R.layout.rce_fragment_base_user_detail, container, false);
        detailInfoLayout = view.findViewById(R.id.ll_detail_info);
        basicInfoLayout = view.findViewById(R.id.ll_user_basic_info);

        personalPortrait = (AsyncImageView) view.findViewById(R.id.img_user_portrait);
        showName = view.findViewById(R.id.tv_show_name);
        llChatButton = view.findViewById(R.id.ll_chat_button_group);
        favContactView = view.findViewById(R.id.view_favContact);

        btFriend = view.findViewById(R.id.button_friend);
        tvFriendRequestContent = view.findViewById(R.id.tv_friend_request_content);

        btnStartCallLayout = view.findViewById(R.id.btn_start_call_layout);
        momentLayout = view.findViewById(R.id.ll_personal_moments);
        friendRequestLayout = view.findViewById(R.id.ll_friend_request_content);
        genderView = view.findViewById(R.id.view_gender);
        staffNumberTextView = view.findViewById(R.id.tv_staff_number);
        companyTextView = view.findViewById(R.id.tv_company);

        if (isFromSearchSelect) {
            llChatButton.setVisibility(View.GONE);
            view.findViewById(R.id.btn_start_conversation_layout).setVisibility(View.GONE);
        }

        // The call button is hidden in search-select mode or when both audio and video are off;
        // otherwise it is shown only if conference calls are enabled for the user's type, else it
        // keeps the layout default.
        if (isFromSearchSelect || (!FeatureConfigManager.getInstance()
                .getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)
                &&
                !FeatureConfigManager.getInstance()
                        .getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO))) {
            btnStartCallLayout.setVisibility(View.GONE);
        } else {
            // Example: a STAFF user depends on conferenceCallEnableAsStaff, anyone else on
            // conferenceCallEnableAsVisitor.
            if (myStaffInfo.getUserType().equals(UserType.STAFF)) {
                if (FeatureConfigManager.getInstance().conferenceCallEnableAsStaff()) {
                    btnStartCallLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor()) {
                    btnStartCallLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Both the button and its surrounding layout start the chat.
        view.findViewById(R.id.btn_start_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextChatClick(v);
            }
        });

        view.findViewById(R.id.btn_start_conversation_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextChatClick(v);
            }
        });
        // Moments appear only when the module is enabled and not in search-select mode.
        if (MomentModule.isEnabled() && !isFromSearchSelect) {
            view.findViewById(R.id.ll_personal_moments).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_personal_moments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MomentModule.startPrivateMomentActivity(v, userId, null);
                }
            });
        }

        // The watermark carries the current user's name; the moments row gets transparent styling
        // only if it was made visible above.
        if (isOpenWaterMark) {
            String staffName = CacheTask.getInstance().getMyStaffInfo().getName();
            WaterMark watermark = new WaterMark.Builder(getActivity()).setContent(staffName).build();
            view.setBackground(watermark.getBitmapDrawable());
            if (momentLayout.getVisibility() == View.VISIBLE) {
                view.findViewById(R.id.tv_personal_moments).setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                view.findViewById(R.id.view_divider_pm_top).setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
            }
        }

        return view;
    }

    /**
     * Reads the detail text at tap time, so later setDetail calls are picked up; an empty number
     * does nothing.
     */
    protected void initCellPhoneAction(View rootView) {
        final ListItemTextView livCellPhone = (ListItemTextView) rootView.findViewById(R.id.liv_cellphone);
        livCellPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(livCellPhone.getDetail())) {
                    dial(livCellPhone.getDetail());
                }
            }
        });
    }


    /**
     * Null until onViewCreated's relationship request succeeds.
     */
    protected FriendRelationship getFriendRelationship() {
        return friendRelationship;
    }

    protected boolean isFromFriendRequestList() {
        return fromFriendRequestList;
    }

    protected boolean isFromSearchSelect() {
        return isFromSearchSelect;
    }

    /**
     * Applies edit results: a non-empty alias is stored locally and sent to the server with no
     * callback, then the shown name, an alias-change event, the IM cache and, when flagged, the
     * star marker are refreshed; a null intent does nothing.
     */
    public void updateBaseInfo(Intent intent) {
        if (intent != null) {
            String alias = intent.getStringExtra(Const.ALIAS);
            boolean favChanged = intent.getBooleanExtra(Const.FAV_CONTACT_CHANGED, false);
            if (!TextUtils.isEmpty(alias)) {
                this.alias = alias;
                staffInfo.setAlias(alias);
                UserTask.getInstance().updateStaffAlias(staffInfo.getUserId(), this.alias, null);
            }
            // Fallback order is alias, name, restored displayName; example: alias "" and name ""
            // with displayName "Li" give "Li".
            String showName = !TextUtils.isEmpty(this.alias) ? this.alias
                    : TextUtils.isEmpty(name) ? displayName : name;

            // Posted even when no new alias arrived.
            RongContext.getInstance().getEventBus()
                    .post(new Event.AliasChangedEvent(userId, this.alias, getActivity().getIntent().getIntExtra(Const.POSITION, -1)));

            this.showName.setText(showName);

            // Generates a portrait from name and id when none is set, for example after a restore
            // without PORTRAIT.
            if (TextUtils.isEmpty(portrait)) {
                portrait = DefaultPortraitGenerate.generateDefaultAvatar(name, userId);
            }

            UserInfo newInfo = new UserInfo(userId, showName, Uri.parse(portrait));
            IMTask.IMKitApi.refreshUserInfoCache(newInfo);
            // Flips the marker's current visibility instead of asking the server again.
            if (favChanged) {
                UserTask.getInstance().onStarContactChanged();
                favContactView.setVisibility(favContactView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A gender value of 1 selects the man icon, any other value the women icon; the company row is
     * shown with companyName, which may be empty.
     */
    private void updateStaffInfo(StaffInfo staffInfo) {
        KLog.i(staffInfo);
        genderView.setBackgroundResource(staffInfo.getExtra1() == 1 ? R.drawable.rce_ic_man : R.drawable.rce_ic_women);
        staffNumberTextView.setText(staffInfo.getStaffNo());

        try {
            companyTextView.setText(companyName);
            companyTextView.setVisibility(View.VISIBLE);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Stores the observer in the protected field; nothing in this class calls it.
     */
    public void setOptionObserver(OptionShowObserver optionShowObserver) {
        this.optionShowObserver = optionShowObserver;
    }


    /**
     * Single-method callback taking a visibility flag; extends ITaskObserver.
     */
    public interface OptionShowObserver extends ITaskObserver {
        void showOption(boolean visible);

    }

    /**
     * An empty superior id hides the row at once; otherwise the row is shown only if the fetched
     * name is non-empty, and the detail is set in both cases.
     */
    protected void updateManagerInfo(String superiorId, final View rootView) {
        if (TextUtils.isEmpty(superiorId)) {
            setSuperiorVisibility(false, rootView);
        } else {
            UserTask.getInstance().getStaffInfo(superiorId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo result) {
                    setSuperiorVisibility(!TextUtils.isEmpty(result.getName()), rootView);
                    ((ListItemTextView) rootView.findViewById(R.id.liv_superior)).setDetail(result.getName());
                    // With the watermark on, the superior row gets a transparent hover background.
                    if (isOpenWaterMark)
                        ((ListItemTextView) rootView.findViewById(R.id.liv_superior)).setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                }
            });
        }
    }

    /**
     * No-op until initView has bound the layout.
     */
    protected void setFriendRequestContentVisible(boolean visible) {
        if (friendRequestLayout != null) {
            if (visible) {
                friendRequestLayout.setVisibility(View.VISIBLE);
            } else {
                friendRequestLayout.setVisibility(View.GONE);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getPortrait() {
        return portrait;
    }

    /**
     * A null company shows a fixed notice string, hides the staff number and adds a lock icon,
     * except for the ids "office_robot" and "meeting_robot", which get empty text; a non-null
     * company only sets the text.
     */
    public void setCompany(String company) {
        if (company == null) {
            if (!("office_robot".equals(staffInfo.getUserId()) || "meeting_robot".equals(staffInfo.getUserId()))) {
                companyTextView.setText("详细数据已加密");
                staffNumberTextView.setVisibility(View.GONE);
                companyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.rce_ic_lock, 0, 0, 0);
            } else {
                companyTextView.setText("");
            }

        } else {
            companyTextView.setText(company);

        }
    }
}
