/*
 * Holds an organisation node's id and numeric type, filled by Gson through the keys "id" and
 * "type" or built directly; the one-argument constructor leaves type at 0.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * An organisation node by id and type.
 */
public class BaseOrgMemberInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BaseOrgMemberInfo() {
    }

    public BaseOrgMemberInfo(String id) {
        this.id = id;
    }
}
