/*
 * Runs the personal-center tab. It fills the header from the first locally stored UserInfo record
 * and sends taps on its tiles to ARouter routes, web pages or confirmation dialogs. A new avatar
 * goes from a TakePhoto pick or capture, through compression and a multipart upload, and back into
 * the header through Glide. Avatar replies from the server pass through a main-looper Handler
 * keyed by message codes. Most handlers open the default Realm, take the first UserInfo, read its
 * fields and close it, so mUserInfo and realm are shared across callbacks. Helper methods write
 * attendance reminders into the system calendar, creating a dedicated calendar when none matches,
 * and decode a seven-bit weekday mask.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.base.camera.CameraHelper;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.compatible.datachange.DataChangeCallBackManager;
import com.iflytek.home.picker.PopUpDialog;
import com.iflytek.home.picker.dataPicker.WheelDayPicker;
import com.iflytek.home.picker.dataPicker.WheelTimePicker;
import com.iflytek.home.ui.main.webview.BusinessActivity;
import com.iflytek.home.ui.main.webview.UnifiedWebviewActivity;
import com.iflytek.home.view.CircleImageView;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnDismissListener;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.annotation.aspect.Permission;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.view.TimeTextView;
import com.iflytek.storage.model.CalendersCycleInfo;
import com.iflytek.storage.model.CalendersInfo;
import com.iflytek.storage.model.UserInfo;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

/**
 * 个人中心
 */

@Route(path = "/iflyapp/UserCentralFragment")
public class UserCentralFragment extends TakePhotoFragment implements View.OnClickListener {

    /**
     * Tile containers wired to onClick in onCreateView; dia_layout is hidden right after lookup
     * but still gets a listener, so making it visible again is enough to make it work.
     */
    private LinearLayout kpxx,dia_layout,setting_toSecondPage, hr_action1, hr_action2, hr_action3, hr_action4;
    private LinearLayout messageRemind;
    /**
     * Counters filled by getDiaCount from the ownCount, acceptCount and comRanking fields of the
     * server reply.
     */
    private TimeTextView myDiaCount, sendDiaCount, levelDiaCount;


    /**
     * resetRegAlertView is built once per view in onViewCreated; exitAlertView is built on the
     * first exit tap and reused after that.
     */
    private AlertView alertView, exitAlertView, resetRegAlertView;

    /**
     * Message codes for mHandler. Each constant here and below has its own value (0x100001 is not
     * 0x10001), so the switch cases never collide.
     */
    private static final int HANDLEDATA = 0x100001;
    private static final int TOKENERROR = 0x100002;

    private LinearLayout mLeftBtnLayout, mRightBtnLayout;
    private TextView titleTextView,nameTextView, detailTextView, info_detailcode;
    private ImageView mLeftImageView, mRightImageView;
    private CircleImageView headImageView;
    /**
     * Bound to info_setting_layout; tapping it opens the reset-registration dialog.
     */
    private LinearLayout settingLayout;

    private View businessCardView;

    private Bitmap bitmap;

    private static final int SELECTPICTURE = 0X10001;

    private static final int DOWNLOADHEADIMG = 0X10002;

    private static final int DOWNLOADHEADIMGERROR = 0X10003;

    private PromptDialog mPromptDialog;

    /**
     * Refreshed from the first UserInfo row whenever an action needs the user. It stays null when
     * the Realm table is empty, so code that reads its fields expects a stored user.
     */
    private UserInfo mUserInfo = null;
    private CalendersInfo mCalendersInfo = null;
    private CalendersCycleInfo mCalendersCycleInfo = null;

    //拍照/选图
    private TakePhoto takePhoto;
    private Fragment fragment = null;

    /**
     * Unsubscribed in onDestroy if it is still active.
     */
    private Subscription subscription;
    /**
     * Shared handle. Each method that uses it opens the default instance, reads, and closes it
     * before returning, so managed objects read through it are usable only until that close.
     */
    private Realm realm;
    /**
     * Mirrors setUserVisibleHint. onViewCreated runs initView only while it is true, and it starts
     * true so a fragment that never gets a hint still initializes.
     */
    private boolean isVisible = true;

    private boolean needPop = false;
    // 各种频次
    private int cycle = 0x7f;//默认每天打卡
    private SimpleDateFormat dateFormat;

    private Boolean isfirst;


    /**
     * Handles the reply to the avatar upload in takeSuccess. When "result" is true, "content"
     * holds the new image URL, which is loaded into the header; the "message" text is shown in
     * both cases, and malformed JSON is only logged.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("result")) {//上传成功
                    String imageUrl = jsonObject.getString("content");
                    setUserHeadImg(imageUrl);
                }
                ToastUtil.show(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for a two-item picker: position 0 captures a new photo and position 1 opens the
     * gallery. init() runs first on both paths so options and compression apply to that pick.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            if (position == 1) {
                init();// 基本配置
                // Limits the gallery pick to one image, which matches takeSuccess reading only
                // images.get(0).
                takePhoto.onPickMultiple(1);
            } else if (position == 0) {
                init();// 基本配置
                // The millisecond timestamp gives each capture its own file name. mkdirs creates
                // the image folder on first use so the capture has a directory to write into.
                File file = new File(SysCode.IFLYSSEPLATFORM_IMG_PATH + "/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                takePhoto.onPickFromCapture(imageUri);
            }
        }
    };

    private boolean isExit = false;


    /**
     * Exit dialog handler: position 1 logs out through LoginTaskManager with the NORMAL reason,
     * and any other button clears isExit.
     */
    private OnItemClickListener exitOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            if (position == 1) {// 退出登录
                LoginTaskManager.getInstance().exit(ExitReason.NORMAL);
            } else {
                isExit = false;
            }
        }
    };

    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(Object o) {
            if (isExit) {
            }
        }
    };

    /**
     * Order matters: onRequestPermissionsResult reads grantResults by index in this same order.
     */
    private static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALENDAR};

    private static final int REQUEST_PERMISSIONS = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Looks up every view, hides the title-bar buttons, fills the header and sets listeners.
        // The permission request goes out first, and its answer arrives later in
        // onRequestPermissionsResult.
        View root = inflater.inflate(R.layout.activity_setting, container, false);
        requestPermissions();
        if (fragment == null) {
            fragment = this;
        }
        dateFormat = new SimpleDateFormat("HH:mm");
        // getTakePhoto comes from TakePhotoFragment. init() configures this same instance, the
        // pick listener uses it, and its results come back through takeSuccess, takeFail and
        // takeCancel.
        takePhoto = getTakePhoto();
        mLeftBtnLayout = root.findViewById(R.id.mLeftBtnView);
        titleTextView = root.findViewById(R.id.mTitleTextView);
        mRightBtnLayout = root.findViewById(R.id.mRightBtnView);
        mRightImageView = root.findViewById(R.id.mRightImageView);
        headImageView = root.findViewById(R.id.setting_headimage);
        mPromptDialog = new PromptDialog(getActivity());
        nameTextView = root.findViewById(R.id.info_name);
        detailTextView = root.findViewById(R.id.info_detail);
        info_detailcode = root.findViewById(R.id.info_detailcode);
        settingLayout = root.findViewById(R.id.info_setting_layout);
        setting_toSecondPage = root.findViewById(R.id.setting_toSecondPage);
        kpxx = root.findViewById(R.id.kpxx);
        businessCardView = root.findViewById(R.id.setting_businessCard);
        dia_layout = root.findViewById(R.id.dia_layout);
        dia_layout.setVisibility(View.GONE);
        hr_action1 = root.findViewById(R.id.hr_action1);
        hr_action2 = root.findViewById(R.id.hr_action2);
        hr_action3 = root.findViewById(R.id.hr_action3);
        hr_action4 = root.findViewById(R.id.hr_action4);
        myDiaCount = root.findViewById(R.id.my_dia_count);
        sendDiaCount = root.findViewById(R.id.send_dia_count);
        levelDiaCount = root.findViewById(R.id.level_dia_count);
        messageRemind = root.findViewById(R.id.message_remind);
        messageRemind.setOnClickListener(this);
        isfirst = true;
        titleTextView.setText("我的信息");
        mRightImageView.setVisibility(View.GONE);
        mLeftBtnLayout.setVisibility(View.GONE);
        mRightBtnLayout.setVisibility(View.GONE);

        // Must run after nameTextView, info_detailcode and detailTextView are looked up, because
        // it writes into them.
        setUserView();
        settingLayout.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        root.findViewById(R.id.info).setOnClickListener(this);
        dia_layout.setOnClickListener(this);
        hr_action1.setOnClickListener(this);
        hr_action2.setOnClickListener(this);
        hr_action3.setOnClickListener(this);
        hr_action4.setOnClickListener(this);
        setting_toSecondPage.setOnClickListener(this);
        kpxx.setOnClickListener(this);
        // The business card tile skips onClick and opens BusinessActivity directly, with its URL
        // in the "url" extra.
        businessCardView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BusinessActivity.class);
            intent.putExtra("url", MethodCode.BUSINESS_CARD_URL);
            startActivity(intent);
        });

        root.setVisibility(View.VISIBLE);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Builds the reset dialog. Position 0 is the cancel button and dismisses the dialog; any
        // other position routes to the face registration page.
        AlertView.Builder builder = new AlertView.Builder()
                .setContext(getActivity())
                .setStyle(AlertView.Style.Alert)
                .setTitle(getActivity().getString(R.string.attendance_collection_confirm))
                .setDestructive(getActivity().getString(R.string.cancel),getActivity().getString(R.string.retry_register))
                .setMessage(getActivity().getString(R.string.reset_attendance_collection_tip))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {// 取消
                            if (o instanceof AlertView) {
                                ((AlertView) o).dismiss();
                            }
                        } else {// 重新打卡
                            ARouter.getInstance().build("/iflyapp/FaceRegister").navigation();
                        }
                    }
                });
        resetRegAlertView = new AlertView(builder);
        resetRegAlertView.setCancelable(false);
        // Runs the calendar and camera setup only while the tab is marked visible.
        if (isVisible) {
            initView();
        }
    }

    /**
     * Applies TakePhoto options before each pick: compression through configCompress, the
     * library's own gallery, and image correction.
     */
    private void init() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        configCompress(takePhoto);
        builder.setWithOwnGallery(true);// 使用TakePhoto自带相册
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    // 相片压缩
    private void configCompress(TakePhoto takePhoto) {
        // 压缩配置
        int maxSize = 1024000;
        int width = 1280;
        int height = 1280;

        // setMaxPixel gets the larger of width and height, here 1280, and setMaxSize gets maxSize,
        // 1024000.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width : height).enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }


    /**
     * Runs setCalendar, then builds mCameraHelper from the current activity held by App instead of
     * from getActivity().
     */
    public void initView() {
        setCalendar();
        mCameraHelper = CameraHelper.createHelper(App.getAppContext().getCurActivity());
    }

    /**
     * Fills name, code and department from the first stored UserInfo; with no stored user, the
     * text views keep their layout defaults. The fields are read as strings before realm.close().
     */
    private void setUserView() {// 设置用户界面
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            mUserInfo = results.first();
        }
        if (mUserInfo != null) {
            nameTextView.setText(mUserInfo.getUserName());
            info_detailcode.setText(mUserInfo.getUserCode());
            detailTextView.setText(mUserInfo.getUserDept());
        }
        realm.close();
    }

    /**
     * Dispatches on the tapped view's ID; each branch opens an ARouter route, a web page or a
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_remind){
            ARouter.getInstance()
                    .build("/iflyapp/SettingMessageRemindActivity")
                    .navigation();
        }else if (v.getId() == R.id.mLeftImageView || v.getId() == R.id.mRightImageView) {

        } else if (v.getId() == R.id.setting_headimage || v.getId() == R.id.info) {
            // Reads the user again and passes its ID to the person-click listener registered with
            // CallBackManager; with no listener registered, the tap does nothing. getUserID() is
            // read before realm.close() because the managed object cannot be read after the close.
            realm = Realm.getDefaultInstance();
            RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
            if (results.size() != 0) {
                mUserInfo = results.first();
            }
            if (CallBackManager.getInstance().getPersonClickListener() != null) {
                CallBackManager.getInstance().getPersonClickListener().onClick(getActivity(), mUserInfo.getUserID());
            }
            realm.close();
        } else if (v.getId() == R.id.info_setting_layout) {// 重新打卡
            // The isShowing check keeps a second tap from calling show on a dialog that is already
            // open.
            if (resetRegAlertView != null && !resetRegAlertView.isShowing()) {
                resetRegAlertView.show();
            }
        } else if (v.getId() == R.id.info_help_layout) {// 意见反馈
            ARouter.getInstance()
                    .build("/iflyapp/Feedback")
                    .navigation();
        } else if (v.getId() == R.id.info_update_layout) {// 版本检查
        } else if (v.getId() == R.id.info_about_layout) {// 关于
            ARouter.getInstance()
                    .build("/iflyapp/about")
                    .navigation();
        } else if (v.getId() == R.id.info_exit_btn) {// 退出登录

            // Built on first use and reused afterwards, so its listeners are attached only once.
            if (exitAlertView == null) {
                AlertView.Builder builder = new AlertView.Builder()
                        .setContext(getContext())
                        .setStyle(AlertView.Style.Alert)
                        .setTitle(getContext().getString(R.string.confirm_exit))
                        .setDestructive(getContext().getString(R.string.cancel), getContext().getString(R.string.exit))
                        .setOnItemClickListener(exitOnItemClickListener);
                exitAlertView = new AlertView(builder);
                exitAlertView.setCancelable(false);
                exitAlertView.setOnDismissListener(onDismissListener);
            }
            exitAlertView.show();
        }
        else if (v.getId() == R.id.kpxx) {
            // Web tiles all follow one pattern: UnifiedWebviewActivity started with a different
            // MethodCode URL in the "url" extra.
            Intent intent = new Intent(getActivity(), UnifiedWebviewActivity.class);
            intent.putExtra("url", MethodCode.KPXX_URL);
            startActivity(intent);
        }
        else if (v.getId() == R.id.setting_toSecondPage) {
            ARouter.getInstance()
                    .build("/iflyapp/SettingSecondPage")
                    .navigation();
        } else if (v.getId() == R.id.dia_layout) {
            Intent intent = new Intent(getActivity(), UnifiedWebviewActivity.class);
            intent.putExtra("url", MethodCode.DIA_URL);
            startActivity(intent);
        } else if (v.getId() == R.id.hr_action1) {
            Intent intent = new Intent(getActivity(), UnifiedWebviewActivity.class);
            intent.putExtra("url", MethodCode.PERFORMANCE_URL);
            startActivity(intent);
        } else if (v.getId() == R.id.hr_action2) {
            Intent intent = new Intent(getActivity(), UnifiedWebviewActivity.class);
            intent.putExtra("url", MethodCode.SALARIES_URL);
            startActivity(intent);
        } else if (v.getId() == R.id.hr_action3) {
            Intent intent = new Intent(getActivity(), UnifiedWebviewActivity.class);
            intent.putExtra("url", MethodCode.TRAININGINFOMATION_URL);
            startActivity(intent);
        } else if (v.getId() == R.id.hr_action4) {
            Intent intent = new Intent(getActivity(), UnifiedWebviewActivity.class);
            intent.putExtra("url", MethodCode.WELFARE_URL);
            startActivity(intent);
        }
    }

    /**
     * Loads a URL or file path into the round header image. It returns when getActivity() is null
     * because Glide.with(this) rejects a fragment that is not attached.
     */
    private void setUserHeadImg(String filePath) {
        if (getActivity() == null) {
            return;
        }
        Glide.with(this).load(filePath).into(headImageView);
    }

    /**
     * Asks the DataChangeCallBackManager listener for the avatar URL and loads it; without a
     * listener, the current image stays. onResume calls this so the avatar refreshes each time the
     * tab resumes.
     */
    private void downloadHeadImg() {
        if (DataChangeCallBackManager.getInstance().getDataChangeListener() != null) {
            String url = DataChangeCallBackManager.getInstance().getDataChangeListener().onChangeData();
            setUserHeadImg(url);
        }
    }

    /**
     * Sends maps through ApiFactory.login. The reply's content field is parsed again as JSON, and
     * the userImage string of the first userImage array element becomes the avatar.
     */
    private void sendToService(Map<String, String> maps, String methodCode) {
        ApiFactory.login(maps).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("login===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("login===============++++失败" + e.toString());
            }

            @Override
            public void onNext(Map<String, Object> value) {
                JSONObject jsonObject = new JSONObject(value);
                try {
                    if (jsonObject.get("content") != null) {
                        JSONArray jsonArray = new JSONObject(jsonObject.get("content").toString()).getJSONArray("userImage");
                        if (jsonArray.length() > 0) {
                            JSONObject firstImage = jsonArray.getJSONObject(0);
                            // Posting through mHandler, which is bound to the main looper, keeps
                            // the view update on the UI thread whichever thread calls onNext.
                            mHandler.obtainMessage(DOWNLOADHEADIMG, firstImage.getString("userImage")).sendToTarget();
                        } else {
                            // An empty array posts DOWNLOADHEADIMG with no object, which the
                            // handler skips, so the previous avatar stays. This differs from
                            // DOWNLOADHEADIMGERROR, which switches to the default drawable.
                            mHandler.obtainMessage(DOWNLOADHEADIMG).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(DOWNLOADHEADIMGERROR).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Main-looper handler for the message codes declared above, so every case runs on the UI
     * thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLEDATA:
                    isfirst = true;
                    LogUtils.info("最终============+++++++++" + message.obj.toString());
                    break;
                case SELECTPICTURE:
                    // Loads a local PNG named after the account from the app image folder; for
                    // example, account abc gives IMG_PATH/abc.png.
                    realm = Realm.getDefaultInstance();
                    RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
                    if (results.size() != 0) {
                        mUserInfo = results.first();
                    }
                    String filePath = SysCode.IFLYSSEPLATFORM_IMG_PATH + "/" + mUserInfo.getUserAccount() + ".png";
                    setUserHeadImg(filePath);
                    realm.close();
                    break;
                case TOKENERROR://token校验失败
                    // Runs only while the host activity is not finishing. The stored token is
                    // blanked in a Realm transaction before the login screen opens and the host
                    // activity finishes.
                    if (!getActivity().isFinishing()) {
                        ToastUtil.show(message.obj.toString() + "，请重新登录");
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                UserInfo user = realm.where(UserInfo.class).findFirst();
                                user.setToken("");
                            }
                        });
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                case DOWNLOADHEADIMG:
                    if (message.obj != null) {
                        setUserHeadImg(message.obj.toString());
                    }
                    break;
                case DOWNLOADHEADIMGERROR:
                    // Falls back to the bundled default avatar.
                    headImageView.setImageResource(R.drawable.user_nomal);
                    break;

            }
            super.handleMessage(message);
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private static final int SETGOTOWORKALERT = 0x10004;
    private static final int SETGOOFFWORKALERT = 0x10005;
    private static final int SETAPPROVETIME = 0x10006;
    private static final int SETCYCLE = 0x10007;
    /**
     * Built in initView for the activity App reports as current.
     */
    private CameraHelper mCameraHelper;

    private LinearLayout timepickerSure;
    private String dayRemind;
    private String pickerData;


    private PopUpDialog popUpDialog;
    /**
     * 创建时间选择器
     *
     * @param hour
     * @param minute
     * @return
     */
    private WheelTimePicker createTimePicker(int hour, int minute) {
        // Padding, text size and item spacing come from dimension resources, the same three that
        // createDayPicker uses; the given hour and minute are preselected.
        int padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        int textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge1);
        WheelTimePicker timePicker = new WheelTimePicker(getActivity());
        timePicker.setPadding(padding, 0, padding, 0);
        timePicker.setTextSize(textSize);
        timePicker.setItemSpace(itemSpace);
        timePicker.setDigitType(2);
        timePicker.setCurrentTime(hour, minute);

        return timePicker;
    }


    /**
     * 创建每月几天选择器
     *
     * @param day
     * @return
     */
    private WheelDayPicker createDayPicker(int day) {
        int padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        int textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge1);
        WheelDayPicker datePicker = new WheelDayPicker(getActivity());
        // Caps selectable days at 26; the argument sets the preselected day.
        datePicker.setMaxDay(26);
        datePicker.setPadding(padding, 0, padding, 0);
        datePicker.setTextSize(textSize);
        datePicker.setItemSpace(itemSpace);
        datePicker.setCurrentDay(day);
        return datePicker;
    }

    /**
     * Adds one attendance event with a one-minute alert to the system calendar. It first looks for
     * a calendar whose NAME equals the fixed name written by initCalendars. If none matches, or no
     * calendars exist, it inserts one and uses the _ID of the last row of a fresh query. The start
     * is today at starthour:startminute and the end ten minutes later, both moved forward by
     * calMethod.
     */
    @Permission({Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_CONTACTS})
    private void setCalanderRemider(int starthour, int startminute, String eventName, String eventMsg, String[] titles, int cycle) {
        String calId = "";
        Cursor calCursor = getActivity().getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        if(calCursor.getCount() > 0) {
            calCursor.moveToFirst();
            //遍历查询到的日历账户, 查找I讯飞日历账户
            boolean bFind = false;
            // Walks the rows in order and breaks on the first name match, so with duplicate names
            // the earliest row wins.
            while (!calCursor.isAfterLast()){
                String strName = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                String strId = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars._ID));
                LogUtils.info("===========name:" + strName + "---------id:" + strId);
                if (null != strName && "I讯飞".equals(strName)) {
                    bFind = true;
                    calId = strId;
                    break;
                }
                calCursor.moveToNext();
            }
            if(!bFind) {
                initCalendars();
                // Queries CONTENT_URI again after the insert and takes the last row as the
                // calendar just created.
                calCursor = getActivity().getContentResolver().query(Uri.parse(CalendarContract.Calendars.CONTENT_URI + ""), null, null, null, null);
                calCursor.moveToLast();
                calId = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } else {
            initCalendars();
            calCursor = getActivity().getContentResolver().query(Uri.parse(CalendarContract.Calendars.CONTENT_URI + ""), null, null, null, null);
            calCursor.moveToLast();
            calId = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        Calendar calendar = Calendar.getInstance();     //得到日历
        Date nowTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String dateString = sdf.format(nowTime);
        // The current date, formatted as yyyy-MM-dd, splits into year, month and day strings.
        String temp[] = dateString.split("-",3);
        int year = Integer.parseInt(temp[0]);
        // Calendar months start at 0, so the parsed month is reduced by one; for example, 07
        // becomes 6.
        int month = Integer.parseInt(temp[1]) - 1;
        int day = Integer.parseInt(temp[2]);
        // This five-argument set leaves seconds and milliseconds at their current values, so start
        // keeps the seconds of the moment of the call.
        calendar.set(year, month, day, starthour, startminute);
        long start = calendar.getTimeInMillis() ;
        long startTime = calMethod(cycle, start);
        // 10 * 60 * 1000 = 600000 ms. end goes through calMethod separately from start but by the
        // same rule.
        long end = calendar.getTimeInMillis() + 10 * 60 * 1000 ;
        long endTime = calMethod(cycle, end);
        ContentValues event = new ContentValues();
        ContentValues reminders = new ContentValues();
        TimeZone tz = TimeZone.getDefault();

        event.put(CalendarContract.Events.DTSTART, startTime);    //考勤开始时间
        event.put(CalendarContract.Events.TITLE, eventName);    //需要打卡的项目的名称
        event.put(CalendarContract.Events.DTEND, endTime);    //考勤结束时间
        event.put(CalendarContract.Events.DESCRIPTION, eventMsg);     // 事件消息
        event.put(CalendarContract.Events.CALENDAR_ID, calId);     //获取创建的账户ID创建事件
        event.put(CalendarContract.Events.EVENT_LOCATION, "示例公司");     //事件地点
        event.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());

        //检查日历写入权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Without WRITE_CALENDAR, the method returns here silently; the calendar lookup and
            // any initCalendars insert have already run, but no event is written.
            return;
        }

        // 创建事件,并获取到事件的ID
        Uri uri = getActivity().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // The new event's ID is the last path segment of the returned URI, and the reminder row
        // links to the event through it.
        String id = uri.getLastPathSegment();

        //设置日历提醒提前多长时间
        reminders.put(CalendarContract.Reminders.EVENT_ID, id);
        // MINUTES is how many minutes before DTSTART the alert fires, here 1.
        reminders.put(CalendarContract.Reminders.MINUTES, 1);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        getActivity().getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
    }

    /**
     * 删除设置的日历提醒
     * @param titles
     */
    @Permission({Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_CONTACTS})
    private void deleteCalanderRemider(String[] titles){
        //检查权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Without WRITE_CALENDAR, nothing is deleted and no error is reported.
            return;
        }
          // Deletes every event whose TITLE equals the value bound to the single ? placeholder, so
          // titles supplies that one value. Matching events in any calendar are removed.
          getActivity().getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE+"=?", titles);
    }

    /**
     * 增加账户
     */
    private void initCalendars() {
        //时间为系统默认
        TimeZone timeZone = TimeZone.getDefault();

        //参数PS
        ContentValues value = new ContentValues();
        // Inserts a local calendar whose NAME is the exact string setCalanderRemider searches for,
        // so later calls find it instead of creating another. The insert URI carries
        // CALLER_IS_SYNCADAPTER=true with an account name and type, which the calendar provider
        // requires for adding rows to Calendars.
        value.put(CalendarContract.Calendars.NAME, "I讯飞");
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, " calendar@company.example");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "calendar@company.example");

        //该账户在 "日历安排" 中可见显示的名称
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "I讯飞打卡");
        // VISIBLE and SYNC_EVENTS set to 1 make the calendar shown and its events kept on the
        // device.
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        //日历账户的颜色
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
        //访问权限
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        //日历账户的时区
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        //拥有者的账户所有者
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "calendar@company.example");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri uri = CalendarContract.Calendars.CONTENT_URI;

        //账户
        uri = uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
                "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@company.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        "calendar@company.example").build();

        getActivity().getContentResolver().insert(uri, value);
   }

    /**
     * Stores the hint for onViewCreated and sets the status bar color when the tab becomes
     * visible; a missing color resource is only logged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            try {
                StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.status_color_user),true);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogUtils.showLog("=============takeSuccess=============", result.toString());
        ArrayList<TImage> images = result.getImages();
        // Only the first image is used, through its compressed path; an empty path or a missing
        // file ends the call before any upload.
        String filePath = images.get(0).getCompressPath();
        LogUtils.showLog("=============filePath=============", filePath);
        if (filePath.isEmpty()) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        long fileSize = file.length();
        // Integer division truncates the size; for example, 2047 bytes logs as 1kb.
        LogUtils.showLog("=============fileLength=============", fileSize / 1024 + "kb");

        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {//得到用户实例
            mUserInfo = results.first();
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("userAccount", mUserInfo.getUserAccount());
        maps.put("token", mUserInfo.getToken());
        maps.put("fileName", file.getName());

        // The file goes up as the multipart part selectedFile, together with account, token and
        // file name, and MyStringCallback handles the reply. realm.close() can follow because the
        // map already holds plain strings copied out of the record.
        OkHttpUtils.post().addFile("selectedFile", file.getName(), file)
                .url(MethodCode.UPDATEUSERIMAGE)
                .params(maps)
                .build()
                .execute(new UserCentralFragment.MyStringCallback());
        realm.close();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }


    @Override
    public void onResume() {
        super.onResume();
        KLog.i();
        // Refreshes the avatar each time the fragment resumes, including returns from other
        // screens.
        downloadHeadImg();
    }

    /**
     * Fetches the user's counters with the stored account and token. Realm is closed before the
     * request because params already hold the string values.
     */
    public void getDiaCount() {
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {//得到用户实例
            mUserInfo = results.first();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mUserInfo.getToken());
        params.put("userAccount", mUserInfo.getUserAccount());
        params.put("methodCode", "B100010017");
        realm.close();
        ApiFactory.login(params).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("getDiaCount=========成功");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("getDiaCount==============失败" + e.toString());
            }

            @Override
            public void onNext(Map<String, Object> maps) {
                JSONObject jsonObject = new JSONObject(maps);
                LogUtils.showLog("getDiaCount=========成功", jsonObject.toString());
                try {
                    // On success, the content string is parsed again as JSON and its three fields
                    // go into the counters. On failure, a message containing "token" logs the user
                    // out with the TOKEN reason; any other message is shown as a toast.
                    if (jsonObject.getBoolean("result")) {
                        JSONObject contentObject = new JSONObject(jsonObject.getString("content"));
                        myDiaCount.setText(contentObject.getString("ownCount"));
                        sendDiaCount.setText(contentObject.getString("acceptCount"));
                        levelDiaCount.setText(contentObject.getString("comRanking"));
                    } else {
                        if (jsonObject.getString("message").contains("token")) {
                            ToastUtil.show("用户token验证失效，请重新登录", Toast.LENGTH_SHORT);
                            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                        } else {
                            ToastUtil.show(jsonObject.getString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unsubscribes only while the subscription is still active, then drops the reference.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    private void requestPermissions() {
        //获取写入权限
        int writeCalendar = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR);
        //通信录
        int writeContacts = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);
        int readCalendar = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR);

        // All three permissions in REQUIRED_PERMISSIONS are requested together if any one of them
        // is missing.
        if (writeCalendar != PackageManager.PERMISSION_GRANTED || writeContacts != PackageManager.PERMISSION_GRANTED || readCalendar != PackageManager.PERMISSION_GRANTED) {
            //若无权限则申请权限
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_PERMISSIONS is handled. A denial shows a toast asking the user to grant the
        // permissions by hand, and a grant needs nothing further here.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // The indices follow REQUIRED_PERMISSIONS: 0 is WRITE_CALENDAR and 1 is
                // WRITE_CONTACTS. A grant of either one counts as accepted.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1]==PackageManager.PERMISSION_GRANTED)) {

                } else {
                    ToastUtil.show("权限申请被拒绝，请手动添加权限或者重新安装！");
                }
        }
    }


    /**
     * 通过这种方法判断考勤周期
     *
     * @param value
     * @param type  0，算出周期；1,算出周期的int值
     */
    public static String parseRepeat(int value, int type) {
        // Decodes a seven-bit weekday mask: bit 0 is Monday through bit 6 Sunday, since value %
        // 2^(k+1) >= 2^k tests bit k. Type 0 returns weekday labels joined by spaces; any other
        // type returns day numbers joined by commas. Example: value 5 sets bits 0 and 2, so type 1
        // yields "1,3". The default cycle 0x7f (127) yields "1,2,3,4,5,6,7", and value 0 yields an
        // empty string.
        String WeekdayCycle = "";
        String cycleNum = "";
        if (value % 2 == 1) {
            WeekdayCycle = "周一";
            cycleNum = "1";
        }
        if (value % 4 >= 2) {
            if ("".equals(WeekdayCycle)) {
                WeekdayCycle = "周二";
                cycleNum = "2";
            } else {
                WeekdayCycle = WeekdayCycle + " " + "周二";
                cycleNum = cycleNum + "," + "2";
            }
        }
        if (value % 8 >= 4) {
            if ("".equals(WeekdayCycle)) {
                WeekdayCycle = "周三";
                cycleNum = "3";
            } else {
                WeekdayCycle = WeekdayCycle + " " + "周三";
                cycleNum = cycleNum + "," + "3";
            }
        }
        if (value % 16 >= 8) {
            if ("".equals(WeekdayCycle)) {
                WeekdayCycle = "周四";
                cycleNum = "4";
            } else {
                WeekdayCycle = WeekdayCycle + " " + "周四";
                cycleNum = cycleNum + "," + "4";
            }
        }
        if (value % 32 >= 16) {
            if ("".equals(WeekdayCycle)) {
                WeekdayCycle = "周五";
                cycleNum = "5";
            } else {
                WeekdayCycle = WeekdayCycle + " " + "周五";
                cycleNum = cycleNum + "," + "5";
            }
        }
        if (value % 64 >= 32) {
            if ("".equals(WeekdayCycle)) {
                WeekdayCycle = "周六";
                cycleNum = "6";
            } else {
                WeekdayCycle = WeekdayCycle + " " + "周六";
                cycleNum = cycleNum + "," + "6";
            }
        }
        // Sunday uses value / 64 == 1 instead of a modulo test, which holds for values 64 through
        // 127.
        if (value / 64 == 1) {
            if ("".equals(WeekdayCycle)) {
                WeekdayCycle = "周日";
                cycleNum = "7";
            } else {
                WeekdayCycle = WeekdayCycle + " " + "周日";
                cycleNum = cycleNum + "," + "7";
            }
        }
        return type == 0 ? WeekdayCycle : cycleNum;
    }
    /**
     * 计算再本周内离当前时间最近的一个时间
     * @param num
     * @param time
     * @return
     */
    private static long calMethod(int num,long time){
        // Moves a time to the next occurrence on weekday num (1 = Monday ... 7 = Sunday), counting
        // from today; num 0 means any day. Example: on a Wednesday (week 3), num 5 adds 2 days
        // (172800000 ms), and num 1 adds 1-3+7 = 5 days. For num 1 to 7, every offset is at most
        // 604800000 ms, which fits in int arithmetic.
        long dcutTime = 0L;
        if(0 != num){
            Calendar calendar = Calendar.getInstance();
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            //转换为周一为1、周日为7
            if (Calendar.SUNDAY == week) {
                week = 7;
            }
            else if (Calendar.MONDAY == week) {
                week = 1;
            }
            else if (Calendar.TUESDAY == week) {
                week = 2;
            }
            else if (Calendar.WEDNESDAY == week) {
                week = 3;
            }
            else if (Calendar.THURSDAY == week) {
                week = 4;
            }
            else if (Calendar.FRIDAY == week) {
                week = 5;
            }
            else if (Calendar.SATURDAY == week) {
                week = 6;
            }
            // Same weekday: the time is kept while it is still ahead of now; otherwise it moves
            // one week forward.
            if(num == week){
                dcutTime = time;
                if(dcutTime > System.currentTimeMillis())
                    return dcutTime;
                dcutTime = time+7*24*3600*1000;
                return dcutTime;
            }
            else{
                if(num > week){
                    dcutTime = time + (num-week)*24*3600*1000;
                }
                else if(num < week){
                    dcutTime = time + (num-week+7)*24*3600*1000;
                }
                else{
                    dcutTime = 0L;
                }
                return dcutTime;
            }
        }
        else{
            // Any day: the time is kept while it is still ahead of now; otherwise it moves one day
            // forward (86400000 ms).
            dcutTime = time;
            if(dcutTime > System.currentTimeMillis())
                return dcutTime;
            dcutTime = time+24*3600*1000;
        }
        return dcutTime;
    }

    /**
     * Sends key as mhcSwitch with the stored account and token and shows the server's message in a
     * toast. mUserInfo must already be loaded before this runs.
     */
    private void setHandleSwitch(int key) {
        Map map = new HashMap<>();
        map.put("userAccount", mUserInfo.getUserAccount());
        map.put("token", mUserInfo.getToken());
        map.put("mhcSwitch", key);
        map.put("methodCode", "B100010040");
        ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("ResetActivity===============++++完成");
            }
            @Override
            public void onError(Throwable e) {
                LogUtils.info("ResetActivity===============++++失败" + e.toString());
            }
            @Override
            public void onNext(Map<String, Object> map) {
                LogUtils.info("ResetActivit--------成功" + map.toString());
                JSONObject jsonObject = new JSONObject(map);
                try {
                    ToastUtil.show(jsonObject.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Permission({Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_CONTACTS})
    private void setCalendar(){}
}
