/*
 * Measures how long the main thread spends on each message. It installs a Printer on the main
 * looper, which prints a ">>>>>" line before and a "<<<<<" line after each dispatched message. The
 * gap between the two is compared with threshold, and longer ones are added as block errors.
 */
package com.iflytek.idata.monitor;

import android.content.Context;
import android.os.Looper;
import android.util.Printer;

import com.iflytek.idata.CollectorManager;

/**
 * 卡顿检测：主线程处理一条消息超过阈值（毫秒）时记一条 block 异常
 */
public class BlockMonitor {

    private static volatile BlockMonitor instance;
    private long threshold = 2000;
    private long dispatchStart;

    private BlockMonitor(Context context) {
        // Replaces whatever Printer the main looper had before.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (x.startsWith(">>>>>")) {
                    dispatchStart = System.currentTimeMillis();
                } else if (x.startsWith("<<<<<") && dispatchStart > 0) {
                    long cost = System.currentTimeMillis() - dispatchStart;
                    // Example: a 2500 ms dispatch against the default 2000 is reported; exactly
                    // 2000 is not.
                    if (cost > threshold) {
                        CollectorManager.getInstance().addError("block", "main thread block " + cost + "ms", x);
                    }
                }
            }
        });
    }

    /**
     * Double-checked creation on the volatile instance; the context is passed only by the first
     * call.
     */
    public static BlockMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BlockMonitor.class) {
                if (instance == null) {
                    instance = new BlockMonitor(context);
                }
            }
        }
        return instance;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }
}
