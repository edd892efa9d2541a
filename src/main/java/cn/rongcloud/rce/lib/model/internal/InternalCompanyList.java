/*
 * Wraps the companies under data with a long timestamp. The list is null when data is missing, and
 * the timestamp is 0 when its key is absent.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.CompanyInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalCompanyList {
    @SerializedName("data")
    private List<CompanyInfo> data;
    @SerializedName("timestamp")
    private long timestamp;

    public List<CompanyInfo> getData() {
        return data;
    }

    public void setData(List<CompanyInfo> data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
