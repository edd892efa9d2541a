/*
 * Success outcome of a response check: print returns the stored message and parse does nothing, so
 * callers can handle every outcome the same way.
 */
package com.iflytek.login.exception;

import android.content.Context;

public class NWENoError extends NetWorkException {

    public NWENoError(int code) {
        super(code);
    }

    public NWENoError(int code, String message) {
        super(code, message);
    }

    public NWENoError(int code, String message, Object obj) {
        super(code, message, obj);
    }

    @Override
    public String print() {

        return message;
    }

    @Override
    public void parse(Context context) {

    }
}
