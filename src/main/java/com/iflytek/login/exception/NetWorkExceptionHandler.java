/*
 * Turns a parsed JSON response into a NetWorkException subclass chosen by its ErrorCode field, so
 * callers can invoke parse on the result to react. One instance exists, created by the holder
 * class the first time getInstance runs. A missing ErrorCode counts as 0, and a false result flag
 * with code 0 is remapped to -1, so failures without a code still become NWENoServer.
 */
package com.iflytek.login.exception;

import com.socks.library.KLog;

import org.json.JSONObject;

public class NetWorkExceptionHandler implements IExceptionHandler {

    private final int CODE_NO_ERROR = 0;
    private final int CODE_NO_CODE = -1;
    private final int CODE_TOKEN_OUT = 10100;
    private final int CODE_PASSWORD_ERROR = 10118;

    private NetWorkExceptionHandler() {
    }

    public static NetWorkExceptionHandler getInstance() {

        return NetWorkExceptionHandlerHolder.sInstance;
    }

    public NetWorkException getException(JSONObject jsonObject) {

        int code = jsonObject.optInt("ErrorCode", CODE_NO_ERROR);
        String message = jsonObject.optString("message", "");
        // Example: {"result":false} with no ErrorCode gives code 0, which becomes -1 and yields
        // NWENoServer with the message or an empty one; {"result":false,"ErrorCode":0} takes the
        // same path.
        if (!jsonObject.optBoolean("result", true) && code == CODE_NO_ERROR) {
            code = CODE_NO_CODE;
        }
        KLog.i(jsonObject);
        NetWorkException e;

        switch (code) {
            case CODE_NO_ERROR:
                e = new NWENoError(CODE_NO_ERROR, "");
                break;
            case CODE_NO_CODE:
                e = new NWENoServer(code, message);
                break;
            case CODE_TOKEN_OUT:
                e = new NWETokenOut(code, message);
                break;
            case CODE_PASSWORD_ERROR:
                e = new NWEPasswordError(code, message);
                break;
            default:
                // Unknown codes on a failed result keep their code and message; otherwise they
                // are treated as success, so parse() does nothing for them.
                if (!jsonObject.optBoolean("result", true)) {
                    e = new NWENoServer(code, message);
                } else {
                    e = new NWENoError(CODE_NO_ERROR, "");
                }
                break;
        }
        return e;
    }

    private static class NetWorkExceptionHandlerHolder {
        private static final NetWorkExceptionHandler sInstance = new NetWorkExceptionHandler();
    }

}
