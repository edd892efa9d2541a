/*
 * Runs start-up account checks tied to a screen's lifecycle. These cover whether the user still
 * needs to register face attendance, the gesture-login state and password, and a device-info
 * upload. onCreate must come first: it builds the registration dialog that the check started from
 * onResume shows. It also caches the local FIRST_REG_NEW value and fires the gesture requests,
 * plus the device upload when READ_PHONE_STATE is granted. Every request goes through
 * ApiFactory.login, and the results go to GestureManager or the isRegAttendanceMessage field.
 * onDestroy clears the composite subscription, which cancels the requests still tracked there.
 */
package com.iflytek.sign.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.LifeCycleUtil;
import com.iflytek.base.StringUtil;
import com.iflytek.device.DeviceVerifyManager;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.ui.main.webview.WebviewForUrlPageActivity;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 检查刷脸考勤信息
 *
 */

public class CheckRegAttendanceInfoUtil implements LifeCycleUtil {
    private Context mContext;
    private String methodCode;
    private String token;
    /**
     * Collects the subscriptions of the registration check and of both gesture requests, and
     * onDestroy clears them all together.
     */
    private CompositeSubscription compositeSubscription;
    private AlertView.Builder builder;
    // 通过接口得到的保存在服务器的刷脸数据
    private boolean isRegAttendanceMessage = false;
    // 存在本地的刷脸数据                   是否读取还没得到(刷脸数据的读取)
    private int localFirstRegNew = 0;
    /**
     * Built once in initAlertView and reused, so each resume can show the same dialog again when
     * it is not already showing.
     */
    private AlertView alertView;
    private String userAccount;
    private UserInfo mUserInfo;

    /**
     * 是否取消未注册刷脸：如果后台接口判断没有刷脸注册，则弹出刷脸注册提示
     */
    public static final String IS_CANCELED_REGATTENDANCE = "isCanceledRegAttendance";

    /**
     * Only stores its arguments; no request or view work happens until onCreate.
     */
    public CheckRegAttendanceInfoUtil(Context context, String userAccount, String token, String methodCode, UserInfo userInfo) {
        this.mContext = context;
        this.userAccount = userAccount;
        this.token = token;
        this.methodCode = methodCode;
        compositeSubscription = new CompositeSubscription();

        this.mUserInfo = userInfo;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onCreate() {
        // 初始化 AlertView
        initAlertView();
        // 刷脸数据
        // 考勤提示 1.先检测本地是否有数据，没有则 2.向服务器请求
        localFirstRegNew = UserIflySetting.getInstance().getInt("FIRST_REG_NEW");
        KLog.i(localFirstRegNew);
        // The two gesture requests run independently, and neither waits for the other or for the
        // registration check.
        getGestureStatusOnServer();//获取手势开启状态
        getGesturePasswordOnServer();

        //判断是否有读取手机状态权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
            //有权限时上传设备信息
            updateLoginDeviceInfo();
        }

    }

    // 初始化刷脸注册提示框
    private void initAlertView() {

        // The dialog offers cancel and the attendance collection action. The listener treats
        // position 1 as going to face registration and every other position as declining.
        builder = new AlertView.Builder()
                .setContext(mContext)
                .setStyle(AlertView.Style.Alert)
                .setTitle(mContext.getString(R.string.attendance_collection))
                .setDestructive(mContext.getString(R.string.cancel), mContext.getString(R.string.action_attendance_collection))
                .setMessage(mContext.getString(R.string.first_attendance_collection_tip))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // The dialog closes after either button (AlertView dismisses after the callback).
                        if (position == 1) {
                            // 去注册
                            ARouter.getInstance()
                                    .build("/iflyapp/FaceRegister")
                                    .navigation();
                        } else {
                            // 不去注册
                            if (o instanceof AlertView){
                                // Saving this flag makes checkNewVersionSignRegister return early
                                // on every later resume, so a declined prompt is not raised again
                                // while the setting holds.
                                UserIflySetting.getInstance().setSetting(IS_CANCELED_REGATTENDANCE, true);
                                ((AlertView) o).dismiss();
                            }
                        }
                    }
                });

        alertView = new AlertView(builder);
        alertView.setCancelable(false);

        // The agreement row's checkbox and link are wired up below and then attached to the dialog
        // as an extra view.
        agreeView = LayoutInflater.from(mContext).inflate(R.layout.view_attendance_collection_link, null);
        agreeBox = agreeView.findViewById(R.id.agree_attendance_collection_box);
        agreeText = agreeView.findViewById(R.id.agree_attendance_collection_text);
        colorTextEnable = mContext.getResources().getColor(com.iflytek.iflyapp.alertview.R.color.textColor_alert_button_others);
        colorTextUnable = mContext.getResources().getColor(R.color.ry_text_gray_838383);

        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看协议
                KLog.i("111111111");
                // Opens the agreement page in the no-title web view, passing its address in the
                // "url" extra.
                Intent intent = WebviewForUrlPageActivity.getNoTitleIntent(mContext);
                intent.putExtra("url", "https://agreement.example:7443/jump/agreement.html");
                mContext.startActivity(intent);
            }
        });

        // Checking the box enables the right-hand button and gives it the normal button colour,
        // while unchecking disables it and turns it grey. The null check skips this when the
        // dialog has no right-hand text view.
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 根据是否勾选切换确认按钮的可用状态和颜色
                if (alertView.getRightText() != null) {
                    KLog.i(isChecked);
                    alertView.getRightText().setEnabled(isChecked);
                    if (isChecked) {
                        alertView.getRightText().setTextColor(colorTextEnable);
                    } else {
                        alertView.getRightText().setTextColor(colorTextUnable);
                    }
                }
            }
        });
        alertView.addExtView(agreeView);
        // Starts disabled and grey, so the collection action can't be chosen until the box is
        // checked.
        if (alertView.getRightText() != null) {
            alertView.getRightText().setEnabled(false);
            alertView.getRightText().setTextColor(colorTextUnable);
        }
    }

    private CheckBox agreeBox;
    private TextView agreeText;
    private View agreeView;
    private int colorTextEnable;
    private int colorTextUnable;

    // 检测是否需要提醒提交刷脸信息
    private void checkNewVersionSignRegister() {
        // Returns without a request when the cached value is 12 or the user declined earlier.
        if (localFirstRegNew == 12 || UserIflySetting.getInstance().getBoolean(IS_CANCELED_REGATTENDANCE)) {
            return;
        }

        // The stored value is read again because it may have changed since onCreate cached it. A
        // 12 found here is cached, so later resumes stop at the first check.
        if (UserIflySetting.getInstance().getInt("FIRST_REG_NEW") == 12) {
            localFirstRegNew = 12;
            return;
        }

        Map map = new HashMap();
        map.put("userAccount", userAccount);
        map.put("token", token);
        map.put("methodCode", methodCode);
        Subscription subscription = ApiFactory.login(map)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is shown only after the stream completes, when onNext has
                        // already stored the server flag. A false flag means show, and the
                        // isShowing check prevents a second show on repeated resumes. RxJava
                        // doesn't call onCompleted after onError, so a failed request shows
                        // nothing.
                        if (!isRegAttendanceMessage && !alertView.isShowing())
                            alertView.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        JSONObject jsonObject = new JSONObject(map);
                        KLog.i(jsonObject.toString());
                        if (jsonObject.optBoolean("result", false)) {
                            // The content is read as a boolean, and a missing value yields false,
                            // which leads to the prompt.
                            boolean content = jsonObject.optBoolean("content");
                            isRegAttendanceMessage = content;
                        } else {
                            //用于获取服务器经网关封装的错误信息并且统一处理
                            NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(mContext);
                        }
                    }
                });
        // Tracked so that onDestroy cancels a check that is still in flight.
        compositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        compositeSubscription.clear();
    }

    @Override
    public void onResume() {
        checkNewVersionSignRegister();
    }

    /**
     * 预登陆上传设备型号信息
     */
    private void updateLoginDeviceInfo() {
        Map map = new HashMap();
        map.put("userAccount", userAccount);
        map.put("token", token);
        // The account is sent both as userAccount and as domain.
        map.put("domain", userAccount);
        // The device name is the brand and the model joined by a single space.
        map.put("name", StringUtil.removeNull(android.os.Build.BRAND) + " " + StringUtil.removeNull(android.os.Build.MODEL));
        map.put("phoneId", DeviceVerifyManager.getInstance().getDeviceId());
        map.put("methodCode", "B100010060");

        // The response is only logged, and nothing in this class depends on it.
        ApiFactory.login(map).subscribe(new Subscriber<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                KLog.i();
            }

            @Override
            public void onError(Throwable e) {
                KLog.e(e);
            }

            @Override
            public void onNext(Map<String, Object> map) {
                KLog.i(map);
            }
        });
    }

    //获取手势状态（判断用户是否开启手势登录）
    private void getGestureStatusOnServer() {
        Map map = new HashMap();
        map.put("userAccount", userAccount);
        map.put("domain", userAccount);
        map.put("token", token);
        map.put("methodCode", "B100010063");

        Subscription subscription = ApiFactory.login(map)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        KLog.i(map.toString());
                        JSONObject jsonObject = new JSONObject(map);

                        if (jsonObject.optBoolean("result", false)) {
                            // A missing content value falls back to 101, so gesture login counts
                            // as open only when the server sends exactly 100.
                            int gesture = jsonObject.optInt("content", 101);
                            boolean open = (gesture == 100);
                            GestureManager.getInstance().setGestureOpen(open);
                        }

                        //用于获取服务器经网关封装的错误信息并且统一处理
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }

    // 获取手势密码
    private void getGesturePasswordOnServer() {
        Map map = new HashMap();
        map.put("userAccount", userAccount);
        map.put("domain", userAccount);
        map.put("token", token);
        map.put("methodCode", "B100010065");

        Subscription subscription = ApiFactory.login(map)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        JSONObject jsonObject = new JSONObject(map);

                        if (jsonObject.optBoolean("result", false)) {
                            JSONObject content = jsonObject.optJSONObject("content");
                            // A missing content object or passWord key gives an empty password.
                            String password = content == null ? "" : content.optString("passWord", "");
                            password = password.equals("null") ? "" : password;//接收返回示null string 在这里修改为空
                            GestureManager.getInstance().setGesturePasswordStr(password);
                        }

                        //用于获取服务器经网关封装的错误信息并且统一处理
                        NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                    }
                });
        compositeSubscription.add(subscription);
    }
}
