package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * Subscriptions to the login state of other users. While subscribed, changes arrive as
 * PresenceNotificationMessage; the reply carries the current state and how long the subscription
 * lasts. A change of the current user's own state also updates AuthTask's login statuses.
 */
public class PresenceTask extends ITask {
    private static final String PRESENCE_SUBSCRIBE = "/presence/subscribe/%s";
    private static final String PRESENCE_UNSUBSCRIBE = "/presence/unsubscribe/%s";

    private PresenceTask() {
    }

    private static class SingletonHolder {
        private static final PresenceTask sInstance = new PresenceTask();
    }

    public static PresenceTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Registers the notification type and routes each one to AuthTask (for the current user) and
     * to the event bus, where the chat screen and the login status bar take it.
     */
    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        RongIM.registerMessageType(PresenceNotificationMessage.class);
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (!(message.getContent() instanceof PresenceNotificationMessage)) {
                    return false;
                }
                PresenceNotificationMessage presence = (PresenceNotificationMessage) message.getContent();
                if (presence.getTargetId() != null && presence.getTargetId().equals(CacheTask.getInstance().getUserId())) {
                    AuthTask.getInstance().updateLoginStatuses(presence);
                }
                EventBus.getDefault().post(presence);
                return true;
            }
        });
    }

    public void subscribeLoginStatus(String userId, final SimpleResultCallback<PresenceInfo> callback) {
        taskDispatcher.getHttpClientHelper().post(String.format(PRESENCE_SUBSCRIBE, userId), new HttpClientHelper.Callback<PresenceInfo>() {
            @Override
            public void onSuccess(PresenceInfo response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void unsubscribeLoginStatus(String userId) {
        taskDispatcher.getHttpClientHelper().post(String.format(PRESENCE_UNSUBSCRIBE, userId), new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo response) {
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
    }
}
