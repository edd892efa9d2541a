package com.iflytek.login.base;

/**
 * 退出原因
 */
public enum ExitReason {
    /** 用户主动退出 */
    NORMAL,
    /** 即时通讯正常退出 */
    RCE_NORMAL,
    /** 即时通讯需要重新登录 */
    RCE_RE_LOGIN,
    /** 即时通讯在其他设备登录 */
    RCE_OTHER,
    /** 登录流程中的任务失败 */
    LOGIN_PROCESS,
    /** 登录已过期 */
    TOKEN,
    /** 设备验证失败 */
    DEVICE,
    /** 手势密码验证失败 */
    GESTURE
}
