package cn.rongcloud.rce.lib;

/**
 * Collects the results of one data sync. Each task reports onSyncDataCount(userType) results
 * through TaskDispatcher.handleSyncResult; onComplete runs once, when the last one arrives.
 */
public abstract class SyncDataResultCallback {
    private int expected;
    private int received;
    private boolean allSuccess = true;

    public SyncDataResultCallback(int expected) {
        this.expected = expected;
    }

    synchronized boolean onResult(ITask task, long version, RceErrorCode errorCode) {
        received++;
        if (!RceErrorCode.SUCCESS.equals(errorCode)) {
            allSuccess = false;
        }
        return received == expected;
    }

    boolean isAllSuccess() {
        return allSuccess;
    }

    public abstract void onComplete(boolean success);
}
