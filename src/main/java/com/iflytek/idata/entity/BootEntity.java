/*
 * Plain holder for a session start: the id and timestamp from the constructor, with latitude and
 * longitude left null.
 */
package com.iflytek.idata.entity;

/**
 * 会话开始记录
 */
public class BootEntity {
    public String sidString;
    public long tsLong;
    public String lat;
    public String lng;

    public BootEntity(String sid, long ts) {
        this.sidString = sid;
        this.tsLong = ts;
    }
}
