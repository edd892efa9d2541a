/*
 * Links a staff id to its department path and executive flag, read from the JSON keys id,
 * depart_path and executive.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class OrganizationStaffMemberPath {
    @SerializedName("id")
    private String id;
    /**
     * Here the path is one string, not a list of OrganizationPathInfo steps, and this class does
     * not parse it.
     */
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("executive")
    private boolean executive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }
}
