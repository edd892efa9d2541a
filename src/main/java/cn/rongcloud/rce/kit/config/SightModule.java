/*
 * Connects to an optional short-video module through reflection. The message helpers act only when
 * a MessageContent's runtime class equals the sight message class exactly. They read its local
 * path, duration or thumbnail through reflected getters, and fall back to false, 0 or a default on
 * mismatch or error. Other members load the task, the item provider and the viewer fragment by
 * name. copySightFile copies a downloaded video into a public folder and notifies the media
 * scanner.
 */
package cn.rongcloud.rce.kit.config;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.ITask;

import com.socks.library.KLog;

import io.rong.common.FileUtils;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.lang.reflect.Method;

public class SightModule {
    private static final String TAG = SightModule.class.getSimpleName();
    private static final String sightViewPagerFragment = "io.rong.sight.SightViewPagerFragment";

    private static final String SightTask = "com.iflytek.iflyapp.SightTask";

    /**
     * True when the task class loads; any lookup failure yields false.
     */
    public static boolean isMounted() {
        try {
            Class<?> clazz = Class.forName(SightTask);
            if (clazz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a new task through its public no-argument constructor, or returns null if the class,
     * the constructor or the cast fails.
     */
    public static ITask getTask() {
        try {
            Class clazz = Class.forName(SightTask);
            Object object = clazz.getConstructor().newInstance();
            return (ITask) object;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String SIGHT_MESSAGE = "io.rong.message.SightMessage";

    public static final String sightMessageObjectName = "RC:SightMsg";

    public static boolean isSightDownloaded(MessageContent messageContent){
        if(messageContent != null){
            try {
                Class clazz = Class.forName(SIGHT_MESSAGE);
                // This uses equals rather than isInstance, so a subclass of the sight message
                // class does not count and the result is false.
                if(messageContent.getClass().equals(clazz)){
                    Method method = messageContent.getClass().getMethod("getLocalPath");
                    // A null local path makes toString throw, and the catch below turns that into
                    // false.
                    String path = method.invoke(messageContent).toString();
                    //防止出现file://XXXX这样的地址
                    if(path.startsWith("file://")){
                        path = path.substring(7);
                    }
                    File file = new File(path);
                    return file.exists();
                }
            }catch (Exception e){
                KLog.i(TAG, "isSightDownloaded Exception: " + e.getMessage());
            }
        }
        return false;
    }
    public static int getSightDuration(MessageContent messageContent){
        if(messageContent != null){
            try {
                Class clazz = Class.forName(SIGHT_MESSAGE);
                if(messageContent.getClass().equals(clazz)){
                    Method method = messageContent.getClass().getMethod("getDuration");
                    // The getter's boxed result is unboxed to int; a null or non-Integer value
                    // throws, and the method then returns 0.
                    return (int) method.invoke(messageContent);
                }
            }catch (Exception e){
                KLog.i(TAG, "isSightDownloaded Exception: " + e.getMessage());
            }
        }
        return 0;
    }

    public static Uri getSightThumbUri(MessageContent messageContent){
        if(messageContent != null){
            try {
                Class clazz = Class.forName(SIGHT_MESSAGE);
                if(messageContent.getClass().equals(clazz)){
                    Method method = messageContent.getClass().getMethod("getThumbUri");
                    return (Uri) method.invoke(messageContent);
                }
            }catch (Exception e){
                KLog.i(TAG, "isSightDownloaded Exception: " + e.getMessage());
            }
        }
        // Reached for null input, for a message that is not a sight message, or after any
        // reflection failure.
        return Uri.parse("");
    }

    /**
     * Returns null when the sight message class cannot be loaded, so callers need to check the
     * result before using it.
     */
    public static Class<? extends MessageContent> getSightMessageClass() {
        Class sightMessageClass = null;
        try {
            sightMessageClass = Class.forName(SIGHT_MESSAGE);
        } catch (Exception e) {
            KLog.i(TAG, "isSightDownloaded Exception: " + e.getMessage());
        }
        return sightMessageClass;
    }

    private static final String SIGHT_MESSAGE_ITEM_PROVIDER = "io.rong.imkit.widget.provider.SightMessageItemProvider";

    /**
     * Builds a new provider on each call; returns null on any failure.
     */
    public static IContainerItemProvider.MessageProvider getSightMessageItemProvider() {
        try {
            Class clazz = Class.forName(SIGHT_MESSAGE_ITEM_PROVIDER);
            Object object = clazz.getConstructor().newInstance();
            return (IContainerItemProvider.MessageProvider) object;
        } catch (Exception e) {
            KLog.i(TAG, "getSightMessageItemProviderClass Exception: " + e.getMessage());
        }
        return null;
    }

    public static void copySightFile(MessageContent messageContent, Activity currentActivity) {
        copySightFile(messageContent, null, currentActivity);
    }

    /**
     * When saveImage is null, the folder from getSightSavePath is used; null or non-sight content
     * does nothing.
     */
    public static void copySightFile(MessageContent messageContent, File saveImage, Activity currentActivity) {
        if (messageContent != null) {
            try {
                Class clazz = Class.forName(SIGHT_MESSAGE);
                if (messageContent.getClass().equals(clazz)) {
                    Method method = messageContent.getClass().getMethod("getLocalPath");
                    String path = method.invoke(messageContent).toString();
                    if (path.startsWith("file://")) {
                        path = path.substring(7);
                    }
                    File srcFile = new File(path);
                    if (saveImage == null) {
                        saveImage = getSightSavePath(currentActivity);
                    }
                    // A millisecond timestamp name such as 123456.mp4 stops repeated saves from
                    // overwriting each other, unless two fall in the same millisecond.
                    String saveName = System.currentTimeMillis() + ".mp4";
                    File newFile = FileUtils.copyFile(srcFile, saveImage.getPath() + File.separator, saveName);
                    // Only a copy that FileUtils returned and that exists on disk is handed to the
                    // media scanner.
                    if (newFile != null && newFile.exists()) {
                        MediaScannerConnection.scanFile(currentActivity, new String[]{saveImage.getPath() + File.separator + saveName}, null, null);
                    }
                }
            } catch (Exception e) {
                KLog.i(TAG, "copySightFile Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Joins the external storage root with the saved-path string resource and, when known, the app
     * name plus a separator. If the resource were Pictures/ and the app name Chat, this gives
     * root/Pictures/Chat/. The folder is created if missing.
     */
    private static File getSightSavePath(Context context) {
        File appDir = Environment.getExternalStorageDirectory();
        String mCameraSightPath = context.getString(R.string.rc_image_default_saved_path);
        StringBuilder sb = new StringBuilder(mCameraSightPath);
        String appName = SystemUtils.getAppName(context);
        if (appName != null) {
            sb.append(appName).append(File.separator);
        }
        String mTargetId = sb.toString();
        File file = new File(appDir, mTargetId);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Invokes newInstance(int, Message) with the Class object as receiver, which works only if
     * that method is static; any failure is logged and returns null.
     */
    public static Fragment getSightViewPagerFragment(int currentLocation, Message message){
        try {
            Class clazz = Class.forName(sightViewPagerFragment);
            Method method = clazz.getMethod("newInstance", int.class, Message.class);
            return (Fragment) method.invoke(clazz, currentLocation, message);
        } catch (Exception e) {
            KLog.i(TAG, "getSightViewPagerFragment Exception: " + e.getMessage());
        }
        return null;
    }
}
