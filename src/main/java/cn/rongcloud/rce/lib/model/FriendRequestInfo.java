/*
 * Holds one friend request as Gson reads it from JSON. It carries the request id, a user id, name
 * and portrait, the message text, its state, a read flag, the user type and two timestamps. The
 * accessors copy values without checks.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend request to or from the current user (t_friend_request).
 */
public class FriendRequestInfo {
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("content")
    private String content;
    /**
     * Gson matches the JSON value against the numeric names on the FriendStatus constants.
     * getFriendStatus(int), which falls back to INVITE, is not used on this path, so an unmatched
     * value stays null.
     */
    @SerializedName("state")
    private FriendStatus state;
    /**
     * A bare int whose codes this class does not define; callers compare it themselves.
     */
    @SerializedName("read_state")
    private int read_state;
    /**
     * Defaults to STAFF when the JSON has no user_type key.
     */
    @SerializedName("user_type")
    private UserType userType = UserType.STAFF;
    /**
     * Boxed, so these are null when the JSON omits them and must be null-checked before unboxing.
     */
    @SerializedName("create_dt")
    private Long create_dt;
    @SerializedName("update_dt")
    private Long update_dt;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FriendStatus getState() {
        return state;
    }

    public void setState(FriendStatus state) {
        this.state = state;
    }

    public int getRead_state() {
        return read_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Long getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(Long create_dt) {
        this.create_dt = create_dt;
    }

    public Long getUpdate_dt() {
        return update_dt;
    }

    public void setUpdate_dt(Long update_dt) {
        this.update_dt = update_dt;
    }
}
