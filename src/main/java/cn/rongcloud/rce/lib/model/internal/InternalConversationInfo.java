/*
 * Pairs the conversations under data with the list's version. A reply without data leaves the list
 * null rather than empty, and a missing version reads as 0.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.ConversationInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalConversationInfo {
    @SerializedName("data")
    private List<ConversationInfo> data;
    @SerializedName("version")
    private long version;

    public List<ConversationInfo> getData() {
        return data;
    }

    public void setData(List<ConversationInfo> data) {
        this.data = data;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
