/*
 * Holds the single data-binding variable id: _all, which is 0.
 */
package com.iflytek.iflyapp;

public class BR {
    public static final int _all = 0;
}
