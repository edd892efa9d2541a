/*
 * Runs work on a fixed-size pool whose idle threads all end after 30 seconds, so an unused pool
 * holds no threads. Waiting work sits in a PriorityBlockingQueue. execute wraps any command that
 * is not a PriorityRunnable as NORMAL, so every queued element can be compared. Work passed to
 * submit arrives as a FutureTask and so also counts as NORMAL.
 */
package com.iflytek.compatible.threadpool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for start-up and background work. Work waiting for a thread is taken by
 * priority; plain Runnables count as NORMAL.
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    /**
     * At least two threads; an eight-core device gets eight. Core and maximum are equal, because
     * with an unbounded queue no thread beyond the core size ever starts.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final long KEEP_ALIVE_SECONDS = 30;
    private static volatile PriorityExecutor instance;

    private PriorityExecutor() {
        super(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "PriorityExecutor#" + count.incrementAndGet());
                    }
                });
        allowCoreThreadTimeOut(true);
    }

    public static PriorityExecutor getInstance() {
        if (instance == null) {
            synchronized (PriorityExecutor.class) {
                if (instance == null) {
                    instance = new PriorityExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command instanceof PriorityRunnable ? command : new PriorityRunnable(Priority.NORMAL, command));
    }
}
