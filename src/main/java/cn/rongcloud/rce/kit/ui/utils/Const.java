/*
 * Holds the extra keys the kit's screens pass to each other. Since each sender and receiver looks
 * a value up through the same constant, changing a string here changes both ends together, but it
 * breaks any intent built with the literal text.
 */
package cn.rongcloud.rce.kit.ui.utils;

/**
 * Keys of the extras the kit's screens hand each other, and a few fixed values.
 * TARGET_ID and TITLE match the query parameters of the chat SDK's conversation URI.
 */
public class Const {
    public static final String TARGET_ID = "targetId";
    public static final String TITLE = "title";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String USER_INFO = "userInfo";
    /**
     * The alias handed into SetUserProfileActivity, which returns the edited alias under ALIAS.
     */
    public static final String USER_ALIAS = "userAlias";
    public static final String ALIAS = "alias";
    public static final String NAME = "name";
    public static final String PORTRAIT = "portrait";
    public static final String URL = "url";
    public static final String MESSAGE = "message";
    public static final String FILE_MESSAGE = "fileMessage";
    public static final String PROGRESS = "progress";
    public static final String CONVERSATION_TYPE = "conversationType";
    public static final String MEMBER_COUNT = "memberCount";
    public static final String ALL_MEMBER = "allMember";
    public static final String GROUP_PIN = "groupPin";
    public static final String GROUP_NAME = "groupName";
    public static final String GROUP_PORTRAIT = "groupPortrait";
    public static final String GROUP_MEMBER_SIZE = "groupMemberSize";
    public static final String STAFF_INFO = "staffInfo";
    public static final String PUBLIC_SERVICE_NAME = "publicServiceName";
    public static final String REQUEST_ID = "requestId";
    public static final String POSITION = "position";
    public static final String IS_SELECT = "isSelect";
    public static final String FROM_FRIEND = "fromFriend";
    public static final String HIDE_FULL_NAME = "hideFullName";
    /**
     * A boolean result that is true only when the star change was made on the server.
     */
    public static final String FAV_CONTACT_CHANGED = "favContactChanged";
    public static final String RE_LOGIN = "reLogin";
    public static final String QR_CODE_TYPE = "qrCodeType";
    public static final String FROM_WHERE = "fromWhere";
    public static final String FROM_CONVERSATION = "fromConversation";
    public static final String ADD_MEMBERS = "addMembers";
}
