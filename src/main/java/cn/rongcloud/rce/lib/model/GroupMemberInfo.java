/*
 * Holds one member's entry in a group as Gson reads it from JSON. It carries the group id, member
 * id, in-group alias, an order number, two timestamps and a mute status. The accessors copy values
 * without checks.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a group (t_group_member); alias is the name the member uses in the group.
 */
public class GroupMemberInfo {
    @SerializedName("group_id")
    private String groupId;
    /**
     * The JSON key is id, but the field is memberId; the annotation decides the key.
     */
    @SerializedName("id")
    private String memberId;
    @SerializedName("alias")
    private String alias;
    /**
     * A plain int stored as given; this class does no sorting by it.
     */
    @SerializedName("order")
    private int order;
    /**
     * Both times are long and read 0 when their keys are missing.
     */
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    /**
     * Starts as NORMAL, so a record whose JSON lacks mute_status reads as NORMAL.
     */
    @SerializedName("mute_status")
    private GroupTask.GroupMemberMuteStatus memberMuteStatus = GroupTask.GroupMemberMuteStatus.NORMAL;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    public GroupTask.GroupMemberMuteStatus getMemberMuteStatus() {
        return memberMuteStatus;
    }

    public void setMemberMuteStatus(GroupTask.GroupMemberMuteStatus memberMuteStatus) {
        this.memberMuteStatus = memberMuteStatus;
    }
}
