/*
 * Shows push notifications itself and routes taps on them. When a push arrives, it counts it
 * through NotificationModule, picks a ticker text from the message's object name, builds a tap
 * target and posts a notification. onNotificationMessageArrived passes its data to
 * showNotification1 through the fields tickerText, title, content and pendingIntent, so those
 * fields must be set before the notification is built. Taps on Pin and multi-client messages open
 * screens here; any other tap is reported as unhandled. Registration results for the HUAWEI
 * channel are checked, and failures are posted as a sticky EventBus event.
 */
package cn.rongcloud.rce.kit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import cn.rongcloud.rce.kit.config.NotificationModule;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.login.RCEMultiClientActivity;
import cn.rongcloud.rce.kit.ui.pin.PinDetailActivity;
import cn.rongcloud.rce.kit.ui.utils.NotificationUtils;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.Event;

import com.socks.library.KLog;

import io.rong.callkit.util.SPUtils;
import io.rong.eventbus.EventBus;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RcePushReceiver extends PushMessageReceiver {
    private String TAG = "RcePushReceiver";
    /**
     * These fields hold the values of the most recent arriving message and are read by
     * showNotification1; each new arrival overwrites them.
     */
    private String tickerText;
    private String content;
    private String title;
    private PendingIntent pendingIntent;

    public RcePushReceiver() {
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // Called before any type check, so every arriving push is counted whatever its object
        // name.
        NotificationModule.applyPushCount(context);
        StringBuilder builder = new StringBuilder();
        // Maps the object name to a ticker text, and any unlisted type falls to the generic unread
        // text; the chain calls equals on the object name, so it expects a non-null name, and
        // these four text-like types also need non-null push content for the prefix check.
        if (pushNotificationMessage.getObjectName().equals("RC:TxtMsg") ||
                pushNotificationMessage.getObjectName().equals("RCE:MultiFwMsg") ||
                pushNotificationMessage.getObjectName().equals("RCE:GrpNoticeNtfy") ||
                pushNotificationMessage.getObjectName().equals("RCE:GrpNtfy")) {
            //at我的消息
            if (pushNotificationMessage.getPushContent().startsWith("[有人@我]")) {
                tickerText = "有人@你";
            } else {
                tickerText = "您有一条未读消息";
            }
        } else if (pushNotificationMessage.getObjectName().equals("RC:ImgMsg")) {
            tickerText = "您有一条图片消息";
        } else if (pushNotificationMessage.getObjectName().equals("RC:VcMsg")) {
            tickerText = "您有一条语音消息";
        } else if (pushNotificationMessage.getObjectName().equals("RC:LBSMsg")) {
            tickerText = "您有一条位置消息";
        } else if (pushNotificationMessage.getObjectName().equals("RC:SightMsg")) {
            tickerText = "您收到一个小视频";
        } else if (pushNotificationMessage.getObjectName().equals("RC:ImgTextMsg") || pushNotificationMessage.getObjectName().equals("RC:PSMultiImgTxtMsg") || pushNotificationMessage.getObjectName().equals("RC:PSImgTxtMsg")) {
            tickerText = "您有一条图文消息";
        } else if (pushNotificationMessage.getObjectName().equals("RC:CardMsg")) {
            tickerText = "您收到一张名片";
        } else if (pushNotificationMessage.getObjectName().equals("RC:InfoNtf") ||
                pushNotificationMessage.getObjectName().equals("RC:GrpNtf") ||
                pushNotificationMessage.getObjectName().equals("RC:DizNtf")) {
            tickerText = "您有一条通知消息";
        } else if (pushNotificationMessage.getObjectName().equals("RC:ContactNtf")) {
            tickerText = "您收到一条好友请求";
        } else if (pushNotificationMessage.getObjectName().equals("RC:CmdNtf")) {
            tickerText = "您有一条未读消息";
        } else if (pushNotificationMessage.getObjectName().equals("RC:RLStart")) {
            tickerText = "位置共享发起";
        } else if (pushNotificationMessage.getObjectName().equals("RC:RLEnd")) {
            tickerText = "位置共享已结束";
        } else if (pushNotificationMessage.getObjectName().equals("RC:VCSummary")) {
            tickerText = "通话已结束";
        } else if (pushNotificationMessage.getObjectName().equals("RC:Mention")) {
            tickerText = "有人@你";
        } else if (pushNotificationMessage.getObjectName().equals("RCE:GrpMemChanged")) {
            tickerText = "群组成员改变";
        } else if (pushNotificationMessage.getObjectName().equals("IFly:MhcMsg")) {
            tickerText = "会议提醒";
        } else if (pushNotificationMessage.getObjectName().equals("IFly:MeetingMsg")) {
            tickerText = "会议助手";
        } else if (pushNotificationMessage.getObjectName().equals("RC:GIFMsg") || pushNotificationMessage.getObjectName().equals("IFly:GIFMsg")) {
            tickerText = "您收到一条动画表情";
        } else if (pushNotificationMessage.getObjectName().equals("RCE:Pin")) {
            //Pin消息
            tickerText = "您有一条新的PIN消息";
        } else if (pushNotificationMessage.getObjectName().equals("IFly:PINMsg")) {
            tickerText = "有人PIN了您";
        } else {
            tickerText = "您有一条未读消息";
        }
        // The builder starts empty, so this leaves tickerText unchanged.
        tickerText = builder.append(tickerText).toString();
        title = "示例通讯";
        content = pushNotificationMessage.getPushContent();
        // Pin messages get an activity intent for the Pin detail screen; every other type gets a
        // broadcast with action io.rong.push.intent.MESSAGE_CLICKED addressed to this app's
        // package.
        if (pushNotificationMessage.getObjectName().equals("RCE:Pin")) {
            pendingIntent = getPinPendingIntent(context,pushNotificationMessage);
        } else {
            pendingIntent = getPendingIntent(context,pushNotificationMessage);
        }
        KLog.i(TAG,"tickerText === "+ tickerText);
        KLog.i(TAG,"content === "+ content);
        // Has to come after the assignments above, because showNotification1 reads the fields
        // rather than taking parameters.
        showNotification1(context);
        //通知已由本类自行展示
        return true;
    }

    /**
     * Puts the push id into the "pinUid" extra. Request code 0 with FLAG_CANCEL_CURRENT cancels
     * any earlier PendingIntent with the same request code before a new one is created, so only
     * the newest Pin notification keeps a live tap target.
     */
    private PendingIntent getPinPendingIntent(Context context, PushNotificationMessage pushNotificationMessage) {
        Intent intent = new Intent(context, PinDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pinUid", pushNotificationMessage.getPushId());
        KLog.i(TAG,"pinUid === "+ pushNotificationMessage.getPushId());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }


    private void showNotification1(Context context) {
        // The "isCheckMute" preference defaults to false, so the notification is unmuted unless
        // the preference is set. When muted, channel id 一号频道 is used with sound and vibration off;
        // when unmuted, channel id 新 is used with both on. Android keeps a channel's sound and
        // vibration fixed once it is created, so each mute state uses its own channel id.
        Boolean isCheckMute = (Boolean) SPUtils.get(context, "isCheckMute", false);
        NotificationUtils.ChannelBuilder channelBuilder = new NotificationUtils.ChannelBuilder("1号频道组", isCheckMute ? "一号频道" : "新", NotificationManager.IMPORTANCE_DEFAULT)
                .setChannelName("一号频道名字")
                .setByPassDnd(true)
                .setLightColor(Color.GREEN)
                .setShowBadge(true)
                .setEnableLight(true)
                .setEnableSound(!isCheckMute)
                .setEnableVibrate(!isCheckMute)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationUtils notificationUtils = new NotificationUtils(context, channelBuilder);
        // Chooses the same channel id as the builder above, with the condition written the other
        // way round.
        notificationUtils.init(!isCheckMute ? "新" : "一号频道", "一号频道名字", "一号频道组", "一号频道组名字");
        notificationUtils.notifyMessage(1000, pendingIntent, R.drawable.iflyapp, R.drawable.iflyapp,
                "",
                "",
                title, tickerText, 1, !isCheckMute, !isCheckMute, true);
    }

    /**
     * Wraps the whole message in a broadcast with isMulti set to false. Every non-Pin notification
     * uses request code 300 with FLAG_UPDATE_CURRENT, so they all share one PendingIntent whose
     * extras are replaced by the latest message.
     */
    private PendingIntent getPendingIntent(Context context, PushNotificationMessage pushNotificationMessage) {
        Intent intent = new Intent();
        intent.setAction("io.rong.push.intent.MESSAGE_CLICKED");
        intent.putExtra("message", pushNotificationMessage);
        intent.putExtra("isMulti", false);
        intent.setPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(context, 300, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * 在点击收到的 Push 消息时，会触发该回调。App 可以在该回调中获取消息内容，然后进行跳转处理。
     *
     * @param context                应用上下文。
     * @param PushType               收到 Push 消息的推送渠道。
     * @param pushNotificationMessage 收到的 Push 消息对象。
     * @return 处理成功返回 true，没有处理返回 false。
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType PushType, PushNotificationMessage pushNotificationMessage) {
        if (pushNotificationMessage.getObjectName().equals("RCE:Pin")) { //Pin消息
            Intent i = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a receiver
            // context, not from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
            builder.appendPath("conversationlist");
            builder.appendQueryParameter("isFromPush", pushNotificationMessage.getPushFlag());
            i.setData(builder.build());
            i.putExtra("initialTabIndex",1);
            context.startActivity(i);
            return true;
        }
        if (pushNotificationMessage.getObjectName().equals("RCE:MultiClient")) {
            // The status request is asynchronous: true is returned at once, and the screen opens
            // only when onSuccessOnUiThread runs.
            DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
                @Override
                public void onSuccessOnUiThread(DevicesManagerStatusInfo result) {
                    for (DevicesManagerStatusInfo.DataBean dataBean : result.getData()) {
                        // Only the pc_lock_screen entry decides the screen. A value of "true", in
                        // any case, opens the multi-client screen; any other value, null included,
                        // opens MainActivity. If no entry has that name, nothing is started.
                        if (dataBean.getName().equals("pc_lock_screen")) {
                            if (Boolean.parseBoolean(dataBean.getValue())) {
                                Intent intent = new Intent(context, RCEMultiClientActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 用户启用第三方推送服务后，会触发该回调。错误码参考第三方推送平台
     *
     * @param PushType     注册第三方推送的渠道类型
     * @param s        注册回应信息
     * @param l 错误码
     */
    @Override
    public void onThirdPartyPushState(PushType PushType, String s, long l) {
        // Only the HUAWEI channel is checked, and a nonzero code counts as a failure. The event is
        // posted sticky, so a subscriber that registers later still receives it.
        if (PushType.equals(PushType.HUAWEI)) {
            if (l != 0) {
                Event.ResolveHWPushEvent hwPushEvent = new Event.ResolveHWPushEvent();
                hwPushEvent.setErrorCode(l);
                EventBus.getDefault().postSticky(hwPushEvent);
            }
        }
    }
}
