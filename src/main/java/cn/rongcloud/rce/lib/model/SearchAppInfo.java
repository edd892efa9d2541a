/*
 * Holds one app search hit: target id, name, portrait and home page URLs, and the span of the name
 * that matched the search text.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * An app found by a search.
 */
public class SearchAppInfo {
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("home_page_url")
    private String homePageUrl;
    /**
     * nameMatchStart and nameMatchEnd default to -1, so a hit without match keys reads as having
     * no highlighted span; check for -1 before using them as string indices, since substring
     * throws on -1.
     */
    @SerializedName("name_match_start")
    private int nameMatchStart = -1;
    @SerializedName("name_match_end")
    private int nameMatchEnd = -1;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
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
