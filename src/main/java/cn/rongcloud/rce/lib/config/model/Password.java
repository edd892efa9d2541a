/*
 * Maps "default_password_security_level" from the server's password section; the getter reads 0
 * when the key is absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Password {
    @SerializedName("default_password_security_level")
    private int defaultPasswordSecurityLevel;

    public int getDefaultPasswordSecurityLevel() {
        return defaultPasswordSecurityLevel;
    }
}
