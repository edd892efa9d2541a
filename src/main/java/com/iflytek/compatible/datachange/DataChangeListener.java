package com.iflytek.compatible.datachange;

/**
 * Gives the current value of data the app changes, here the user's large portrait address.
 */
public interface DataChangeListener {
    String onChangeData();
}
