/*
 * Holds one comment on a pin as decoded from JSON: pinUid ties it to its pin, publisherUid names
 * the user who wrote it, and parentUid, when set, points at the comment it answers, so comments
 * can form threads.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a pin (t_pin_comment).
 */
public class PinCommentInfo {
    @SerializedName("uid")
    private String uid;
    @SerializedName("pin_uid")
    private String pinUid;
    /**
     * The Java names differ from the keys: publisherUid reads user_id, parentUid reads
     * parent_comment_id, and commentTime reads create_dt.
     */
    @SerializedName("user_id")
    private String publisherUid;
    @SerializedName("parent_comment_id")
    private String parentUid;
    @SerializedName("content")
    private String content;
    @SerializedName("create_dt")
    private long commentTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public String getPublisherUid() {
        return publisherUid;
    }

    public void setPublisherUid(String publisherUid) {
        this.publisherUid = publisherUid;
    }

    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }
}
