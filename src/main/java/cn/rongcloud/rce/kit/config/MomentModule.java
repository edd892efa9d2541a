/*
 * Connects to an optional moment task class through reflection and opens the public and per-user
 * moment pages. isEnabled combines the FeatureConfigManager moment switch with isMounted, and
 * getTask creates a new instance on each call. Both launchers build a rong-scheme URI aimed at
 * this app's package. They attach the watermark flag and the current user's phone or staff number,
 * then tell the optional callback whether a page was started.
 */
package cn.rongcloud.rce.kit.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import com.socks.library.KLog;

public class MomentModule {
    private static final String TAG = "MomentModule";

    /**
     * Returns true when Class.forName finds the class, and false on any lookup failure.
     */
    public static boolean isMounted() {
        try {
            Class<?> clazz = Class.forName(MomentTask);
            if (clazz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEnabled() {
        // The && short-circuits, so the class lookup runs only when the moment feature switch is
        // on.
        return FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_MOMENT) && isMounted();
    }

    /**
     * Any failure is logged and returns null: a missing class, a missing public no-argument
     * constructor, or a failed cast to ITask.
     */
    public static ITask getTask() {
        try {
            final Class clazz = Class.forName(MomentTask);
            final Object object = clazz.getConstructor().newInstance();
            return (ITask) object;
        } catch (Exception e) {
            KLog.i("MomentModule", "No module.");
            return null;
        }
    }

    public static void startPublicMomentActivity(final View view, final SimpleResultCallback<Boolean> callback) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("rong")
                .authority(view.getContext().getPackageName() + ".rongcloud.moment")
                .appendPath("moment")
                .appendPath("public")
                .appendQueryParameter("is_moment_open_water_mark", String.valueOf(FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)))
                .appendQueryParameter("user_mobile_phone_num", TextUtils.isEmpty(CacheTask.getInstance().getMyStaffInfo().getMobile()) ? CacheTask.getInstance().getMyStaffInfo().getStaffNo() : CacheTask.getInstance().getMyStaffInfo().getMobile());

        final Uri momentPage = builder.build();

        final String momentUrl = momentPage.toString();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(momentUrl));
        intent.setPackage(view.getContext().getPackageName());
        // Without this check, startActivity would throw ActivityNotFoundException when no activity
        // in this package declares the moment URI.
        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            view.getContext().startActivity(intent);
            // When a callback is given, it receives true after launching and false when nothing
            // resolves.
            if (null != callback)
                callback.onSuccess(true);
        } else {
            if (null != callback)
                callback.onSuccess(false);
            RceLog.d(TAG, "Intent Url, " + momentUrl + ", cannot be resolved.");
        }
    }

    /**
     * Follows the public launcher, but uses the path segment private and adds userId under
     * Const.USER_ID before the watermark and phone parameters.
     */
    public static void startPrivateMomentActivity(final View view, String userId, final SimpleResultCallback<Boolean> callback) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("rong")
                .authority(view.getContext().getPackageName() + ".rongcloud.moment")
                .appendPath("moment")
                .appendPath("private")
                .appendQueryParameter(Const.USER_ID, userId)
                .appendQueryParameter("is_moment_open_water_mark", String.valueOf(FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)))
                .appendQueryParameter("user_mobile_phone_num", TextUtils.isEmpty(CacheTask.getInstance().getMyStaffInfo().getMobile()) ? CacheTask.getInstance().getMyStaffInfo().getStaffNo() : CacheTask.getInstance().getMyStaffInfo().getMobile());
        final Uri momentPage = builder.build();
        final String momentUrl = momentPage.toString();
        RceLog.d(TAG, "Intent Url is " + momentUrl);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(momentUrl));
        // As with the public page, only activities inside this app's own package may handle this
        // intent.
        intent.setPackage(view.getContext().getPackageName());
        // The resolve check guards startActivity here too, and the callback result again tells
        // whether the page opened.
        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            view.getContext().startActivity(intent);
            if (null != callback)
                callback.onSuccess(true);
        } else {
            if (null != callback)
                callback.onSuccess(false);
            RceLog.d(TAG, "Intent Url, " + momentUrl + ", cannot be resolved.");
        }
    }

    /**
     * Class name that both isMounted and getTask look up.
     */
    private static final String MomentTask = "com.iflytek.iflyapp.MomentTask";
}
