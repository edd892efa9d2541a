package cn.rongcloud.rce.kit.update;

/** What the app update download tells its watcher: started, percent done, finished, failed. */
public interface UpdateProgressListener {
    void start();

    void update(int progress);

    void success();

    void error();
}
