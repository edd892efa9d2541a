/*
 * Holds one favourite emoticon record from the server's JSON. Gson fills the fields by the
 * annotated keys, and the accessors keep the snake_case names unchanged, as in getIfly_id.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite emoticon of the current user.
 */
public class EmoticonInfo {
    /**
     * An int id, so a missing key gives 0 rather than null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("ifly_id")
    private String ifly_id;
    /**
     * The type code is stored as a bare int; this class gives its values no meaning and checks
     * none.
     */
    @SerializedName("emoticon_type")
    private int emoticon_type;
    @SerializedName("emoticon_path")
    private String emoticon_path;
    @SerializedName("emoticon_url")
    private String emoticon_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIfly_id() {
        return ifly_id;
    }

    public void setIfly_id(String ifly_id) {
        this.ifly_id = ifly_id;
    }

    public int getEmoticon_type() {
        return emoticon_type;
    }

    public void setEmoticon_type(int emoticon_type) {
        this.emoticon_type = emoticon_type;
    }

    public String getEmoticon_path() {
        return emoticon_path;
    }

    public void setEmoticon_path(String emoticon_path) {
        this.emoticon_path = emoticon_path;
    }

    public String getEmoticon_url() {
        return emoticon_url;
    }

    public void setEmoticon_url(String emoticon_url) {
        this.emoticon_url = emoticon_url;
    }
}
