/*
 * Carries a batch of staff aliases under data together with the list's version, read as a long. A
 * reply without data leaves the list null, and a missing version reads as 0.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffAliasInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalAliasInfo {
    @SerializedName("data")
    private List<StaffAliasInfo> staffAliasInfoList;
    @SerializedName("version")
    private long version;

    public List<StaffAliasInfo> getStaffAliasInfoList() {
        return staffAliasInfoList;
    }

    public void setStaffAliasInfoList(List<StaffAliasInfo> staffAliasInfoList) {
        this.staffAliasInfoList = staffAliasInfoList;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
