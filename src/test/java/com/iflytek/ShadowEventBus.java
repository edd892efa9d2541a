package com.iflytek;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import io.rong.eventbus.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Each Robolectric test is a new start of the app, but the default event bus is static and the JVM
 * stays: it would keep the subscribers the previous test's app left registered (a login chain that
 * test left running) and its main-thread delivery, stuck once its pending message went with that
 * test's main looper. The app of each test gets a bus of its own, as a new process would.
 */
@Implements(EventBus.class)
public class ShadowEventBus {
    private static Application owner;

    @Implementation
    protected static synchronized EventBus getDefault() {
        Application application = RuntimeEnvironment.getApplication();
        if (application != owner) {
            owner = application;
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        }
        return reflector(EventBusReflector.class).getDefault();
    }

    @ForType(EventBus.class)
    interface EventBusReflector {
        @Static
        @Direct
        EventBus getDefault();
    }
}
