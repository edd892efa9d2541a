package cn.rongcloud.rce.lib;

/**
 * Sees the code of every parsed server reply, after the caller's callback has run.
 */
public interface RceInterceptor {
    void intercept(RceErrorCode errorCode);
}
