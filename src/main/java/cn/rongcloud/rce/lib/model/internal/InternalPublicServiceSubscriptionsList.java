/*
 * Gson fills this holder with the subscribed public services under "data" and the "update_dt"
 * number sent beside them; an absent list stays null.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalPublicServiceSubscriptionsList {
    @SerializedName("data")
    private List<PublicServiceInfo> publicServiceInfoList;
    /**
     * The raw long the server sends, 0 when it is missing; nothing here converts or compares it.
     */
    @SerializedName("update_dt")
    private long updateDt;

    public List<PublicServiceInfo> getPublicServiceInfoList() {
        return publicServiceInfoList;
    }

    public void setPublicServiceInfoList(List<PublicServiceInfo> publicServiceInfoList) {
        this.publicServiceInfoList = publicServiceInfoList;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }
}
