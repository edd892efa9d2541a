/*
 * Carries friend requests under data, which Gson stores in friendRequestInfoList, along with a
 * long version. The field name differs from the key, and the list is null when the reply has no
 * data.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FriendRequestInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalFriendRequestInfo {
    @SerializedName("data")
    private List<FriendRequestInfo> friendRequestInfoList;
    @SerializedName("version")
    private long version;

    public List<FriendRequestInfo> getFriendRequestInfoList() {
        return friendRequestInfoList;
    }

    public void setFriendRequestInfoList(List<FriendRequestInfo> friendRequestInfoList) {
        this.friendRequestInfoList = friendRequestInfoList;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
