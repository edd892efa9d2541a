/*
 * Byte helpers: reading a whole file into memory, and converting bytes to and from uppercase
 * hexadecimal text.
 */
package com.iflytek.base;

/**
 * 数据转换工具
 */
public class DataUtil {

    /**
     * 读出文件的全部字节，deleteFile 为 true 时读完删除文件；读取失败返回 null
     */
    public static byte[] file2Byte(java.io.File file, boolean deleteFile) {
        byte[] data = null;
        // Try-with-resources closes the stream before the optional delete below. The file is read
        // in 8 KB chunks until read returns -1.
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (java.io.IOException e) {
            // On a read failure data stays null, and the file is still deleted when deleteFile is
            // true.
            e.printStackTrace();
        }
        if (deleteFile) {
            file.delete();
        }
        return data;
    }

    /**
     * 字节数组转十六进制字符串（大写）
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes 255, "ff",
            // then "FF".
            String hex = Integer.toHexString(b & 0xFF);
            // Single-digit values get a leading zero, e.g. 10 gives "a", written as "0A".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        // An empty string gives null rather than an empty array.
        if (hexStr.length() < 1) {
            return null;
        }
        // Odd lengths drop the last character, e.g. "ABC" yields one byte, 0xAB.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            // Each pair is high*16+low, so "1F" gives 1*16+15 = 31. A non-hex character makes
            // parseInt throw NumberFormatException.
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
