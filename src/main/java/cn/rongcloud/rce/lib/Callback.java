package cn.rongcloud.rce.lib;

/**
 * Result of a lib call. Tasks call it on whatever thread the work finished on (an OkHttp thread,
 * the work handler or the caller's).
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(RceErrorCode errorCode);
}
