/*
 * Pairs the favourite contacts under data with a long version. The list is null when data is
 * missing, and the version is 0 when its key is absent.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavContactInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalFavContactListInfo {
    @SerializedName("data")
    private List<FavContactInfo> data;
    @SerializedName("version")
    private long version;

    public List<FavContactInfo> getData() {
        return data;
    }

    public void setData(List<FavContactInfo> data) {
        this.data = data;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
