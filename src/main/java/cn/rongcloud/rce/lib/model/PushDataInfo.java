/*
 * Carries the extras of a push message as twelve strings and passes them between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in
 * the same order, content first and pinUid last. Only msgUuid and pinUid have accessors, and only
 * those two appear in toString.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushDataInfo implements Parcelable {
    private String content;
    private String count;
    private String deviceType;
    private String fromUserId;
    private String fromUserName;
    private String msgUuid;
    private String objectName;
    private String packageName;
    private String pushContent;
    private String pushData;
    private String receiverUserId;
    private String pinUid;

    /**
     * This is the only constructor, and it is protected, so code outside the package and outside
     * subclasses obtains instances through CREATOR.
     */
    protected PushDataInfo(Parcel in) {
        content = in.readString();
        count = in.readString();
        deviceType = in.readString();
        fromUserId = in.readString();
        fromUserName = in.readString();
        msgUuid = in.readString();
        objectName = in.readString();
        packageName = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
        receiverUserId = in.readString();
        this.pinUid = in.readString();
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    /**
     * Android looks up this field by name to unparcel the type; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<PushDataInfo> CREATOR = new Creator<PushDataInfo>() {
        @Override
        public PushDataInfo createFromParcel(Parcel in) {
            return new PushDataInfo(in);
        }

        @Override
        public PushDataInfo[] newArray(int size) {
            return new PushDataInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PushDataInfo{" +
                "msgUuid='" + msgUuid + '\'' +
                ", pinUid='" + pinUid + '\'' +
                '}';
    }

    /**
     * Every field is written as a nullable string in the constructor's read order; moving a line
     * here without moving its partner there shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(count);
        dest.writeString(deviceType);
        dest.writeString(fromUserId);
        dest.writeString(fromUserName);
        dest.writeString(msgUuid);
        dest.writeString(objectName);
        dest.writeString(packageName);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeString(receiverUserId);
        dest.writeString(pinUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
