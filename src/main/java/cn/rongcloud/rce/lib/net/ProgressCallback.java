package cn.rongcloud.rce.lib.net;

/**
 * Progress of an upload or download body, in percent (0 to 100).
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
