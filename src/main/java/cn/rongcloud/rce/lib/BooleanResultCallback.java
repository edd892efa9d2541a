/*
 * Adapts a Boolean result to the UI thread. A true result calls onTrueOnUiThread; a false result
 * or a failure both call onFalseOnUiThread, and a false result passes RceErrorCode.SUCCESS.
 */
package cn.rongcloud.rce.lib;

import com.socks.library.KLog;

public abstract class BooleanResultCallback implements Callback<Boolean> {
    private static final String TAG = "BooleanResultCallback";

    @Override
    public final void onSuccess(Boolean t) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (t) {
                    onTrueOnUiThread();
                } else {
                    // SUCCESS marks a plain false answer, so it can be told apart from a real
                    // error code.
                    onFalseOnUiThread(RceErrorCode.SUCCESS);
                }
            }
        });
    }

    @Override
    public final void onFail(final RceErrorCode errorCode) {
        KLog.i(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFalseOnUiThread(errorCode);
            }
        });
    }

    public abstract void onTrueOnUiThread();

    /**
     * An optional hook with an empty default.
     */
    public void onFalseOnUiThread(RceErrorCode errorCode) {
    }
}
