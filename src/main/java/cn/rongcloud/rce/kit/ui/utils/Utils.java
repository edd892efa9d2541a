package cn.rongcloud.rce.kit.ui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Small helpers the kit's screens share. */
public class Utils {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static void closeKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = pm.getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Where downloaded attachments are kept: "attach" under the app's external (else internal) files. */
    public static File getAttachDownloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "attach");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** True when called again within half a second of the last call. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A picture message is first shown from its thumbnail when it was not sent as the original. */
    public static boolean isShowImageThumb(Message message) {
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            return false;
        }
        ImageMessage image = (ImageMessage) message.getContent();
        return !image.isFull() && image.getThumUri() != null;
    }

    /** Whether a newer copy of a staff member differs in what the screens show. */
    public static boolean isUserInfoChanged(StaffInfo oldInfo, StaffInfo newInfo) {
        if (oldInfo == null || newInfo == null) {
            return oldInfo != newInfo;
        }
        return !TextUtils.equals(oldInfo.getName(), newInfo.getName())
                || !TextUtils.equals(oldInfo.getAlias(), newInfo.getAlias())
                || !TextUtils.equals(oldInfo.getPortraitUrl(), newInfo.getPortraitUrl())
                || oldInfo.getState() != newInfo.getState();
    }

    public static String shortMD5(List<String> ids) {
        return DeviceUtils.ShortMD5(ids.toArray(new String[0]));
    }

    public static void showErrorMessageToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
