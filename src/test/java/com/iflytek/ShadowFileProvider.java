package com.iflytek;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The FileProvider keeps its roots, read from the app's folders, in a static cache; each test's app
 * has folders of its own, so each app starts with an empty cache, as a new process would.
 */
@Implements(FileProvider.class)
public class ShadowFileProvider {
    private static Application owner;

    @Implementation
    protected static Uri getUriForFile(Context context, String authority, File file) {
        Application application = RuntimeEnvironment.getApplication();
        if (application != owner) {
            owner = application;
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        }
        return reflector(FileProviderReflector.class).getUriForFile(context, authority, file);
    }

    @ForType(FileProvider.class)
    interface FileProviderReflector {
        @Static
        @Direct
        Uri getUriForFile(Context context, String authority, File file);
    }
}
