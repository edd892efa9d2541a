package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The login states of a user the current user subscribed to, and for how many seconds the
 * subscription lasts.
 */
public class PresenceInfo {
    @SerializedName("duration")
    private long duration;
    @SerializedName("datas")
    private List<DatasEntity> datas;

    public long getDuration() {
        return duration;
    }

    public List<DatasEntity> getDatas() {
        return datas;
    }

    public static class DatasEntity {
        @SerializedName("title")
        private String title;
        @SerializedName("value")
        private String value;
        @SerializedName("update_dt")
        private long updateDt;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public long getUpdateDt() {
            return updateDt;
        }
    }
}
