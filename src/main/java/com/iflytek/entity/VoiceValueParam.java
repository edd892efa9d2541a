/*
 * Carries one volume value as text in a read-only object.
 */
package com.iflytek.entity;

/**
 * 交给网页的音量值
 */
public class VoiceValueParam {
    private String volume;

    public VoiceValueParam(String volume) {
        this.volume = volume;
    }

    public String getVolume() {
        return volume;
    }
}
