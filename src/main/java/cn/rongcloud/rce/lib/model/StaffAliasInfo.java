/*
 * Pairs a staff id with an alias; Gson fills both from their keys, and InternalAliasInfo carries
 * these in a list under data.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The alias the current user gave a staff member.
 */
public class StaffAliasInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("alias")
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
