/*
 * Holds one DataChangeListener for the whole process in an eagerly built singleton; a later set
 * replaces the earlier listener, and the getter returns null until one is set.
 */
package com.iflytek.compatible.datachange;

public class DataChangeCallBackManager {
    private static final DataChangeCallBackManager INSTANCE = new DataChangeCallBackManager();
    private DataChangeListener dataChangeListener;

    private DataChangeCallBackManager() {
    }

    public static DataChangeCallBackManager getInstance() {
        return INSTANCE;
    }

    public DataChangeListener getDataChangeListener() {
        return dataChangeListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }
}
