/*
 * Holds one page of pins with its paging numbers: count, totalCount and offset come from the JSON,
 * and the list comes from the data key.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a pin box; fromServer is false when the rows came from the local cache.
 */
public class PinMessageBoxInfo {
    @SerializedName("data")
    private List<PinMessageInfo> pinMessageInfos;
    /**
     * fromServer has no SerializedName, so Gson fills it only from a key literally named
     * fromServer; otherwise it stays false until setFromServer is called.
     */
    private boolean fromServer;
    @SerializedName("count")
    private int count;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("offset")
    private int offset;

    public List<PinMessageInfo> getPinMessageInfos() {
        return pinMessageInfos;
    }

    public void setPinMessageInfos(List<PinMessageInfo> pinMessageInfos) {
        this.pinMessageInfos = pinMessageInfos;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
