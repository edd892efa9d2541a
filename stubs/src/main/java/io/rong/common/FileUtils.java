// Stands in for the chat SDK's library (io.rong.common.FileUtils): plain file copies and byte I/O.
package io.rong.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Copies src to dir/name (dir is created when missing); null when the copy fails. */
    public static File copyFile(File src, String dir, String name) {
        if (src == null || !src.exists()) {
            return null;
        }
        File target = new File(dir, name);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            RLog.e(TAG, "copyFile", e);
            return null;
        }
    }

    /** Writes bytes to dir/name (dir is created when missing); null when writing fails. */
    public static File byte2File(byte[] data, String dir, String name) {
        if (data == null) {
            return null;
        }
        File target = new File(dir, name);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(data);
            return target;
        } catch (IOException e) {
            RLog.e(TAG, "byte2File", e);
            return null;
        }
    }

    /** The whole file as bytes; null when it cannot be read. */
    public static byte[] file2byte(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            RLog.e(TAG, "file2byte", e);
            return null;
        }
    }

    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }
}
