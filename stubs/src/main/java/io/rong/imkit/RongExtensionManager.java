// Stand-in for the chat SDK UI kit's extension module registry (io.rong.imkit.RongExtensionManager),
// written from its callers. The built-in DefaultExtensionModule is registered from the start; the
// proxy may edit what a conversation's input bar gets.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager instance = new RongExtensionManager();
    private static IExtensionProxy extensionProxy;
    private final List<IExtensionModule> modules = new ArrayList<>();
    private String appKey;

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public static void setExtensionProxy(IExtensionProxy proxy) {
        extensionProxy = proxy;
    }

    public static IExtensionProxy getExtensionProxy() {
        return extensionProxy;
    }

    /** Called by RongIM.init: modules registered before and after it are initialised with the key. */
    void init(String appKey) {
        this.appKey = appKey;
        for (IExtensionModule module : new ArrayList<>(modules)) {
            module.onInit(appKey);
        }
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        modules.add(module);
        if (appKey != null) {
            module.onInit(appKey);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    /** A copy, so callers may unregister while walking it. */
    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    void connect(String token) {
        for (IExtensionModule module : getExtensionModules()) {
            module.onConnect(token);
        }
    }

    void disconnect() {
        for (IExtensionModule module : getExtensionModules()) {
            module.onDisconnect();
        }
    }
}
