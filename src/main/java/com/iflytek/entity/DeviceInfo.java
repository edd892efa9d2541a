/*
 * Gson data holder for the terminal's device details, each field held as a String and read or
 * written through plain getters and setters. Four fields are serialized under short keys through
 * @SerializedName: dm, ov, sh and sw. The other fields use their own names as JSON keys. Nothing
 * is checked or converted, so a missing key simply leaves its field null.
 */
package com.iflytek.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息
 * deviceModelNo "dm": "UP610", // 设备自动分配的终端设备型号编号
 * os "os": 1,//操作系统
 * osVersion "ov": "16.0", //操作系统版本
 * screenHeight "sh": "1136", //分辨率 高
 * screenWidth "sw": "640", //分辨率 宽
 * carriers "running", //运营商
 * imei
 * uuid
 * cpu
 * sim
 * mac
 */

public class DeviceInfo {
    //        "设备自动分配的终端设备型号编号",
    @SerializedName("dm")
    private String deviceModelNo;
    //            "IOS|ANDROID|WINPHONE",
    private String os;
    //        "操作系统版本",
    @SerializedName("ov")
    private String osVersion;
    //        "屏幕高",
    @SerializedName("sh")
    private String screenHeight;
    //"宽"
    @SerializedName("sw")
    private String screenWidth;
    //"运营商"
    private String carriers;
    //"IMEI",
    private String imei;
    //"UUID",
    private String uuid;
    //          "CPU型号",
    private String cpu;
    //"SIM",
    private String sim;
    //"MAC地址"
    private String mac;

    /**
     * Value carried under the JSON key "dm".
     */
    public String getDeviceModelNo() {
        return deviceModelNo;
    }

    public String getOS() {
        return os;
    }

    /**
     * Value carried under the JSON key "ov".
     */
    public String getOSVersion() {
        return osVersion;
    }

    /**
     * Screen height is kept as text, as in "1136", not as a number.
     */
    public String getScreenHeight() {
        return screenHeight;
    }

    /**
     * Screen width is kept as text under key "sw", as in "640".
     */
    public String getScreenWidth() {
        return screenWidth;
    }

    public String getCarriers() {
        return carriers;
    }

    public String getIMEI() {
        return imei;
    }

    public String getUUID() {
        return uuid;
    }

    public String getCPU() {
        return cpu;
    }

    public String getSIM() {
        return sim;
    }

    public String getMAC() {
        return mac;
    }

    public void setDeviceModelNo(String deviceModelNo) {
        this.deviceModelNo = deviceModelNo;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setCarriers(String carriers) {
        this.carriers = carriers;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public void setCPU(String cpu) {
        this.cpu = cpu;
    }

    public void setSIM(String sim) {
        this.sim = sim;
    }

    public void setMAC(String mac) {
        this.mac = mac;
    }

}
