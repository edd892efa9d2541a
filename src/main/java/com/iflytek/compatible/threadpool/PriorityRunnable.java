/*
 * Orders work for the PriorityExecutor queue, first by priority and then by a global sequence
 * number taken when the object is created, so order among equal priorities follows creation.
 */
package com.iflytek.compatible.threadpool;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Work with a priority. Among equal priorities, work queued earlier starts first.
 */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private final Priority priority;
    private final Runnable runnable;
    private final long sequence = SEQUENCE.getAndIncrement();

    public PriorityRunnable(Priority priority, Runnable runnable) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.runnable = runnable;
    }

    public Priority getPriority() {
        return priority;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        // Enum order puts HIGH before NORMAL before LOW, so a HIGH with sequence 9 still comes
        // before a NORMAL with sequence 2.
        int byPriority = priority.compareTo(other.priority);
        return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
    }
}
