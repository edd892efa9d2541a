/*
 * Public-field record with no logic; fields a caller does not fill stay null, zero or false.
 */
package com.iflytek.idata.entity;

/**
 * 异常记录，连同发生时的设备状态
 */
public class ErrorEntity {
    public String errorType;
    public String errorLabel;
    public String msg;
    public String sid;
    public long startTp;
    public String appver;
    public int appVerCode;
    public long ramSize;
    public long romSize;
    public boolean foreground;
    public String networkState;
    public String apiLevel;
    public String processName;
    public String uid;
    public int index;
}
