/*
 * Public-field record with no logic or checks.
 */
package com.iflytek.idata.entity;

/**
 * 会话结束记录：会话id、结束时间与时长
 */
public class CloseEntity {
    public String sid;
    public long endTp;
    public long durationLong;
}
