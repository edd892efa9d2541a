// Stand-in for the chat SDK UI kit's file helpers (io.rong.imkit.utils.FileTypeUtils), written from
// its callers: a byte count as B, K, M or G with two decimals.
package io.rong.imkit.utils;

import java.text.DecimalFormat;

public class FileTypeUtils {

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "M";
        }
        return df.format((double) size / (1024L * 1024 * 1024)) + "G";
    }
}
