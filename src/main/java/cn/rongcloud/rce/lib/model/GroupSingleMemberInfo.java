/*
 * Holds one group member as decoded from the server's JSON by Gson, each field bound to the key in
 * its SerializedName annotation; the setters let callers fill in or adjust a record themselves.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

/**
 * One member of a group as the server tells it, with the name the member uses there.
 */
public class GroupSingleMemberInfo {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("id")
    private String id;
    @SerializedName("alias")
    private String alias;
    /**
     * Starts as NORMAL, so a record built with the no-argument constructor, or decoded from JSON
     * without a mute_status key, reads as not muted.
     */
    @SerializedName("mute_status")
    private GroupTask.GroupMemberMuteStatus memberMuteStatus = GroupTask.GroupMemberMuteStatus.NORMAL;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public GroupTask.GroupMemberMuteStatus getMemberMuteStatus() {
        return memberMuteStatus;
    }

    public void setMemberMuteStatus(GroupTask.GroupMemberMuteStatus memberMuteStatus) {
        this.memberMuteStatus = memberMuteStatus;
    }
}
