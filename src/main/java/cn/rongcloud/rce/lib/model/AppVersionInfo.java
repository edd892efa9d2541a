/*
 * Holds an update-check result that Gson fills from JSON. The @SerializedName keys are snake_case
 * while the fields are camelCase, so the annotation is the only link between the two; changing one
 * breaks the mapping for that value.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The newest app version the server offers.
 */
public class AppVersionInfo {
    @SerializedName("version")
    private String version;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("download_url")
    private String downloadUrl;
    /**
     * A missing force_upgrade key leaves 0, as with each int field here, and the JSON must carry a
     * number because the field is an int, not a boolean.
     */
    @SerializedName("force_upgrade")
    private int forceUpgrade;
    @SerializedName("release_note")
    private String releaseNote;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }
}
