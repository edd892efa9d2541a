/*
 * fileIsExists checks a path on disk. openFile wraps the file in a FileProvider content URI and
 * returns an ACTION_VIEW intent with a MIME type chosen from the file's extension. The caller must
 * start that intent itself.
 */
package com.iflytek.base;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.iflytek.App;

import java.io.File;
import java.util.Locale;

/**
 * 打开本地文件：按扩展名选 MIME 类型，生成交给其他应用查看的 Intent
 */
public class OpenFiles {

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    public static Intent openFile(String path) {
        File file = new File(path);
        // This needs App.onCreate to have run, since getAppContext is null before then. The
        // authority must match a FileProvider entry in the manifest, and getUriForFile throws
        // IllegalArgumentException for files outside its configured paths.
        Uri uri = FileProvider.getUriForFile(App.getAppContext(), "com.iflytek.iflyapp.FileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the receiving app read access to the content URI, without which it cannot open
        // the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType(file.getName()));
        return intent;
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased with Locale.ROOT: "Report.PDF" gives
        // "pdf", "a.tar.gz" gives "gz", and a name without a dot gives "", which falls to the
        // default.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt": case "log": case "xml": case "java": case "c": case "cpp": case "h": case "conf": case "sh": case "prop":
                return "text/plain";
            case "htm": case "html": case "php": case "jsp": return "text/html";
            case "chm": return "application/x-chm";
            case "apk": return "application/vnd.android.package-archive";
            // Wildcard subtypes let any installed image, audio or video viewer accept the file.
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": return "image/*";
            case "mp3": case "wav": case "amr": case "m4a": case "ogg": case "mid": case "midi": return "audio/*";
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "wmv": return "video/*";
            case "zip": return "application/zip";
            case "rar": return "application/x-rar-compressed";
            default: return "*/*";
        }
    }
}
