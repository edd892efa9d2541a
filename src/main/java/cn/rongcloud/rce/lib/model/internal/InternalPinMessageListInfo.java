/*
 * Gson fills this holder with the pinned messages under "data" and the three numbers sent beside
 * them, "count", "total_count" and "offset". An absent list stays null and an absent number reads
 * as 0.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalPinMessageListInfo {
    @SerializedName("data")
    private List<PinMessageInfo> data;
    @SerializedName("count")
    private int count;
    /**
     * Taken as sent; nothing here checks it against count, offset or the size of the list.
     */
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("offset")
    private int offset;

    public List<PinMessageInfo> getData() {
        return data;
    }

    public void setData(List<PinMessageInfo> data) {
        this.data = data;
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
