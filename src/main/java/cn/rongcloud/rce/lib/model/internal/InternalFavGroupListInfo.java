package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.GroupInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's saved groups as the server hands them out: all of them when they changed after the
 * version asked about, else no data; with the server's version of the list.
 */
public class InternalFavGroupListInfo {
    @SerializedName("data")
    private List<FavGroup> data;
    @SerializedName("version")
    private long version;

    public List<FavGroup> getData() {
        return data;
    }

    public long getVersion() {
        return version;
    }

    /**
     * A saved group (t_group) with when it was saved and last changed in the list (t_fav_group).
     */
    public static class FavGroup extends GroupInfo {
        @SerializedName("create_dt")
        private long createDt;
        @SerializedName("update_dt")
        private long updateDt;

        public long getCreateDt() {
            return createDt;
        }

        public long getUpdateDt() {
            return updateDt;
        }
    }
}
