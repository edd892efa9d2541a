/*
 * The data key fills deptMemberList, a list of InternalOrganizationNodeInfo, and timestamp is a
 * long. The Java name differs from the key, so match the key against the reply.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalDiffOrganizationList {
    @SerializedName("data")
    private List<InternalOrganizationNodeInfo> deptMemberList;
    @SerializedName("timestamp")
    private long timestamp;

    public List<InternalOrganizationNodeInfo> getDeptMemberList() {
        return deptMemberList;
    }

    public void setDeptMemberList(List<InternalOrganizationNodeInfo> deptMemberList) {
        this.deptMemberList = deptMemberList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
