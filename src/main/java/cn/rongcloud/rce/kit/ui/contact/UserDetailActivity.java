/*
 * Shows one user's profile, identified by the user ID in the launching intent, by hosting a detail
 * fragment. Staff info is requested through UserTask with two callbacks: the local one builds the
 * fragment and fills the name, alias and portrait fields, and the server one replaces the held
 * info and pushes it into any existing fragment. The fragment class depends on both the viewed
 * user's type and the current user's type. The action-bar option opens the profile-settings screen
 * with request code 41, whose result goes to the fragment; other successful results are passed
 * down through every fragment and its children. EventBus registration spans onCreate to onDestroy,
 * and the call button starts a multi-party call or offers a one-to-one video or voice call.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.call.CallContext;
import cn.rongcloud.rce.kit.ui.call.CallOpeningActivity;
import cn.rongcloud.rce.kit.ui.setting.SetUserProfileActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import com.githang.statusbar.StatusBarCompat;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseActivity {

    /**
     * Keys under which onSaveInstanceState stores the portrait URL and the display name.
     */
    public static final String PORTRAIT = "PORTRAIT";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    private StaffInfo staffInfo;
    private String userId;
    private String portrait;
    private String name;
    private String alias;
    /**
     * Null until the local staff-info callback adds a fragment; every use checks for null first.
     */
    UserDetailBaseFragment fragment;
    /**
     * The current user's own info from the cache; addFragment and onCallButtonClick branch on its
     * user type.
     */
    private StaffInfo myStaffInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra(Const.USER_ID);
        // Activity requires super.onCreate to run even when the screen is about to close, so it is
        // called before finish on this early-exit path.
        if (TextUtils.isEmpty(userId)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_user_base_detail);
        initStaffInfo();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (portrait != null) {
            outState.putString(PORTRAIT, portrait);
        }

        // The saved display name is the alias when it is non-empty and the name otherwise; both
        // stay null until the local callback has run.
        outState.putString(DISPLAY_NAME, TextUtils.isEmpty(alias) ? name : alias);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Stored so that setOptionVisible and the fragment's option observer can reach the action
        // bar later.
        this.actionBar = actionBar;
        if (!TextUtils.isEmpty(userId)) {
            // On the current user's own profile the option button stays hidden; the observer in
            // addFragment follows the same rule.
            if (userId.equals(IMTask.IMKitApi.getCurrentUserId())) {
                actionBar.setOptionVisible(View.GONE);
            }
        }
        this.actionBar.setBackgroundColor(getResources().getColor(R.color.status_color_user));
        this.actionBar.setBackDrawable(getDrawable(R.drawable.rce_ic_nav_back_white));
        this.actionBar.setOptionDrawable(getDrawable(R.drawable.rce_ic_nav_option_more_white));
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_color_user), false);
    }

    @Override
    public void onOptionClick() {
        Intent intent = new Intent(this, SetUserProfileActivity.class);
        intent.putExtra(Const.USER_ID, userId);
        intent.putExtra(Const.USER_ALIAS, alias);
        intent.putExtra(Const.USER_NAME, name);
        intent.putExtra(Const.STAFF_INFO, staffInfo);
        // Request code 41 is matched in onActivityResult to route the edited profile back to the
        // fragment.
        startActivityForResult(intent, 41);
    }

    public void setOptionVisible(int visibility) {
        // Calls made before the action bar exists are dropped.
        if (actionBar == null) return;
        actionBar.setOptionVisible(visibility);
    }

    private void initStaffInfo() {
        myStaffInfo = CacheTask.getInstance().getMyStaffInfo();

        // Only this local callback creates the fragment. It accepts data when no fragment exists
        // yet, nothing is held yet or the version is higher; a server reply that came first (held
        // before any fragment) is the newer and is shown.
        SimpleResultCallback<StaffInfo> localListener = new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo data) {
                if (data != null && (fragment == null || UserDetailActivity.this.staffInfo == null
                        || UserDetailActivity.this.staffInfo.getVersion() < data.getVersion())) {
                    // Example: a server reply with version 5 is held first, then local data with
                    // version 3 arrives while fragment is null. The outer test passes because no
                    // fragment exists, but this test fails, so the fragment is built from version
                    // 5. If a fragment already exists and local version 6 beats the held 5, the
                    // held info is replaced and addFragment runs again with it.
                    if (fragment != null || UserDetailActivity.this.staffInfo == null) {
                        UserDetailActivity.this.staffInfo = data;
                    }

                    addFragment(UserDetailActivity.this.staffInfo);

                    // Fills name, alias and portrait, which onOptionClick and onSaveInstanceState
                    // read.
                    initBaseStaffInfo(UserDetailActivity.this.staffInfo);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                KLog.i(UserDetailActivity.this.TAG, "get staff from local error: " + errorCode);
            }
        };
        SimpleResultCallback<StaffInfo> serverListener = new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo data) {
                // Because && binds tighter than ||, the update is accepted when data is non-null
                // and nothing is held or its version is higher, or whenever
                // Utils.isUserInfoChanged reports a change. Example: held version 4 and reply
                // version 4 with a changed name pass only through the second clause.
                if (data != null && (UserDetailActivity.this.staffInfo == null
                        || UserDetailActivity.this.staffInfo.getVersion() < data.getVersion())
                        || Utils.isUserInfoChanged(UserDetailActivity.this.staffInfo, data)) {
                    UserDetailActivity.this.staffInfo = data;

                    // The server callback never creates the fragment; if it arrives first, the
                    // info is held until the local callback builds the fragment from it. The name,
                    // alias and portrait fields are not refreshed here.
                    if (fragment != null) {
                        fragment.upDateStaffInfo(UserDetailActivity.this.staffInfo);
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                KLog.i(UserDetailActivity.this.TAG, "get staff from server error: " + errorCode);
            }
        };
        UserTask.getInstance().getStaffInfo(userId, localListener, serverListener);
    }

    private void addFragment(StaffInfo staffInfo) {
        if (staffInfo != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A staff profile is shown with the visitor layout when the current user is a visitor;
            // only VISITOR and STAFF have cases.
            switch (staffInfo.getUserType()) {
                case VISITOR:
                    fragment = VisitorDetailFragment.newInstance(staffInfo);
                    break;
                case STAFF:
                    if (myStaffInfo.getUserType() == UserType.VISITOR) {
                        fragment = VisitorDetailFragment.newInstance(staffInfo);
                    } else {
                        fragment = IflyStaffDetailFragment.newInstance(staffInfo);
                    }
                    break;
            }
            transaction.add(R.id.detail_content, fragment);
            // The commit runs synchronously, so the fragment is attached before its observer is
            // set. Allowing state loss avoids an exception when the asynchronous callback lands
            // after the state has been saved.
            transaction.commitNowAllowingStateLoss();
            fragment.setOptionObserver(new UserDetailBaseFragment.OptionShowObserver() {
                @Override
                public void showOption(boolean isShow) {
                    if (!userId.equals(IMTask.IMKitApi.getCurrentUserId())) {
                        actionBar.setOptionVisible(isShow ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    private void initBaseStaffInfo(StaffInfo staffInfo) {
        name = staffInfo.getName();
        // A null alias falls back to the name, but an empty alias is kept; readers that test
        // TextUtils.isEmpty(alias) then fall back to name themselves.
        alias = staffInfo.getAlias() == null ? staffInfo.getName() : staffInfo.getAlias();
        portrait = staffInfo.getPortraitUrl();
    }

    private void updateFragmentInfo(Intent data) {
        if (fragment != null) {
            fragment.updateBaseInfo(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are routed; any other result goes to the superclass alone.
        if (resultCode == RESULT_OK) {
            if (requestCode == 41) {
                if (data != null) {
                    updateFragmentInfo(data);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
                FragmentManager fm = getSupportFragmentManager();

                // Each top-level fragment receives the result, and handleResult then passes it to
                // that fragment's children.
                for (int i = 0; i < fm.getFragments().size(); i++) {
                    Fragment frag = fm.getFragments().get(i);
                    if (frag == null) {
                        Log.w(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
                    } else {
                        handleResult(frag, requestCode, resultCode, data);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Depth-first: a fragment gets the result before its children, and null children are skipped.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        frag.onActivityResult(requestCode, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. An event that arrives before
     * the fragment exists is dropped.
     */
    public void onEventMainThread(Event.FriendInfoEvent event) {
        FriendInfo friendInfo = event.getFriendInfo();
        if (fragment != null) {
            fragment.updateFriendInfo(friendInfo);
        }
    }

    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onCallButtonClick(View v) {
        boolean callEnable;
        //查看他人
        if (myStaffInfo.getUserType().equals(UserType.STAFF)) {
            //员工
            callEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
        } else {
            //访客
            callEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
        }
        if (callEnable) {
            // The call screen receives a one-member list holding the viewed user, tagged as coming
            // from a conversation.
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add(userId);
            Intent callIntent = new Intent(this, CallOpeningActivity.class);
            //来自单聊
            callIntent.putExtra(Const.FROM_WHERE, Const.FROM_CONVERSATION);
            callIntent.putStringArrayListExtra(Const.ADD_MEMBERS, userIds);
            startActivity(callIntent);
        } else {
            buildMultiDialog();
        }
    }

    private void buildMultiDialog() {
        OptionsPopupDialog dlg = OptionsPopupDialog.newInstance(this,
                new String[] {getString(R.string.rce_start_video), getString(R.string.rce_start_voice),})
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {

                        // The option indices follow the array order: 0 is video and 1 is voice.
                        if (which == 0) {
                            /*单对单视频 */
                            CallContext.startSingleVideoCall(UserDetailActivity.this, userId);
                        } else if (which == 1) {
                            /*单对单语音 */
                            CallContext.startSingleAudioCall(UserDetailActivity.this, userId);
                        }
                    }
                });
        dlg.show();
    }
}
