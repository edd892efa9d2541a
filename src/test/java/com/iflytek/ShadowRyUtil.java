package com.iflytek;

import com.talritix.demo.mylibrary.RyUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for RyUtil: its native library (libappjni, built for the device) is not in the
 * tree and cannot load on the JVM, so its static start (which loads it) is skipped and the
 * instance is made here; as in every class Robolectric instruments, its native methods then answer
 * nothing (null, 0).
 */
@Implements(RyUtil.class)
public class ShadowRyUtil {
    private static RyUtil instance;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized RyUtil getInstance() {
        if (instance == null) {
            instance = ReflectionHelpers.callConstructor(RyUtil.class);
        }
        return instance;
    }
}
