/*
 * Base for response outcomes holding a code, a message and an optional payload; the shorter
 * constructors default the message to an empty string and the payload to null.
 */
package com.iflytek.login.exception;

public abstract class NetWorkException implements IException {

    public int code;
    public String message;
    public Object Obj;

    public NetWorkException(int code) {
        this(code, "");
    }

    public NetWorkException(int code, String message) {
        this(code, message, null);
    }

    public NetWorkException(int code, String message, Object obj) {
        this.code = code;
        this.message = message;
        this.Obj = obj;
    }


}
