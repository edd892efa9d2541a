/*
 * Holds one star contact's id and its creation and update times as Gson reads them from JSON. The
 * long times become 0 when their keys are missing, and the accessors do no checks.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A star contact (t_fav_contact).
 */
public class FavContactInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("create_dt")
    private long create_dt;
    @SerializedName("update_dt")
    private long update_dt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(long create_dt) {
        this.create_dt = create_dt;
    }

    public long getUpdate_dt() {
        return update_dt;
    }

    public void setUpdate_dt(long update_dt) {
        this.update_dt = update_dt;
    }
}
