package com.iflytek.compatible;

import android.view.View;

/**
 * Holds what the app hands to the parts that cannot reach the chat kit directly: the person click
 * and the QR and contact helpers, the staff lookup, the notification setting refresh, and the
 * shutter button of the card camera screen.
 */
public class CallBackManager {
    private static final CallBackManager INSTANCE = new CallBackManager();
    private OnPersonClickListener personClickListener;
    private QrCreateService qrCreateService;
    private QrSelectContactCallBack qrSelectContactCallBack;
    private StaffInfoCallBack staffInfoCallBack;
    private NotificationSoundCallBack notificationSoundCallBack;
    private View cardCameraView;

    private CallBackManager() {
    }

    public static CallBackManager getInstance() {
        return INSTANCE;
    }

    public OnPersonClickListener getPersonClickListener() {
        return personClickListener;
    }

    public void setPersonClickListener(OnPersonClickListener personClickListener) {
        this.personClickListener = personClickListener;
    }

    public QrCreateService getQrCreateService() {
        return qrCreateService;
    }

    public void setQrCreateService(QrCreateService qrCreateService) {
        this.qrCreateService = qrCreateService;
    }

    public QrSelectContactCallBack getQrSelectContactCallBack() {
        return qrSelectContactCallBack;
    }

    public void setQrSelectContactCallBack(QrSelectContactCallBack qrSelectContactCallBack) {
        this.qrSelectContactCallBack = qrSelectContactCallBack;
    }

    public StaffInfoCallBack getStaffInfoCallBack() {
        return staffInfoCallBack;
    }

    public void setStaffInfoCallBack(StaffInfoCallBack staffInfoCallBack) {
        this.staffInfoCallBack = staffInfoCallBack;
    }

    public NotificationSoundCallBack getNotificationSoundCallBack() {
        return notificationSoundCallBack;
    }

    public void setNotificationSoundCallBack(NotificationSoundCallBack notificationSoundCallBack) {
        this.notificationSoundCallBack = notificationSoundCallBack;
    }

    public View getCardCameraView() {
        return cardCameraView;
    }

    /**
     * The screen that owns the view sets null when it is destroyed, so the view is not kept.
     */
    public void setCardCameraView(View cardCameraView) {
        this.cardCameraView = cardCameraView;
    }
}
