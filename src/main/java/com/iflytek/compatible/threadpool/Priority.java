package com.iflytek.compatible.threadpool;

/**
 * Order in which queued work of the PriorityExecutor starts: HIGH first.
 */
public enum Priority {
    HIGH,
    NORMAL,
    LOW
}
