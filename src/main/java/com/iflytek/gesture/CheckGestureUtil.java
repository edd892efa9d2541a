/*
 * Keeps the last unlock time in one process-wide static field.
 */
package com.iflytek.gesture;

/**
 * 全局手势校验：最近一次解锁成功的时间（毫秒）
 */
public class CheckGestureUtil {
    public static long last_time = 0;
}
