// Stand-in for the chat SDK UI kit's user info cache (io.rong.imkit.userInfoCache.RongUserInfoManager),
// written from its callers: users, groups and group nicknames as RongIM.refresh*Cache put them, and
// public services' profiles as RongIM.refreshPublicServiceProfile does; a user, group or public service
// not yet cached is asked of the app's UserInfoProvider, GroupInfoProvider or PublicServiceProfileProvider
// (which may answer later through refresh).
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, PublicServiceProfile> publicServices = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public synchronized UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo userInfo = users.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null) {
                users.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    public synchronized Group getGroupInfo(String groupId) {
        Group group = groupId == null ? null : groups.get(groupId);
        if (group == null && groupId != null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    public synchronized void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
    }

    public synchronized PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id) {
        PublicServiceProfile profile = id == null ? null : publicServices.get(id);
        RongIM.PublicServiceProfileProvider provider = RongIM.getPublicServiceProfileProvider();
        if (profile == null && id != null && provider != null) {
            profile = provider.getPublicServiceProfile(type, id);
            if (profile != null) {
                publicServices.put(id, profile);
            }
        }
        return profile;
    }

    public synchronized void setPublicServiceProfile(PublicServiceProfile profile) {
        publicServices.put(profile.getTargetId(), profile);
    }

    /**
     * Only nicknames stored through setGroupUserInfo come back here. No provider is asked, unlike
     * the kit, which asks the app's GroupUserInfoProvider for a nickname it has not cached.
     */
    public synchronized GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupUsers.get(groupId + "/" + userId);
    }

    public synchronized void setGroupUserInfo(GroupUserInfo info) {
        groupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
    }
}
