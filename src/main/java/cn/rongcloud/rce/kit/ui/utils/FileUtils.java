package cn.rongcloud.rce.kit.ui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import cn.rongcloud.rce.kit.R;
import io.rong.imkit.utils.FileTypeUtils;

/** Files of pin attachments: where they are kept, their type, icon and size text. */
public class FileUtils {
    private static final String[] IMAGE_SUFFIXES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /** The path of a content:// picture (the media store's data column); file:// gives its path. */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String suffix(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** The MIME type for the file name's suffix; unknown suffixes give application/octet-stream. */
    public static String getMimeTypeByFileType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix(fileName));
        return type == null ? "application/octet-stream" : type;
    }

    /** The folder attachments are downloaded to; the lib writes its downloads there too. */
    public static String getAttachDownloadDir(Context context) {
        return cn.rongcloud.rce.lib.utils.Utils.getAttachDownloadDir(context);
    }

    public static String formatFileSize(long size) {
        return FileTypeUtils.formatFileSize(size);
    }

    public static boolean isImageFile(String fileName) {
        String suffix = suffix(fileName);
        for (String image : IMAGE_SUFFIXES) {
            if (image.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The small icon of a file row: pictures, or any other file. */
    public static int getSmallIconByFileType(String fileName) {
        return isImageFile(fileName) ? R.drawable.rce_file_icon_image : R.drawable.rce_file_icon_other;
    }
}
