/*
 * Parcelable holder for two string identifiers, so they can travel inside an Intent or Bundle.
 */
package com.iflytek.login.job;

import android.os.Parcel;
import android.os.Parcelable;

public class PushDataInfo implements Parcelable{

    private String msgUuid;
    private String pinUid;//唯一UUID

    /**
     * The only constructor reads from a Parcel, so outside subclasses instances come from CREATOR.
     * The reads must follow the order that writeToParcel writes: msgUuid first, then pinUid.
     */
    protected PushDataInfo(Parcel in) {
        this.msgUuid = in.readString();
        this.pinUid = in.readString();
    }


    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgUuid);
        dest.writeString(pinUid);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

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
}
