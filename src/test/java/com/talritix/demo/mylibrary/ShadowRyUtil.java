package com.talritix.demo.mylibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * RyUtil's native library cannot load on the JVM: its loading is skipped, and its native calls
 * (instrumented with the package) answer nothing, as with no library.
 */
@Implements(RyUtil.class)
public class ShadowRyUtil {
    private static RyUtil instance;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static RyUtil getInstance() {
        if (instance == null) {
            instance = ReflectionHelpers.callConstructor(RyUtil.class);
        }
        return instance;
    }
}
