/*
 * Holds one group search hit: id, name, portrait URL, member count, the group type as a raw int,
 * and the matched span of the name.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group found by a search; type is the GroupType value.
 */
public class SearchGroupInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("group_portrait_url")
    private String groupPortraitUrl;
    @SerializedName("member_cnt")
    private int memberCnt;
    /**
     * type is an int here, not an enum, so no mapping is applied and it is 0 when the key is
     * missing.
     */
    @SerializedName("type")
    private int type;
    /**
     * Both match offsets start at -1 to mean no match span; a hit decoded without name_match_start
     * or name_match_end keeps that value, and using -1 directly as a string index would throw.
     */
    @SerializedName("name_match_start")
    private int nameMatchStart = -1;
    @SerializedName("name_match_end")
    private int nameMatchEnd = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPortraitUrl() {
        return groupPortraitUrl;
    }

    public void setGroupPortraitUrl(String groupPortraitUrl) {
        this.groupPortraitUrl = groupPortraitUrl;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }
}
