/*
 * Carries one hidden organisation entry, read from the JSON keys id, type and org_id; the numeric
 * id and the string org_id are separate fields.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * An organisation node hidden from the current user.
 */
public class InvisibleOrganization {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    /**
     * The Java name keeps the wire key's underscore form, hence the getOrg_id and setOrg_id
     * accessors.
     */
    @SerializedName("org_id")
    private String org_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }
}
