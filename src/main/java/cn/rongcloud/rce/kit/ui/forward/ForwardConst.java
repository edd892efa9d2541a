/*
 * Holds the string keys for Intent extras used by the forward flow; ForwardClickActions writes
 * FORWARD_MESSAGE_LIST, SINGLE_FORWARD and IS_MERGE_FORWARD into the Intent that starts
 * ForwardActivity.
 */
package cn.rongcloud.rce.kit.ui.forward;

public class ForwardConst {
    /**
     * These are mutable static fields rather than final constants, so assigning one anywhere
     * changes the key for every sender and reader.
     */
    public static String SELECTED_BACK = "selectedContents";
    public static String IS_MULTI_SELECT = "isMultiSelect";
    public static String REMOVED = "removed";
    public static String IS_FORWARD = "isForward";
    public static String SELECTED_CONTACTS = "selected_contacts";
    public static String CREATE_NEW_CHAT = "create_new_chat";
    //从聊天界面转发到新建群的标识
    public static String FROM_FORWARD = "fromForward";
    //从聊天界面进入选择新建群或者新建私聊的页面
    public static String FROM_FORWARD_GROUP = "from_forward_first";
    public static String IS_FROM_QRCODE_GROUP = "is_from_qrcode_group";
    //从会话界面转发单条消息
    public static String FORWARD_MESSAGE = "message";
    //从会话界面转发多条消息
    public static String FORWARD_MESSAGE_LIST = "message_list";
    //从会话界面单条转发
    public static String SINGLE_FORWARD = "single_transmit";
    //从会话界面合并转发
    public static String IS_MERGE_FORWARD = "is_merge_forward";
    //从朋友圈转发私聊
    public static String IS_FROM_MOMENT = "is_from_moment";
}
