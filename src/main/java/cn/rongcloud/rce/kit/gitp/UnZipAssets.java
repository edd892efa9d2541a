/*
 * Extracts a zip archive bundled in the app assets into a directory on disk, creating that
 * directory if it is absent. Entries are read in order from a ZipInputStream: directories are
 * created, and files are written through a shared 1 MB buffer. An existing file or directory is
 * left untouched unless isReWrite is true. The stream is closed when extraction ends or fails, and
 * any IOException reaches the caller.
 */
package cn.rongcloud.rce.kit.gitp;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipAssets {
    public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite)
            throws IOException {
        List<Uri> uris = new ArrayList<>();
        // 创建解压目标目录
        File file = new File(outputDirectory);
        // 如果目标目录不存在，则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        // 打开压缩文件
        InputStream inputStream = context.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
        // 读取一个进入点
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // 使用1Mbuffer
        byte[] buffer = new byte[1024 * 1024];
        // 解压时字节计数
        int count = 0;
        // 如果进入点为空说明已经遍历完所有压缩包中文件和目录
        while (zipEntry != null) {
            // 如果是一个目录
            if (zipEntry.isDirectory()) {
                // Entry names are appended to outputDirectory, so a nested entry such as "a/b.png"
                // lands in subfolder "a".
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                // 文件需要覆盖或者是文件不存在
                if (isReWrite || !file.exists()) {
                    file.mkdir();
                }
            } else {
                // 如果是文件
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                uris.add(Uri.parse("file://" + outputDirectory + File.separator + zipEntry.getName()));
                // 文件需要覆盖或者文件不存在，则解压文件
                if (isReWrite || !file.exists()) {
                    // Parent folders are created here because a file entry can appear without a
                    // preceding directory entry.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry. When a file is skipped, getNextEntry moves past its unread data.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    } finally {
                    fileOutputStream.close();
                    }
                }
            }
            // 定位到下一个文件入口
            zipEntry = zipInputStream.getNextEntry();
        }
        } finally {
            zipInputStream.close();
        }
    }
}
