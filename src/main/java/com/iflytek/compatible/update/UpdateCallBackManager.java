/*
 * Keeps the app-wide OnUpdateClickListener in an eagerly built singleton; a later set replaces the
 * earlier one, and the getter returns null until one is set, so callers must check.
 */
package com.iflytek.compatible.update;

public class UpdateCallBackManager {
    private static final UpdateCallBackManager INSTANCE = new UpdateCallBackManager();
    private OnUpdateClickListener updateClickListener;

    private UpdateCallBackManager() {
    }

    public static UpdateCallBackManager getInstance() {
        return INSTANCE;
    }

    public OnUpdateClickListener getUpdateClickListener() {
        return updateClickListener;
    }

    public void setUpdateClickListener(OnUpdateClickListener updateClickListener) {
        this.updateClickListener = updateClickListener;
    }
}
