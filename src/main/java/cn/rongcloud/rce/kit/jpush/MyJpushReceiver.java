/*
 * Handles JPush callbacks. Opening a notification parses its extras JSON into PushDataInfo and
 * navigates to the welcome route. It passes msgUuid and pinUid, with empty strings when the data
 * or a field is missing. An arriving notification is only logged. An alias result with error 6002
 * triggers a new alias call for the current RongIM user.
 */
package cn.rongcloud.rce.kit.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.rongcloud.rce.lib.model.PushDataInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;

public class MyJpushReceiver extends JPushMessageReceiver {
    private String tag = "MyJpushReceiver";

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        MiPushClient.getRegId(context);
        KLog.i(tag, "onNotifyMessageOpened" + message.toString());
        String string = message.notificationExtras;
        Gson gson = new Gson();
        PushDataInfo pushDataInfo = gson.fromJson(string, new TypeToken<PushDataInfo>() {
        }.getType());
        // A null result, for example from empty extras, still opens the welcome route, with both
        // values empty.
        if (pushDataInfo == null) {
            ARouter.getInstance().build("/iflyapp_login/Welcome").withString("msgUuid", "").withString("pinUid", "").navigation();
            return;
        }
        KLog.i(tag, "onNotifyMessageOpened===getMsgUuid==" + pushDataInfo.getMsgUuid());
        RLog.e(tag, "onNotifyMessageOpened===getPinUid==" + pushDataInfo.getPinUid());
        // Null fields become empty strings, so the route always receives both keys.
        ARouter.getInstance().build("/iflyapp_login/Welcome").withString("msgUuid", pushDataInfo.getMsgUuid() == null ? "" : pushDataInfo.getMsgUuid()).withString("pinUid", pushDataInfo.getPinUid() == null ? "" : pushDataInfo.getPinUid()).navigation();
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        KLog.i(tag, "onNotifyMessageArrived=====" + message.toString());
        String string = message.notificationExtras;
        Gson gson = new Gson();
        PushDataInfo pushDataInfo = gson.fromJson(string, new TypeToken<PushDataInfo>() {
        }.getType());
        KLog.i(tag, "onNotifyMessageArrived=====" + String.valueOf(pushDataInfo));
    }

    @Override
    public void onConnected(Context context, boolean b) {
        KLog.i(tag, "onConnected");
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The code logs this code as a timeout and sets the alias again with sequence 1 and the
        // current RongIM user id.
        if (jPushMessage.getErrorCode() == 6002) {
            KLog.i(tag, "onAliasOperatorResult超时");
            //重试
            JPushInterface.setAlias(context, 1, RongIMClient.getInstance().getCurrentUserId());
        } else {
            KLog.i(tag, "onAliasOperatorResult.getErrorCode=" + jPushMessage.getErrorCode());
            KLog.i(tag, "onAliasOperatorResult==" + jPushMessage.getAlias());
        }
    }

}
