/*
 * Holds one saved group's summary as Gson reads it from JSON, with accessors that copy values
 * without checks.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group the user saved to the contact list.
 */
public class FavGroupInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("count")
    private int count;
    /**
     * Starts as CUSTOM, so it stays CUSTOM when the JSON has no type key. Gson matches a present
     * value against the numeric names on the GroupType constants; it does not call
     * GroupType.valueOf(int).
     */
    @SerializedName("type")
    private GroupInfo.GroupType type = GroupInfo.GroupType.CUSTOM;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public GroupInfo.GroupType getType() {
        return type;
    }

    public void setType(GroupInfo.GroupType type) {
        this.type = type;
    }
}
