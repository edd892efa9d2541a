/*
 * Reads the server's version and name from a reply; each stays null when its key is missing.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class ServerInfo {
    @SerializedName("version")
    private String version;
    @SerializedName("name")
    private String name;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
