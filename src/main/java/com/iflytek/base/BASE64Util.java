/*
 * Encodes bytes with Android's Base64 using NO_WRAP, giving one line.
 */
package com.iflytek.base;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class BASE64Util {

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
