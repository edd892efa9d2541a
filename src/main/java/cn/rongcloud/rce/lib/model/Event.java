package cn.rongcloud.rce.lib.model;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * The events the lib and the kit post on the event bus.
 */
public class Event {

    /**
     * A staff alias was changed by the current user.
     */
    public static class AliasChangedEvent {
        private String userId;
        private String alias;
        private int position;

        public AliasChangedEvent(String userId, String alias, int position) {
            this.userId = userId;
            this.alias = alias;
            this.position = position;
        }

        public String getUserId() {
            return userId;
        }

        public String getAlias() {
            return alias;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Screens above the conversation list should close.
     */
    public static class BackToConversationListEvent {
    }

    /**
     * The current user accepted this user's friend request.
     */
    public static class FriendAcceptRequestEvent {
        private String userId;

        public FriendAcceptRequestEvent(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * A friend was added or updated.
     */
    public static class FriendInfoEvent {
        private FriendInfo friendInfo;

        public FriendInfoEvent(FriendInfo friendInfo) {
            this.friendInfo = friendInfo;
        }

        public FriendInfo getFriendInfo() {
            return friendInfo;
        }
    }

    /**
     * The number of unread friend requests changed.
     */
    public static class FriendRequestEvent {
        private int count;

        public FriendRequestEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * The friend request list changed.
     */
    public static class FriendRequestUpdateEvent {
    }

    /**
     * The current group chat was muted for the current user.
     */
    public static class GroupChatForbiddenWords {
    }

    /**
     * A group's info changed.
     */
    public static class GroupInfoUpdateEvent {
        private GroupInfo groupInfo;

        public GroupInfoUpdateEvent(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }
    }

    /**
     * A group's members changed (the message that told).
     */
    public static class GroupMemberChangeEvent {
        private String groupId;
        private int messageId;

        public GroupMemberChangeEvent(String groupId, int messageId) {
            this.groupId = groupId;
            this.messageId = messageId;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    /**
     * A member's name in a group changed.
     */
    public static class GroupMemberInfoUpdateEvent {
        private String groupId;
        private String userId;
        private String nickname;

        public GroupMemberInfoUpdateEvent(String groupId, String userId, String nickname) {
            this.groupId = groupId;
            this.userId = userId;
            this.nickname = nickname;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * The login state of the user's devices changed.
     */
    public static class LoginStatusEvent {
        private List<LoginInfo.LoginStatusEntity> entityList;

        public LoginStatusEvent(List<LoginInfo.LoginStatusEntity> entityList) {
            this.entityList = entityList;
        }

        public List<LoginInfo.LoginStatusEntity> getEntityList() {
            return entityList;
        }
    }

    /**
     * A message was long-pressed in a custom item view.
     */
    public static class OnCustomLongClickEvent {
        private UIMessage uiMessage;

        public OnCustomLongClickEvent(UIMessage uiMessage) {
            this.uiMessage = uiMessage;
        }

        public UIMessage getUiMessage() {
            return uiMessage;
        }
    }

    /**
     * An app was switched on or off.
     */
    public static class PublicServiceDisabledEvent {
        private String targetId;
        private boolean enable;

        public PublicServiceDisabledEvent(String targetId, boolean enable) {
            this.targetId = targetId;
            this.enable = enable;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean getEnable() {
            return enable;
        }
    }

    /**
     * The text of a recalled message is to be edited again.
     */
    public static class ReeditEvent {
        private String msgText;

        public ReeditEvent(String msgText) {
            this.msgText = msgText;
        }

        public String getMsgText() {
            return msgText;
        }
    }

    /**
     * A push of the Huawei channel is to be resolved.
     */
    public static class ResolveHWPushEvent {
        private long errorCode;

        public void setErrorCode(long errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * The current user's company changed.
     */
    public static class StaffCompanyUpdateEvent {
    }

    /**
     * A staff member's info changed.
     */
    public static class StaffInfoUpdateEvent {
        private StaffInfo staffInfo;
        private int position;

        public StaffInfoUpdateEvent(StaffInfo staffInfo, int position) {
            this.staffInfo = staffInfo;
            this.position = position;
        }

        public StaffInfo getStaffInfo() {
            return staffInfo;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * The data sync after a login started.
     */
    public static class SyncStartEvent {
    }

    /**
     * List items should be drawn again.
     */
    public static class UpdateListItemEvent {
    }

    /**
     * A shown message changed (its receipt info) and should be drawn again.
     */
    public static class UpdateMessageEvent {
        public Message message;
    }

    /**
     * One message item should be drawn again.
     */
    public static class UpdateMsgItemEvent {
        private int msgId;

        public UpdateMsgItemEvent(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }
    }

    /**
     * One part of the data sync finished, successfully or not.
     */
    public static class SyncCompleteEvent {
        public enum DataType {
            DATA_STAFF,
            DATA_DEPARTMENT,
            DATA_ORGANIZATION
        }

        private DataType dataType;
        private boolean success;

        public SyncCompleteEvent(DataType dataType, boolean success) {
            this.dataType = dataType;
            this.success = success;
        }

        public DataType getDataType() {
            return dataType;
        }

        public boolean getSuccessStatus() {
            return success;
        }
    }
}
