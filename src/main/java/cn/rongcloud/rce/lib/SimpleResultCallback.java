package cn.rongcloud.rce.lib;

import com.socks.library.KLog;

/**
 * Re-posts a Callback's result to the UI handler. Both UI-thread hooks do nothing by default, so a
 * subclass overrides only the ones it needs.
 */
public abstract class SimpleResultCallback<T> implements Callback<T> {
    @Override
    public void onSuccess(final T t) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(t);
            }
        });
    }

    @Override
    public void onFail(final RceErrorCode errorCode) {
        KLog.i("SimpleResultCallback", "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    protected void onSuccessOnUiThread(T t) {
    }

    protected void onFailOnUiThread(RceErrorCode errorCode) {
    }
}
