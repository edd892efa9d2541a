/*
 * Settings screen that links a set of rows to ARouter routes, cache clearing, log upload, a logout
 * confirmation and a gesture-password switch. onCreate binds the views, registers listeners and
 * reads the first stored UserInfo from Realm. onResume re-reads that user, asks the presenter for
 * the current gesture setting and shows the default home page name. The gesture switch and
 * onActivityResult pass the user's account and token to the presenter, which reaches this screen
 * back through the StatusView methods. The realm field is shared by onCreate, onResume,
 * uploadZipLog and the handler, and onDestroy closes whatever instance it holds last.
 */
package com.iflytek.setting;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.compatible.update.UpdateCallBackManager;
import com.iflytek.gesture.GestureContract;
import com.iflytek.gesture.GestureManager;
import com.iflytek.gesture.GestureStatusPresenter;
import com.iflytek.gesture.SetGestureLockActivity;
import com.iflytek.home.util.CommUtils;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivitySettingsecondpageBinding;
import com.iflytek.storage.disk.FileUtil;
import com.iflytek.storage.disk.ZipUtil;
import com.iflytek.storage.model.UserInfo;
import com.jakewharton.rxbinding.view.RxView;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Registered under this route path, so other screens open it through ARouter rather than by class.
 */
@Route(path = "/iflyapp/SettingSecondPage")
public class SettingSecondPageActivity extends DataBindingActivity<ActivitySettingsecondpageBinding, ViewDataBinding> implements View.OnClickListener, GestureContract.StatusView {

    private TextView titleTextView;
    private LinearLayout infoUpdateLayout;
    private LinearLayout infoAboutLayout;
    private LinearLayout infoHelpLayout;
    private LinearLayout uploadZiplogLayout;
    private LinearLayout default_homepage;
    private TextView default_homepage_text;
    private LinearLayout resetPwd;
    private LinearLayout notifcationLayout;
    private LinearLayout cacheLayout;
    private Button mButton;
    private AlertView alertView;
    private Realm realm;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private LinearLayout mLeftBtnLayout;
    private Boolean isfirst;
    private CommUtils commUtils;
    /**
     * Message codes that mHandler switches on; any other code only reaches the base Handler.
     */
    private final static int HANDLEDATA = 0x100001;
    private final static int TOKENERROR = 0x100002;
    /**
     * appNames and appIds are paired by index, and appNames holds one extra entry so the fallback
     * index from getPos (appIds.length, 13) still lands on an element.
     */
    private String[] appNames = new String[]{"考勤", "会议室", "订餐", "TM", "班车", "商机管理", "关键任务", "讯飞知道", "移动HR", "日程管理", "OA", "报修系统", "学习平台","首页"};
    private String[] appIds = new String[]{"10001", "10002", "10003", "10004", "10005", "10006", "10007", "10008", "10009", "10010", "10011", "10012", "10013"};
    private UserInfo mUserInfo = null;

    GestureContract.StatusPresenter presenter;
    PromptDialog promptDialog;

    /**
     * Creates the dialog lazily; showLoading creates it the same way, so both paths share one
     * instance.
     */
    PromptDialog getPromptDialog() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        return promptDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settingsecondpage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);
        infoHelpLayout = mViewBinding.infoHelpLayout;
        infoUpdateLayout = mViewBinding.infoUpdateLayout;
        infoAboutLayout = mViewBinding.infoAboutLayout;
        uploadZiplogLayout = mViewBinding.uploadZiplogLayout;
        default_homepage = mViewBinding.defaultHomepage;
        default_homepage_text = mViewBinding.defaultHomepageText;
        mButton = mViewBinding.infoExitBtn;
        resetPwd = mViewBinding.infoPasswordLayout;
        resetPwd.setOnClickListener(this);
        notifcationLayout = mViewBinding.notificationLayout;
        notifcationLayout.setOnClickListener(this);
        cacheLayout = mViewBinding.infoCacheLayout;
        cacheLayout.setOnClickListener(this);
        titleTextView.setText("设置");
        infoHelpLayout.setOnClickListener(this);
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap starts one update action. If no update listener is registered, the click does
        // nothing.
        RxView.clicks(infoUpdateLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UpdateCallBackManager.getInstance().getUpdateClickListener() != null) {
                    UpdateCallBackManager.getInstance().getUpdateClickListener().onClick(SettingSecondPageActivity.this, true);
                }
            }
        });
        infoAboutLayout.setOnClickListener(this);
        uploadZiplogLayout.setOnClickListener(this);
        mLeftBtnLayout.setOnClickListener(this);
        default_homepage.setOnClickListener(this);
        mButton.setOnClickListener(this);
        isfirst = true;
        // This Realm instance stays in the field until onDestroy closes it; mUserInfo stays null
        // when no UserInfo row exists.
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userList = realm.where(UserInfo.class).findAll();
        if (userList.size() != 0) {
            mUserInfo = userList.first();
        }

        // infoExitBtn is the same view as mButton, and a later setOnClickListener replaces the
        // earlier one, so a tap on this button goes straight to exit() rather than to onClick.
        mViewBinding.infoExitBtn.setOnClickListener(v -> exit());

        mViewBinding.setGesturePasswordLayout.setOnClickListener(v -> {
            // With no stored gesture password (empty string), the lock screen opens with
            // SET mode; otherwise it opens in REPEAT mode.
            if(GestureManager.getInstance().getGesturePasswordStr().equals("")){
                ARouter.getInstance().build("/iflyapp/SetGestureLockActivity")
                        .withInt(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, SetGestureLockActivity.INTENT_ACTION_MODE_SET).navigation();
            } else {
                ARouter.getInstance().build("/iflyapp/SetGestureLockActivity")
                        .withInt(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, SetGestureLockActivity.INTENT_ACTION_MODE_REPEAT).navigation();
            }
        });

        mViewBinding.loginDeviceManagerLayout.setOnClickListener(v -> {
            ARouter.getInstance().build("/iflyapp/DeviceManagerActivity").navigation();
        });

        // isChecked is read after the click has already toggled the switch, so the value sent is
        // the state the user just chose.
        mViewBinding.gesturePasswordSwitch.setOnClickListener(v -> {
            presenter.setGestureStatus(mViewBinding.gesturePasswordSwitch.isChecked(), mUserInfo.getUserAccount(), mUserInfo.getToken());
        });

        // Clicks are delivered only after onCreate returns, so the presenter set here exists
        // before any switch handler runs.
        setPresenter(new GestureStatusPresenter(this));
    }

    /**
     * The confirmation dialog is built once and reused on later calls. setCancelable(false) forces
     * the user to choose one of its two buttons, which exitOnItemClickListener handles.
     */
    public void exit() {
        if (alertView == null) {
            AlertView.Builder builder = new AlertView.Builder()
                    .setContext(this)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(getString(R.string.confirm_exit))
                    .setDestructive(getString(R.string.cancel), getString(R.string.exit))
                    .setOnItemClickListener(exitOnItemClickListener);
            alertView = new AlertView(builder);
            alertView.setCancelable(false);
        }
        alertView.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Ids not listed here, such as the update row that RxView handles,
        // do nothing.
        int id = view.getId();
        if (id == R.id.info_help_layout) {
            //跳转到用户反馈界面
            ARouter.getInstance().build("/iflyapp/Feedback").navigation();
        } else if (id == R.id.info_about_layout) {
            //跳转到关于页面
            ARouter.getInstance().build("/iflyapp/about").navigation();
        } else if (id == R.id.upload_ziplog__layout) {
            uploadZipLog();
        } else if (id == R.id.mLeftBtnView) {
            this.finish();
        } else if (id == R.id.default_homepage) {//默认首页设置
            ARouter.getInstance().build("/iflyapp/DefaulyHomepage").navigation();
        } else if (id == R.id.info_password_layout) {
            ARouter.getInstance().build("/iflyapp/OldPassWord").navigation();
        } else if (id == R.id.notification_layout) {
            ARouter.getInstance().build("/reckit/SetNotificationActivity").navigation();
        } else if (id == R.id.info_cache_layout) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否清除缓存？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Both paths are siblings of the files directory. For example,
                                    // if getFilesDir() is <data>/files, the paths are
                                    // <data>/app_webview and <data>/cache.
                                    String webviewCacheDirPath = getFilesDir().getParent() + "/app_webview";
                                    String cacheDir = getFilesDir().getParent() + "/cache";

                                    trimCache(webviewCacheDirPath);
                                    trimCache(cacheDir);
                                    // trimCache swallows its own errors, so this toast appears
                                    // whether or not the deletion worked.
                                    Toast.makeText(SettingSecondPageActivity.this, "清理成功", Toast.LENGTH_SHORT).show();
                                }
                            })
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .show();
        }
    }

    //清除缓存
    private void trimCache(String path) {
        // Only a directory is removed, together with the directory itself. A missing path or a
        // plain file is ignored, and any exception is printed and swallowed.
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works depth-first, deleting each child before its parent. The first failure stops the walk
     * and returns false, leaving the remaining entries in place. A plain file skips the loop and
     * is deleted directly.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir != null && dir.delete();
    }

    /**
     * 消息和数据处理
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so the UI work below happens on the UI thread whatever
            // thread posted the message. Both cases call msg.obj.toString(), so senders must set
            // obj.
            switch (msg.what) {
                case HANDLEDATA: {
                    isfirst = true;
                    LogUtils.info("最终============+++++++++" + msg.obj.toString());
                    break;
                }

                case TOKENERROR: {
                    // Skipped while the activity is finishing. Otherwise the stored token of the
                    // first UserInfo is blanked inside a transaction, and the user is sent to
                    // LoginActivity while this screen finishes.
                    if (!SettingSecondPageActivity.this.isFinishing()) {
                        ToastUtil.show(msg.obj.toString() + "，请重新登录");
                        realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                                userInfo.setToken("");
                            }
                        });
                        // The field now holds a closed instance; onResume and onDestroy both check
                        // isClosed before they use it again.
                        realm.close();
                        startActivity(new Intent(SettingSecondPageActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;

                }
            }
            super.handleMessage(msg);
        }
    };


    private OnItemClickListener exitOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // Position 1 is the second argument to setDestructive, the exit button. Position 0,
            // cancel, has no action here.
            switch (position) {
                case 1:
                    LoginTaskManager.getInstance().exit(ExitReason.NORMAL);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The handler or uploadZipLog may have closed the field's instance, so a fresh one is
        // opened before the query.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        RealmResults<UserInfo> userList = realm.where(UserInfo.class).findAll();
        if (userList.size() != 0) {
            mUserInfo = userList.first();
        }
        // Runs on every return to the screen, so the switch reflects the current setting,
        // including one changed on another screen.
        presenter.getSettingStatus();

        /**
         * 判断默认首页
         */
        if (mUserInfo != null && mUserInfo.getLoginApplication() != null) {
            // For example, loginApplication "10003" gives index 2 and the third name, while an
            // unknown id gives index 13 and the last name.
            default_homepage_text.setText(appNames[getPos(mUserInfo.getLoginApplication())]);
        }
    }

    // 未匹配的应用id返回appIds.length，对应appNames最后一项
    private int getPos(String id) {
        for (int i = 0; i < appIds.length; i++) {
            if (id.equals(appIds[i])) {
                return i;
            }
        }
        return appIds.length;
    }

    @Override
    public void initView() {

    }

    public void uploadZipLog() {
        try {
            // Zips the log folder first. If zipping throws, the outer catch shows the failure
            // toast. If no zip file exists afterwards, the method stops before any network call.
            ZipUtil.zipFolder(SysCode.IFLYSSEPLATFORM_LOG_PATH, SysCode.IFLYSSEPLATFORM_LOG_ZIP_PATH);
            File file = new File(SysCode.IFLYSSEPLATFORM_LOG_ZIP_PATH);
            if (!file.exists()) {
                ToastUtil.show("没有日志信息，上传失败！");
                return;
            }
            // Realm is opened only to refresh mUserInfo and is closed in finally, so onResume
            // later finds the field closed and reopens it.
            realm = Realm.getDefaultInstance();
            try {
                RealmResults<UserInfo> userList = realm.where(UserInfo.class).findAll();
                if (userList.size() != 0) {
                    mUserInfo = userList.first();
                }
                Map<String, String> map = new HashMap<>();
                map.put("userAccount", mUserInfo.getUserAccount());
                map.put("token", mUserInfo.getToken());
                map.put("fileName", file.getName());
                map.put("methodCode", "B100000000");

                // Sends a multipart POST with the zip as the "selectedFile" part and the account,
                // token, file name and method code as form params. execute returns at once, and
                // the outcome arrives on MyStringCallback.
                OkHttpUtils.post().addFile("selectedFile", file.getName(), file).url(MethodCode.UPDATEUSERIMAGE).params(map).build().execute(new MyStringCallback());
            } finally {
                realm.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("没有日志信息或日志已上传，上传失败！");
        }
    }

    /**
     * onBefore and onAfter change the window title around the request. Success needs the "result"
     * field to equal "true", ignoring case. The zip and the log folder's files are then removed,
     * so the next upload starts from new logs. A response without "result" throws JSONException,
     * which is only printed, so no toast appears.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            setTitle("loading...");
        }

        @Override
        public void onAfter(int id) {
            setTitle("Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.show("上传日志失败");
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                KLog.i(response);
                if ("true".equalsIgnoreCase(jsonObject.getString("result"))) {
                    ToastUtil.show("上传日志成功！");
                    FileUtil.deleteFile(SysCode.IFLYSSEPLATFORM_LOG_ZIP_PATH);
                    FileUtil.clearFiles(new File(SysCode.IFLYSSEPLATFORM_LOG_PATH));
                } else {
                    ToastUtil.show("上传日志失败！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts nested showLoading calls, so the dialog appears on the first call and is dismissed
     * only by the matching last cancelLoading. For example, show, show, cancel leaves 1 and the
     * dialog stays up; one more cancel reaches 0 and dismisses it.
     */
    int loadingCount = 0;

    @Override
    public void updateStatus(boolean check) {
        // setChecked does not fire the click listener, so syncing the switch here sends no new
        // request to the presenter.
        mViewBinding.gesturePasswordSwitch.setChecked(check);
    }

    @Override
    public void updateFail() {
        // Opened with a request code so that the result comes back to onActivityResult.
        ARouter.getInstance().build("/iflyapp/SetGestureLockActivity")
                .navigation(this, SysCode.REQUEST_CODE_REQUEST_SET_GESTURE_FOR_OPEN);
    }

    @Override
    public void setPresenter(GestureContract.StatusPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        // When a load is already showing, the call only raises the count and does not open a
        // second dialog.
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        // Any count other than 1 is just decremented; only the call that takes it from 1 to 0
        // dismisses the dialog.
        if (loadingCount != 1) {
            loadingCount--;
            return;
        }


        loadingCount--;
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is dereferenced here, so setPresenter from onCreate must have run. Realm is
        // closed only if the field still holds an open instance.
        presenter.unsubscribe();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code under this request code turns the gesture password on again, using the
        // current user's account and token.
        if (requestCode == SysCode.REQUEST_CODE_REQUEST_SET_GESTURE_FOR_OPEN && resultCode == SysCode.RESULT_CODE_SET_GESTURE_FOR_OPEN_SUCCEED) {
            presenter.setGestureStatus(true, mUserInfo.getUserAccount(), mUserInfo.getToken());
        }
    }
}
