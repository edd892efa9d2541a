/*
 * Optional remote-assistance support that is found by class name at runtime. getInstance builds
 * the extension module through its Context constructor, and getPluginClass loads a separate plugin
 * class. isEnabled needs both the feature switch and a loadable extension class.
 */
package cn.rongcloud.rce.kit.config;

import android.content.Context;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.socks.library.KLog;

import io.rong.imkit.IExtensionModule;

import java.lang.reflect.Constructor;

/**
 * RCE 远程协助
 */
public class RemoteControlModule {
    private static final String TAG = RemoteControlModule.class.getSimpleName();
    private static final String path = "io.rong.wrapper.RemoteControlExtensionModule";

    /**
     * Creates a new module on each call; a missing class or constructor, or a failed cast, is
     * logged and returns null.
     */
    public static IExtensionModule getInstance(Context context) {
        try {
            Class clazz = Class.forName(path);
            Constructor constructor = clazz.getConstructor(Context.class);
            Object object = constructor.newInstance(context);
            return (IExtensionModule) object;
        } catch (Exception e) {
            KLog.i(TAG, "No module: " + e.getMessage());
            return null;
        }
    }

    /**
     * Presence is judged only by the extension class named in path; pluginClass is not checked
     * here.
     */
    public static boolean isMounted() {
        try {
            Class<?> clazz = Class.forName(path);
            if (clazz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static final String pluginClass = "io.rong.plugin.RemoteControlPlugin";

    /**
     * Returns the plugin Class object, or null if it cannot be loaded.
     */
    public static Class getPluginClass() {
        try {
            Class<?> clazz = Class.forName(pluginClass);
            return clazz;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEnabled() {
        return FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REMOTE_CONTROL) && isMounted();
    }
}
