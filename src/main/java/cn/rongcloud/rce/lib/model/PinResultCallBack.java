/*
 * Moves the HTTP client's result and progress callbacks onto the UI thread: each incoming call is
 * posted as a Runnable to the TaskManager UI handler, which then calls the matching OnUiThread
 * hook.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.net.ProgressCallback;

/**
 * Result and progress of a file download, each re-posted to the UI handler. The failure hook does
 * nothing unless overridden.
 */
public abstract class PinResultCallBack implements HttpClientHelper.Callback<Object>, ProgressCallback {

    @Override
    public void onSuccess(Object response) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread();
            }
        });
    }

    @Override
    public void onFail(final RceErrorCode errorCode) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressOnUiThread(progress);
            }
        });
    }

    /**
     * Subclasses must implement this; the response object passed to onSuccess is not forwarded to
     * it.
     */
    public abstract void onSuccessOnUiThread();

    public void onProgressOnUiThread(int progress) {
    }

    public void onFailOnUiThread(RceErrorCode errorCode) {
    }
}
