/*
 * Reaches an optional red-packet client class through reflection and prunes its chat extension by
 * feature switch. isMounted checks that the client class loads, and startWalletActivity calls its
 * intentWallet(Activity) method. unregisterAccordingToConfig removes the extension from
 * RongExtensionManager when the red-packet feature is off.
 */
package cn.rongcloud.rce.kit.config;

import android.app.Activity;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.socks.library.KLog;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;

import java.lang.reflect.Method;
import java.util.List;

public class RedpacketModule {
    private static final String TAG = "RedpacketModule";

    public static String jrmfMessage = "RCJrmf:RpMsg";
    public static String jrmfOpenMessage = "RCJrmf:RpOpendMsg";

    public static boolean isMounted() {
        try {
            Class<?> clazz = Class.forName(jrmfClient);
            if (clazz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void startWalletActivity(Activity context) {
        //启动红包钱包
        try {
            Class clazz = Class.forName(jrmfClient);
            Method method = clazz.getMethod("intentWallet", Activity.class);
            // Any failure, including an exception thrown inside intentWallet, is caught and only
            // logged, so the caller gets no sign that the wallet did not open.
            method.invoke(clazz, context);
        } catch (Exception e) {
            KLog.i(TAG, "No module: " + e.getMessage());
        }
    }

    public static void unregisterAccordingToConfig() {
        final List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (null != moduleList) {
            IExtensionModule redpacketModule = null;
            // Modules are matched by simple class name rather than by type; if several match, the
            // last one is kept.
            for (IExtensionModule module : moduleList) {
                if (module.getClass().getSimpleName().equals("JrmfExtensionModule")) {
                    redpacketModule = module;
                }
            }
            // Unregistering happens only when the feature switch is off; when it is on, the module
            // list is left as it is.
            if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REDPACKET)) {
                RongExtensionManager.getInstance().unregisterExtensionModule(redpacketModule);
            }
        }
    }

    private static final String jrmfClient = "com.jrmf360.rylib.JrmfClient";
}
