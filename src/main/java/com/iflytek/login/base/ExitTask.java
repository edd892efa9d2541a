/*
 * Lets a component do its part of the exit flow, told which ExitReason caused it.
 */
package com.iflytek.login.base;

/**
 * 退出流程中的一步，LoginTaskManager.exit 按添加顺序调用。
 */
public interface ExitTask {

    void onExit(ExitReason reason);
}
