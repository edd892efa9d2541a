/*
 * Reports a native crash left by an earlier run. start() reads the crash file from the cache and
 * adds its text as a native_crash error. It then deletes the file.
 */
package com.iflytek.idata.nativecrash;

import android.content.Context;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.CollectorManager;

/**
 * 原生崩溃上报：上次运行留下的原生崩溃记录文件在启动时记为 native_crash 异常，然后删除
 */
public class NativeCrashHandler {

    private static final String CRASH_FILE = "iFlyCollectorNativeCrash";

    private Context context;

    public NativeCrashHandler(Context context) {
        this.context = context;
    }

    public void start() {
        String crash = CacheFiles.readFile(context, CRASH_FILE);
        // A missing or empty file means nothing to report.
        if (crash != null && !crash.isEmpty()) {
            CollectorManager.getInstance().addError("native_crash", "native crash", crash);
            // Deleted only after the error is added, so the same crash is not reported on the next
            // start.
            CacheFiles.deleteFile(context, CRASH_FILE);
        }
    }
}
