/*
 * Lists the class names directly inside one package by scanning every class-path root that holds
 * the package's folder, so ARouter's route lookup works under Robolectric. Each root is read one
 * of two ways: a jar root by walking its entries, and any other root by listing its folder as
 * files. Names go into one set, so a class found under two roots is listed once.
 */
package com.iflytek;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of ARouter's start: on a device LogisticsCenter.init lists the route tables
 * (package com.alibaba.android.arouter.routes, from arouter-compiler) by reading the APK's dex
 * files; under Robolectric there is no dex, so the same names are read from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        // Resource lookups take slash paths, so "com.a.b" becomes "com/a/b".
        String folder = packageName.replace('.', '/');
        // Several roots can hold the same package, such as a jar and a classes folder; with none,
        // the set comes back empty.
        Enumeration<URL> roots = ShadowClassUtils.class.getClassLoader().getResources(folder);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            // Only "jar" URLs are read as archives; every other protocol is treated as a folder on
            // disk.
            if ("jar".equals(root.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = entries.nextElement().getName();
                        // Keeps only direct children: "com/a/b/X.class" passes, while
                        // "com/a/b/sub/Y.class" fails because a further slash follows the prefix.
                        if (name.startsWith(folder + "/") && name.endsWith(".class") && name.indexOf('/', folder.length() + 1) < 0) {
                            // Drops the six characters of ".class" and turns slashes into dots, so
                            // "com/a/b/X.class" becomes "com.a.b.X".
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            } else {
                File[] files;
                try {
                    // listFiles gives null when the path cannot be listed; the loop below treats
                    // that as no files.
                    files = new File(root.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    // Wrapped so the caller sees only the declared IOException.
                    throw new IOException(e);
                }
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        // "X.class" here becomes packageName + ".X"; nested folders do not end in
                        // ".class" and are skipped.
                        names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            }
        }
        return names;
    }
}
