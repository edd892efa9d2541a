/*
 * Holds the "rong_im" section as Gson fills it: strings stay null when missing, and the navigation
 * list is reduced to one address on each read.
 */
package cn.rongcloud.rce.lib.config.model;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The IM service: app key and the navigation, media and statistics servers.
 */
public class RongIMInfo {
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("navi_urls")
    private List<String> naviUrls;
    @SerializedName("media_server")
    private String mediaServer;
    @SerializedName("stats_server")
    private String statsServer;

    public String getAppKey() {
        return appKey;
    }

    /**
     * Trims and returns the first non-blank entry, so ["", " a "] gives "a"; a null or all-blank
     * list gives "".
     */
    public String getNaviServer() {
        return UrlHelper.getConfigUrl(naviUrls);
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public String getStatsServer() {
        return statsServer;
    }
}
