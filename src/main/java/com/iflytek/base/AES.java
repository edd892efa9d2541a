/*
 * Both directions build a fresh cipher per call through cipher(). encrypt returns the ciphertext
 * as Base64, and decrypt reverses this and reads the plaintext as UTF-8.
 */
package com.iflytek.base;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密，密钥取字符串的 UTF-8 字节，不足 16 字节补 0、多出的截去；密文为 Base64。
 */
public class AES {

    public String encrypt(byte[] input, String key) throws Exception {
        // Base64.DEFAULT inserts line breaks in long output, and decrypt's Base64.decode accepts
        // them.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(input), Base64.DEFAULT);
    }

    public String decrypt(String input, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(input, Base64.DEFAULT)), "UTF-8");
    }

    private Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] raw = key.getBytes("UTF-8");
        // A 5-byte key fills the first 5 bytes and leaves 11 zeros. A 20-byte key keeps only its
        // first 16 bytes.
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
