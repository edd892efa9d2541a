/*
 * Holds the shared constants for the pin screens: intent extra keys, page size, attachment
 * download and copy states, image source codes and the receiver selection limit. getMaxSelectCount
 * picks the limit from the feature config and falls back to a fixed default.
 */
package cn.rongcloud.rce.kit.ui.pin;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

/** 钉消息常量 */
public class PinConstant {

    // 最大选择人数
    public static final int PIN_MAX_SELECT_NUMBER = 500;

    public static int getMaxSelectCount(){
        int max = FeatureConfigManager.getInstance().getPinMaxReceiverCount();
        // Only a positive configured value wins; 0 or -1 falls back to 500.
        if (max > 0){
            return max;
        }else{
            return PinConstant.PIN_MAX_SELECT_NUMBER;
        }
    }
    //钉类型
    public static final String PIN_TYPE = "pinType";
    //钉创建者
    public static final String PIN_CREATOR_NAME = "creatorName";
    //一次请求钉分页钉消息的数目
    public static final int PIN_COUNT_ONE_PAGE = 20;
    //钉详情界面是否是从群聊界面跳转过去
    public static final String PIN_IS_FROM_GROUP = "isFromGroup";
    //钉详情界面是否是从钉确认列表界面跳转过去
    public static final String PIN_IS_FROM_DETAIL = "pinIsFromDetail";
    /**
     * 1000 ms × 60 = 60000 ms.
     */
    public static final long MILLS_PER_MINUTE = 1000 * 60;//one minute

    public static final int INTENT_FLAG_FOR_PIN_RECEIVER_LIST = 0x01;

    //钉消息详情界面接受钉消息id
    public static final String PIN_UID = "pinUid";

    /**附件相关*/
    public static final String PIN_ATTACH = "pinAttach";
    /**
     * The download states 1 and 2 and the copy states 11 and 12 use separate values, so one status
     * field can hold either kind.
     */
    public static final int    ATTACH_DOWNLOADING   = 1;
    public static final int    ATTACH_DOWNLOADED    = 2;
    public static final int    ATTACH_COPYING       = 11;// 多选之后正在复制中...
    public static final int    ATTACH_COPIED        = 12;// 多选之后复制完毕
    /**
     * Photo-source codes: camera is 2 and album is 1.
     */
    public static final int    IS_FROM_TAKING_PHOTO = 2;
    public static final int    IS_FROM_PICTURE_ALBUM = 1;
    public static final String PIN_ATTACH_INFO           = "pinAttachInfo";

    /** 受邀人id list*/
    public static final String RECEIVER_ID_LIST = "receiver_id_list";

}
