/*
 * Holds one group chat's record as Gson reads it from JSON, together with the GroupType codes that
 * say which kind of group it is. The type, mute state and group status start at CUSTOM, MUTE_OFF
 * and NORMAL, so a reply that omits those keys still yields usable values. The members list has no
 * default and stays null in that case. The accessors copy values, and setMembers keeps the list
 * reference the caller passes rather than a copy.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group chat (t_group): custom groups users make, and the groups of a department, a company,
 * the whole organisation or a meeting.
 */
public class GroupInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("type")
    private GroupType type = GroupType.CUSTOM;
    /**
     * departId and organizationId are plain strings; nothing here ties which of them is set to the
     * group type.
     */
    @SerializedName("depart_id")
    private String departId;
    @SerializedName("organization_id")
    private String organizationId;
    @SerializedName("manager_id")
    private String managerId;
    @SerializedName("creator_id")
    private String creatorId;
    /**
     * Stored apart from the members list, and nothing here keeps this count equal to that list's
     * size.
     */
    @SerializedName("member_count")
    private int memberCnt;
    /**
     * Stored as given; this class does not compare it with memberCnt.
     */
    @SerializedName("max_count")
    private int maxCount;
    @SerializedName("notice")
    private String notice;
    /**
     * A long, so it reads 0 when the key is missing.
     */
    @SerializedName("notice_update_dt")
    private long noticeUpdateDt;
    @SerializedName("version")
    private int version;
    /**
     * Both enums are declared in GroupTask, and how their JSON values map is set there.
     */
    @SerializedName("is_mute")
    private GroupTask.GroupMuteStatus groupMuteStatus = GroupTask.GroupMuteStatus.MUTE_OFF;
    @SerializedName("group_status")
    private GroupTask.GroupStatus groupStatus = GroupTask.GroupStatus.NORMAL;
    @SerializedName("members")
    private List<GroupMemberInfo> members;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public GroupType getType() {
        return type;
    }

    public void setType(GroupType type) {
        this.type = type;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getNoticeUpdateDt() {
        return noticeUpdateDt;
    }

    public void setNoticeUpdateDt(long noticeUpdateDt) {
        this.noticeUpdateDt = noticeUpdateDt;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public GroupTask.GroupMuteStatus getGroupMuteStatus() {
        return groupMuteStatus;
    }

    public void setGroupMuteStatus(GroupTask.GroupMuteStatus groupMuteStatus) {
        this.groupMuteStatus = groupMuteStatus;
    }

    public GroupTask.GroupStatus getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(GroupTask.GroupStatus groupStatus) {
        this.groupStatus = groupStatus;
    }

    public List<GroupMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberInfo> members) {
        this.members = members;
    }

    /**
     * Each constant's value equals the number in its serialized name, so the JSON form and
     * getValue agree. For example, DEPARTMENT is written as "1" and getValue gives 1. Keep both in
     * step when adding a constant.
     */
    public enum GroupType {
        @SerializedName("0")
        CUSTOM(0),
        @SerializedName("1")
        DEPARTMENT(1),
        @SerializedName("2")
        COMPANY(2),
        @SerializedName("3")
        ALL(3),
        @SerializedName("4")
        MEETING(4);

        private final int value;

        GroupType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type with this value; CUSTOM when none has it.
         */
        public static GroupType valueOf(int value) {
            // A linear scan over the five constants. For example, valueOf(3) returns ALL, while
            // valueOf(7) or valueOf(-1) finds no match and falls through to CUSTOM. This overload
            // takes an int and sits beside the String valueOf that every enum has.
            for (GroupType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return CUSTOM;
        }
    }
}
