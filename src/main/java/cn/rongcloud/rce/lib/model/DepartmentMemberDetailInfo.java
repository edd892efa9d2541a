/*
 * Holds one staff member's entry in a department as Gson reads it from the server's JSON. Each
 * field maps to the snake_case key in its annotation, and the accessors only copy values.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A staff member's place in one department, as /departments/{d}/members/{s} returns it.
 */
public class DepartmentMemberDetailInfo {
    /**
     * The id here sits beside departId, so the two ids must not be mixed up when the entry is
     * used.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("depart_id")
    private String departId;
    @SerializedName("depart_name")
    private String departName;
    @SerializedName("duty")
    private String duty;
    /**
     * A missing executive key leaves this false, the same as an explicit false.
     */
    @SerializedName("executive")
    private boolean executive;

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

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }
}
