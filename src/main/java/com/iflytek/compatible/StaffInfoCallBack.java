package com.iflytek.compatible;

/**
 * Looks up a staff member's portrait for the parts without the chat kit.
 */
public interface StaffInfoCallBack {
    String getPortraitUrlById(String userId);
}
