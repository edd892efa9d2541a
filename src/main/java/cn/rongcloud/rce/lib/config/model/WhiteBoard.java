/*
 * Maps "server_urls" to a list that is returned as stored, and is null when the key is missing.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhiteBoard {
    @SerializedName("server_urls")
    private List<String> serverUrls;

    public List<String> getServerUrls() {
        return serverUrls;
    }
}
