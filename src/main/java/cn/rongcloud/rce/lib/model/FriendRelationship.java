/*
 * Describes the current user's standing with another user: a friend flag, the request status, the
 * request id and text, and the other user's staff record. It is filled by Gson from JSON or built
 * in code through the one-argument constructor.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * How the current user stands with another user.
 */
public class FriendRelationship {

    @SerializedName("is_friend")
    private boolean friend;
    @SerializedName("status")
    private FriendStatus status;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("content")
    private String content;
    @SerializedName("staff_info")
    private StaffInfo staffInfo;

    /**
     * The only constructor. It sets the friend flag and leaves status, requestId, content and
     * staffInfo null until setters or Gson fill them.
     */
    public FriendRelationship(boolean friend) {
        this.friend = friend;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public FriendStatus getStatus() {
        return status;
    }

    public void setStatus(FriendStatus status) {
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public void setStaffInfo(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }
}
