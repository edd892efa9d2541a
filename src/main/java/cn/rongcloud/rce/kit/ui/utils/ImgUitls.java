/*
 * Reads up to four leading bytes of a file and matches them against the JPEG, PNG and GIF
 * signatures.
 */
package cn.rongcloud.rce.kit.ui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Tells pictures apart by their first bytes. */
public class ImgUitls {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_JPG = 1;
    public static final int TYPE_PNG = 2;
    public static final int TYPE_GIF = 3;

    /** 1 for JPEG, 2 for PNG, 3 for GIF, 0 for anything else or an unreadable file. */
    public static int getPictureType(File file) {
        byte[] head = new byte[4];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            // An empty file returns -1, and a short file returns fewer bytes, so the read checks
            // below let such files fall through to unknown.
            read = in.read(head);
        } catch (IOException e) {
            return TYPE_UNKNOWN;
        }
        // The & 0xFF turns a signed byte into 0–255 so it can be compared with values above 127.
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return TYPE_JPG;
        }
        if (read >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return TYPE_PNG;
        }
        if (read >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return TYPE_GIF;
        }
        return TYPE_UNKNOWN;
    }
}
