/*
 * Holds organization members under data and a separate total. total is read from its own key and
 * is not computed from the list's size, so the two can differ.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalDepartmentMemberListInfo {
    @SerializedName("data")
    private List<OrganizationMemberInfo> data;
    @SerializedName("total")
    private int total;

    public List<OrganizationMemberInfo> getData() {
        return data;
    }

    public void setData(List<OrganizationMemberInfo> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
