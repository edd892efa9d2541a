/*
 * Gson model of the group section of the feature configuration, mapping three JSON keys onto an
 * invite expiry, an approval robot id and a member limit.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Group {

    @SerializedName("group_invite_expire_time")
    private long expireTime;

    // 群审批机器人ID
    @SerializedName("group_invite_robot_id")
    private String robotId;

    // 普通公司群默认最大人数
    @SerializedName("max_member_count")
    private int maxMember;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * The accessors use the Approval name while the field and JSON key say robot and invite; all
     * of them refer to the same value.
     */
    public void setApprovalRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getApprovalRobotId() {
        return robotId;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }
}
