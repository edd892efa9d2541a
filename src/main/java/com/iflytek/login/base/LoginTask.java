/*
 * Each task gets start, run and exit hooks, plus the forwarded Activity results and permission
 * results, and receives the Context to use each time. onLogin also gets the manager so the task
 * can report back.
 */
package com.iflytek.login.base;

import android.content.Context;
import android.content.Intent;

/**
 * 登录流程中的一步。LoginTaskManager 依次调用各任务，任务做完后用 onLoginResult 回报结果。
 */
public interface LoginTask {

    void onLoginStart(Context context);

    /**
     * @return 任务是否已开始
     */
    boolean onLogin(Context context, LoginTaskManager taskManager);

    void onActivityResult(int requestCode, int resultCode, Intent data, Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context);

    void onExitStart(Context context);

    boolean onExit(Context context);
}
