/*
 * Generic failure outcome: print returns the stored message and parse shows it as a toast. An
 * empty message makes the toast fall back to ToastUtil's default text.
 */
package com.iflytek.login.exception;

import android.content.Context;

import com.iflytek.login.toast.ToastUtil;

public class NWENoServer extends NetWorkException {

    public NWENoServer(int code) {
        super(code);
    }

    public NWENoServer(int code, String message) {
        super(code, message);
    }

    public NWENoServer(int code, String message, Object obj) {
        super(code, message, obj);
    }

    @Override
    public String print() {

        return message;
    }

    @Override
    public void parse(Context context) {
        ToastUtil.show(message);
    }
}
