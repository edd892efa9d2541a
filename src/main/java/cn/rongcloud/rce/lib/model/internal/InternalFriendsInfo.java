/*
 * Gson fills this holder from a reply whose "data" array holds the friend entries and whose
 * "version" number comes beside it.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FriendInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalFriendsInfo {
    /**
     * A reply without "data" leaves the list null, so callers must check it before iterating; a
     * missing "version" reads as 0.
     */
    @SerializedName("data")
    private List<FriendInfo> friendInfoList;
    @SerializedName("version")
    private long version;

    public List<FriendInfo> getFriendInfoList() {
        return friendInfoList;
    }

    public void setFriendInfoList(List<FriendInfo> friendInfoList) {
        this.friendInfoList = friendInfoList;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
