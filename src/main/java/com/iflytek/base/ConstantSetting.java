package com.iflytek.base;

import android.os.Handler;

/**
 * 页面之间共用的设置
 */
public class ConstantSetting {
    /** 考勤主页底部栏的 Handler，网页页面通过它显示（1）或隐藏（2）底部栏 */
    public static Handler mButtomViewHandle;
    /** 当前是否在考勤记录或设置页 */
    public static boolean ISSIGNLOGANDSETTING = false;
}
