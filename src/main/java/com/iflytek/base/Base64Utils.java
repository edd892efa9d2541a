/*
 * Encodes bytes with Android's Base64 using NO_WRAP, giving one line.
 */
package com.iflytek.base;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
