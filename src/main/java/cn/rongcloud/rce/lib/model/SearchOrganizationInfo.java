/*
 * Holds one organization hit from a search reply, and Gson fills each field from the JSON key in
 * its @SerializedName. Only the two name-match fields have a default: they start at -1 and keep it
 * when the reply leaves their keys out, because Gson keeps field initializers when it builds the
 * object through the implicit no-argument constructor. The setters let code build or adjust a hit
 * by hand.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A department or company found by a search.
 */
public class SearchOrganizationInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("name_pin_yin_full")
    private String namePinYinFull;
    /**
     * count is a primitive, so a missing key reads as 0 and can't be told apart from a real zero.
     */
    @SerializedName("count")
    private int count;
    /**
     * path has no default, so it is null, not empty, when the reply has no path key; code that
     * walks it must check for null first.
     */
    @SerializedName("path")
    private List<OrganizationPathInfo> path;
    /**
     * Gson matches the reply's value against the constants of OrganizationType; an explicit null
     * in the reply leaves the field null.
     */
    @SerializedName("organization_type")
    private OrganizationType organizationType;
    /**
     * The field follows the key exactly as the server spells it; changing the string in the
     * annotation breaks the mapping.
     */
    @SerializedName("excutive_count")
    private int excutiveCount;
    /**
     * -1 stays unless the reply sends a position, and the end field below follows the same rule,
     * so each can be -1 on its own.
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

    public String getNamePinYinFull() {
        return namePinYinFull;
    }

    public void setNamePinYinFull(String namePinYinFull) {
        this.namePinYinFull = namePinYinFull;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public OrganizationType getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(OrganizationType organizationType) {
        this.organizationType = organizationType;
    }

    public int getExcutiveCount() {
        return excutiveCount;
    }

    public void setExcutiveCount(int excutiveCount) {
        this.excutiveCount = excutiveCount;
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
