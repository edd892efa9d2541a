/*
 * Describes one file attached to a pin: its own uid, the pinUid of the pin it belongs to, the
 * display and stored names, MIME type, size, download URL and creation time. It implements
 * Serializable, and every field is a String or a long, so it serialises with no extra work.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file attached to a pin (t_pin_attachment).
 */
public class PinAttachmentInfo implements Serializable {
    @SerializedName("uid")
    private String uid;
    @SerializedName("pin_uid")
    private String pinUid;
    @SerializedName("name")
    private String name;
    /**
     * name is the file name shown to users, while savedName is a separate field for the name under
     * which the file is stored.
     */
    @SerializedName("saved_name")
    private String savedName;
    @SerializedName("mime_type")
    private String mimeType;
    @SerializedName("size")
    private long size;
    /**
     * The Java field is attachUrl, but the wire key is url.
     */
    @SerializedName("url")
    private String attachUrl;
    @SerializedName("create_dt")
    private long createTime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSavedName() {
        return savedName;
    }

    public void setSavedName(String savedName) {
        this.savedName = savedName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
