/*
 * Holds one receiver of a pin, read from JSON: who the receiver is, which pin, whether and when
 * they confirmed it, and their portrait URL.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A receiver of a pin and whether they confirmed it (t_pin_receiver).
 */
public class PinReceiverInfo {
    @SerializedName("user_id")
    private String receiverUid;
    @SerializedName("pin_uid")
    private String pinUid;
    /**
     * confirmed defaults to false and confirmTime to 0 when their keys are missing; the getter is
     * named getConfirmed, not isConfirmed.
     */
    @SerializedName("confirmed")
    private boolean confirmed;
    @SerializedName("confirm_dt")
    private long confirmTime;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * staffInfo has no SerializedName, so JSON fills it only from a key named staffInfo; otherwise
     * it stays null until setStaffInfo is called.
     */
    private StaffInfo staffInfo;

    public String getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public void setStaffInfo(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }
}
