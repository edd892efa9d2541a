/*
 * Shows or hides a bar that signals the same account is logged in on a PC or Web client, and opens
 * MoreDevicesManagerActivity when the bar is tapped. Its owner feeds it three kinds of input: IM
 * connection status changes, login-status events carrying a list of entries, and presence
 * notification messages. Each of these ends in setting the bar's visibility. When a PC or Web
 * login is seen as not offline, it may also put a description message into the file transfer
 * robot's private conversation, but only if that conversation is empty. A presence notification
 * that the mobile platform came online hangs up any active call and brings MainActivity forward.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.login.MoreDevicesManagerActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SettingTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;

import com.google.gson.Gson;

import io.rong.calllib.RongCallClient;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

public class LoginStatusBar extends FrameLayout {

    private static String TAG = LoginStatusBar.class.getSimpleName();
    /**
     * Inner bar view inside the inflated layout; only this child is shown, hidden or clicked,
     * while the inflated root stays attached.
     */
    private View loginStatusBar;

    /**
     * Ordinal of QRCodeManager.PlatformType, sent as the DevicesTypeInt extra on tap; it starts at
     * 0 and only onReceivePresenceNotificationEvent sets it, so connection or list updates leave
     * it unchanged.
     */
    private int typeInt;

    public LoginStatusBar(Context context) {
        super(context);
        initView();
    }

    public LoginStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the layout params come from the addView call below
        // rather than from the XML root.
        View v = inflate(getContext(), R.layout.rce_layout_status_login, null);
        loginStatusBar = v.findViewById(R.id.rc_status_login_bar);
        loginStatusBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoreDevicesManagerActivity.class);
                // typeInt is read at click time, so the screen gets whatever platform the latest
                // presence notification set.
                intent.putExtra("DevicesTypeInt", typeInt);
                getContext().startActivity(intent);
            }
        });
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 监听连接状态 连接成功，更新Bar界面，连接失败，屏蔽BAR
     */
    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            Log.e(TAG, "------------------------------------------ 连接状态改变1");
            /**
             * 连接成功查询各个平台登录状态
             */
            List<LoginInfo.LoginStatusEntity> loginStatuses = AuthTask.getInstance().getLoginStatuses();

            initLoginState(loginStatuses);
        } else {
            Log.e(TAG, "------------------------------------------ 连接状态改变2");
            // Any status other than CONNECTED hides the bar without consulting initLoginState, so
            // DevicesManagerTask.webIsOnline keeps its last value.
            loginStatusBar.setVisibility(GONE);
        }
    }

    /**
     * A null list changes nothing. A PC or Web entry that is "offline" hides the bar; the first PC
     * or Web entry that is not "offline" shows it and ends the loop. Entries with other titles
     * clear webIsOnline, so without such a hit the flag ends up reflecting the last entry.
     */
    public void initLoginState(List<LoginInfo.LoginStatusEntity> entityList) {
        if (entityList == null) return;
        for (LoginInfo.LoginStatusEntity statusEntity : entityList) {

            if (statusEntity.getTitle().equals("Login_Status_PC") || statusEntity.getTitle().equals("Login_Status_Web")) {
                /**
                 * 判断网页状态
                 */
                if ("offline".equals(statusEntity.getValue())) {
                    // Example: for [PC offline, Web online] the bar is hidden, then shown, and the
                    // loop stops; for [Web online, PC offline] the loop stops at Web, so the PC
                    // entry is never read.
                    loginStatusBar.setVisibility(GONE);
                    DevicesManagerTask.webIsOnline = false;
                } else {
                    /**
                     * web 显示
                     */
                    loginStatusBar.setVisibility(VISIBLE);
                    DevicesManagerTask.webIsOnline = true;
                    /**
                     * 是否是第一次登录，是，显示传文件的信息
                     */
                    if (CacheTask.getInstance().getFileAssistant()) {
                        CacheTask.getInstance().cacheFileAssistant();
                        // Fetches up to 30 messages of the private conversation with the file
                        // transfer robot, passing -1 as the starting message id.
                        List<Message> lastMessages = IMTask.IMKitApi.getHistoryMessages(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getFileTransferRobotId(), -1, 30);
                        // Only a null or empty history gets the description, so an existing
                        // conversation does not receive a second notice.
                        if (lastMessages == null || lastMessages.size() == 0) {
                            InformationNotificationMessage msgContent = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                            Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                            String targetId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                            // The robot id is both target and sender, so the notice appears as an
                            // incoming message from the robot, with a received-status flag value
                            // of 0.
                            IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, msgContent, null);
                        }
                    }
                    // Stopping at the first online PC or Web entry keeps later entries from hiding
                    // the bar or clearing webIsOnline.
                    break;
                }
            } else {
                // Entries such as Login_Status_Mobile reset the flag.
                DevicesManagerTask.webIsOnline = false;
            }
        }
    }

    /**
     * 监听登录信息改变，更新状态栏显示
     */
    public void onReceiveLoginStatusEvent(Event.LoginStatusEvent event) {
        Log.e(TAG, "--------------------Event.LoginStatusEvent--------------------" + event.toString());
        // The event's list goes through the same rules; a null list leaves the bar as it is.
        initLoginState(event.getEntityList());
    }

    /**
     * Mobile notifications and notifications about other users are consumed by the first branch;
     * the rest set typeInt and, for PC or Web titles, the bar's visibility. Unlike initLoginState,
     * this path never updates DevicesManagerTask.webIsOnline.
     */
    public void onReceivePresenceNotificationEvent(PresenceNotificationMessage message) {
        Log.e(TAG, "################################ " + new Gson().toJson(message));
        // Entered when the title is Login_Status_Mobile or the target id differs from the cached
        // user id; it returns at its end without touching the bar or typeInt. For example, a PC
        // notification about another user ends here.
        if ("Login_Status_Mobile".equals(message.getTitle()) || !CacheTask.getInstance().getUserId().equals(message.getTargetId())) {
            // 若其他平台有登录，且有多端登录，应弹出到首页
            if ("Login_Status_Mobile".equals(message.getTitle()) && "online".equals(message.getValue())) {
                Log.e(TAG, "--------------------------------------账号多端登录");
                /**
                 * 验证是否有正在进行的通话，若有则挂断电话
                 */
                if (RongCallClient.getInstance().getCallSession() != null && !TextUtils.isEmpty(RongCallClient.getInstance().getCallSession().getCallId())) {
                    RongCallClient.getInstance().hangUpCall(RongCallClient.getInstance().getCallSession().getCallId());
                }

                // If MainActivity is already on top nothing more is done; otherwise it is started
                // from this view's context.
                if (isActivityTop(MainActivity.class, getContext())) {
                    Log.e(TAG, "-------------------------------------MainActivity在栈顶");


                } else {
                    Log.e(TAG, "-------------------------------------MainActivity不在栈顶");
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    getContext().startActivity(intent);

                }
            }
            return;
        }

        if ("Login_Status_PC".equals(message.getTitle())) {
            // A PC title maps to the Mac platform type; every other title that reaches here, Web
            // included, maps to Web.
            typeInt = QRCodeManager.PlatformType.Mac.ordinal();
        } else {
            typeInt = QRCodeManager.PlatformType.Web.ordinal();
        }

        // PC and Web notifications change visibility.
        if ("Login_Status_PC".equals(message.getTitle()) || "Login_Status_Web".equals(message.getTitle())) {
            // Same offline check as initLoginState, so a null value shows the bar.
            if ("offline".equals(message.getValue())) {
                loginStatusBar.setVisibility(GONE);
            } else {
                loginStatusBar.setVisibility(VISIBLE);
                // Same conditional seeding of the file robot conversation as in initLoginState.
                if (CacheTask.getInstance().getFileAssistant()) {
                    CacheTask.getInstance().cacheFileAssistant();
                    List<Message> lastMessages = IMTask.IMKitApi.getHistoryMessages(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getFileTransferRobotId(), -1, 30);
                    if (lastMessages == null || lastMessages.size() == 0) {
                        InformationNotificationMessage msgContent = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                        String targetId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                        IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, msgContent, null);
                    }
                }
            }
        }
    }

    /**
     * 检查当前activity是否在栈顶
     */
    private boolean isActivityTop(Class<?> cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single most recent running task and compares its top activity's full
        // class name with cls.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        String name = cn.getClassName();
        if (name.equals(cls.getName())) {
            return true;
        }
        return false;
    }


    /**
     * Turns notification quiet hours on or off through RongIM and records the setting through
     * SettingTask only on success; onError does nothing, so after a failed call the stored setting
     * stays unchanged.
     */
    private void setAPPQuiet(boolean b) {
        Log.e(TAG, "setAPPQuiet: " + b);
        if (b) {
            // The start time comes from a string resource, and the span is 23 * 60 + 59 = 1439
            // minutes, one minute short of a full day.
            RongIM.getInstance().setNotificationQuietHours(loginStatusBar.getContext().getString(R.string.rce_notification_default_time), 23 * 60 + 59, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    SettingTask.getInstance().updateNotificationQuiteHours(loginStatusBar.getContext().getString(R.string.rce_notification_default_time), 23 * 60 + 59);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else {
            RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // A null start and a zero span record the quiet hours as removed.
                    SettingTask.getInstance().updateNotificationQuiteHours(null, 0);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }
}
