/*
 * Holds one logged-in device record, with its id, name, login time and phone id as text; it has
 * getters only, and toString prints all four fields.
 */
package com.iflytek.device;

/**
 * 一台登录过的设备（B100010061 的 content 项）
 */
public class DeviceBean {
    private String id;
    private String name;
    private String loginTime;
    private String phoneId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getPhoneId() {
        return phoneId;
    }

    @Override
    public String toString() {
        return "DeviceBean{id='" + id + "', name='" + name + "', loginTime='" + loginTime + "', phoneId='" + phoneId + "'}";
    }
}
