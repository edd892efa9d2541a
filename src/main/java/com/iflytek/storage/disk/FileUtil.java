/*
 * Static file helpers: copy, delete one file, empty a directory, write bytes, save a bitmap, and
 * turn a picked image Uri into a path. The writing helpers create any missing parent directories
 * first. Copy and byte2File rethrow IOException as RuntimeException, saveBitmapToFile throws it as
 * is, and getImageAbsolutePath returns null on any failure.
 */
package com.iflytek.storage.disk;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 复制文件，目标所在目录不存在时先创建
     */
    public static void copyFileUsingStream(File source, File dest) {
        // The result of mkdirs is not checked; if the directory cannot be made, opening dest
        // throws instead.
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Try-with-resources closes both streams even when reading or writing fails. An existing
        // dest is overwritten.
        try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only regular files are removed. Directories and missing paths are left alone, and the delete
     * result is not reported.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除目录下的全部文件与子目录，目录本身保留
     */
    public static void clearFiles(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied first because File.delete only removes empty directories.
                clearFiles(file);
            }
            file.delete();
        }
    }

    /**
     * 数据写入 dir/fileName，目录不存在时先创建
     */
    public static void byte2File(byte[] data, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // An existing file with that name is overwritten.
        try (OutputStream os = new FileOutputStream(new File(folder, fileName))) {
            os.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 图片存为 JPEG
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            // Always encodes as JPEG at quality 100, whatever the path's extension, so any
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
    }

    /**
     * 选图返回的 Uri 对应的文件路径：file 的直接取路径，content 的查媒体库的 DATA 列
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Any other scheme is queried through the content resolver for the DATA column. An empty
        // cursor or any exception yields null, and the cursor is closed by the try block.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
