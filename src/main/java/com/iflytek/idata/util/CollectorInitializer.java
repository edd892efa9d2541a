/*
 * Installs a crash recorder as the default uncaught-exception handler when configured. The handler
 * caches a crash error with the trimmed stack trace, then passes the exception on to the handler
 * it replaced.
 */
package com.iflytek.idata.util;

import android.content.Context;
import android.util.Log;

import com.iflytek.idata.CacheFiles;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.entity.ErrorEntity;

/**
 * 初始化收尾：配置了捕获未处理异常时（GlobalConfig.catchUncaughtException）接管默认异常处理，
 * 先把崩溃记入异常缓存，再交给原来的处理者
 */
public class CollectorInitializer {

    public static void init(final Context context) {
        if (!GlobalConfig.catchUncaughtException) {
            return;
        }
        // Captured before replacing it, so the chain to the earlier handler is kept.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Catching Throwable ensures a failure while caching still reaches the earlier
                // handler.
                try {
                    ErrorEntity entity = new ErrorEntity();
                    entity.errorType = "crash";
                    entity.msg = DeviceUtil.formatErrorMessage(Log.getStackTraceString(throwable));
                    CacheFiles.cacheErrorEvent(context, entity);
                } catch (Throwable e) {
                    Logger.error("Collector", "cache crash error", e);
                }
                // With no earlier handler the exception stops here after being cached.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
