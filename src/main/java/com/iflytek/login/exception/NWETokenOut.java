/*
 * Outcome for an expired login: parse first shows a fixed toast, then throws a RuntimeException
 * carrying this class's name, so the caller of parse is aborted unless it catches it.
 */
package com.iflytek.login.exception;

import android.content.Context;

import com.iflytek.login.toast.ToastUtil;

public class NWETokenOut extends NetWorkException {


    public NWETokenOut(int code) {
        super(code);
    }

    public NWETokenOut(int code, String message) {
        super(code, message);
    }

    public NWETokenOut(int code, String message, Object obj) {
        super(code, message, obj);
    }

    @Override
    public String print() {
        return message;
    }

    @Override
    public void parse(Context context) {
        //弹出提示信息
        ToastUtil.show("登录已过期，请重新登录！");

        //运行时自我坍塌
        throw new RuntimeException(getClass().getName());
    }
}
