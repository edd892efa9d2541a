/*
 * Detects a stalled main thread by heartbeat. A daemon thread posts a runnable that copies its
 * send time into tick, sleeps five seconds, then compares. A mismatch means the main thread never
 * ran the runnable, so an anr error is added with the main thread's current stack.
 */
package com.iflytek.idata.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.idata.CollectorManager;

/**
 * ANR 检测：后台线程每 5 秒向主线程投递一次标记，标记 5 秒内未被执行时记一条 anr 异常
 */
public class AnrMonitor {

    private static final long TIMEOUT = 5000;
    /**
     * Guards against starting a second watchdog; checked and set under the class lock in start().
     */
    private static volatile boolean started = false;
    /**
     * Volatile because it is written on the main thread and read on the watchdog.
     */
    private static volatile long tick;

    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread watchdog = new Thread("iFlyCollectorAnr") {
            @Override
            public void run() {
                while (true) {
                    final long sent = System.currentTimeMillis();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tick = sent;
                        }
                    });
                    try {
                        Thread.sleep(TIMEOUT);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Example: sent at 1000; if the main thread ran the post, tick is 1000 and
                    // nothing is logged. A main thread still stuck after the next round is
                    // reported again.
                    if (tick != sent) {
                        CollectorManager.getInstance().addError("anr", "main thread not responding",
                                Log.getStackTraceString(stackOf(Looper.getMainLooper().getThread())));
                    }
                }
            }
        };
        // Daemon so the endless loop never keeps the process alive; an interrupt ends it through
        // the sleep.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * Wraps another thread's stack trace in a Throwable so Log.getStackTraceString can format it.
     */
    private static Throwable stackOf(Thread thread) {
        Throwable t = new Throwable("anr");
        t.setStackTrace(thread.getStackTrace());
        return t;
    }
}
