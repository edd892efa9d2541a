/*
 * zipFolder checks the source, creates the zip's parent directory and opens one ZipOutputStream.
 * add then walks the tree recursively, writing a directory entry and recursing for each subfolder
 * and copying each file's bytes into its own entry.
 */
package com.iflytek.storage.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩目录
 */
public class ZipUtil {

    /**
     * 把 srcPath 目录（含子目录）压成 zipPath，条目路径相对于该目录；目录不存在时不生成
     */
    public static void zipFolder(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        // A missing or non-directory source returns quietly, and no zip file is created.
        if (!src.isDirectory()) {
            return;
        }
        File zip = new File(zipPath);
        if (zip.getParentFile() != null) {
            zip.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An empty prefix keeps entry names relative; srcPath/a/b.txt is stored as a/b.txt.
            add(out, src, "");
        }
    }

    /**
     * prefix is either empty or ends in a slash, so appending a child name always forms a valid
     * entry path.
     */
    private static void add(ZipOutputStream out, File file, String prefix) throws IOException {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File child : files) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                // The trailing slash marks a directory entry, which keeps empty folders in the
                // archive. It holds no data, so it is closed at once.
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                add(out, child, name + "/");
            } else {
                out.putNextEntry(new ZipEntry(name));
                // Each source stream is closed before its entry is closed, even if copying fails.
                try (InputStream in = new FileInputStream(child)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
