package com.iflytek.compatible;

/**
 * Asks the chat kit to bring its notification settings up to date with the server.
 */
public interface NotificationSoundCallBack {
    void onNotificationSoundCall();
}
