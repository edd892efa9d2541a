/*
 * Hashes the UTF-8 bytes of text with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits, 32 characters in all.
 */
package com.iflytek.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * UTF-8 字节的 MD5，小写十六进制
     */
    public static String md5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, and wrapping the checked exception spares
            // callers a catch block.
            throw new IllegalStateException(e);
        }
    }
}
