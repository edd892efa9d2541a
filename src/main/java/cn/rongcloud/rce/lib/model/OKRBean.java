/*
 * Pairs one OKR text with the user it belongs to, read from the okr and user_id JSON keys; either
 * field stays null when its key is absent.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A staff member's OKR text.
 */
public class OKRBean {
    @SerializedName("okr")
    private String okr;
    @SerializedName("user_id")
    private String userId;

    public String getOkr() {
        return okr;
    }

    public void setOkr(String okr) {
        this.okr = okr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
