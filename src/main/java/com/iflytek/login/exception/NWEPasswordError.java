/*
 * Outcome for a failed password check: parse shows a fixed toast text instead of the server
 * message, and print returns null rather than the message.
 */
package com.iflytek.login.exception;

import android.content.Context;

import com.iflytek.login.toast.ToastUtil;

public class NWEPasswordError extends NetWorkException {

    public NWEPasswordError(int code) {
        super(code);
    }

    public NWEPasswordError(int code, String message) {
        super(code, message);
    }

    public NWEPasswordError(int code, String message, Object obj) {
        super(code, message, obj);
    }

    @Override
    public String print() {
        return null;
    }

    @Override
    public void parse(Context context) {
        ToastUtil.show("密码验证失败");
    }
}
