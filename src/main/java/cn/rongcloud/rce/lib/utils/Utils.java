package cn.rongcloud.rce.lib.utils;

import android.content.Context;

import java.io.File;

public class Utils {
    private static final String ATTACH_DIR = "attach";

    /**
     * The folder downloads of attachments are written to (created when missing). The kit's
     * FileUtils.getAttachDownloadDir must name the same folder, since it opens what lands here.
     */
    public static String getAttachDownloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, ATTACH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
