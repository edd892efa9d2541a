/*
 * Wraps the single mobile_notification flag from the server; like any boolean field it is false
 * when the key is missing.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether pushes show the message text.
 */
public class NotificationInfo {
    @SerializedName("mobile_notification")
    private boolean mobile_notification;

    public boolean isMobile_notification() {
        return mobile_notification;
    }

    public void setMobile_notification(boolean mobile_notification) {
        this.mobile_notification = mobile_notification;
    }
}
