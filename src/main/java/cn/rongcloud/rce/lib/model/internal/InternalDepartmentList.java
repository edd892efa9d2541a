/*
 * Wraps the departments under data with a long timestamp. Without data the list is null, not
 * empty, and a missing timestamp reads as 0.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.DepartmentInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalDepartmentList {
    @SerializedName("data")
    private List<DepartmentInfo> data;
    @SerializedName("timestamp")
    private long timestamp;

    public List<DepartmentInfo> getData() {
        return data;
    }

    public void setData(List<DepartmentInfo> data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
