/*
 * Gson fills this holder with the staff entries under "data" and the reply's "timestamp"; an
 * absent list stays null.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalStaffList {
    @SerializedName("data")
    private List<StaffInfo> staffInfoList;
    /**
     * Stored exactly as sent and 0 when the key is missing; this class never reads it itself.
     */
    @SerializedName("timestamp")
    private long timestamp;

    public List<StaffInfo> getStaffInfoList() {
        return staffInfoList;
    }

    public void setStaffInfoList(List<StaffInfo> staffInfoList) {
        this.staffInfoList = staffInfoList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
