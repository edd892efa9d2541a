/*
 * Gson reads only the int "version" of an update reply into this holder; other keys are ignored
 * and a missing one leaves 0.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

public class InternalUpdateResultInfo {
    @SerializedName("version")
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
