package cn.rongcloud.rce.kit.lock.manager;

/**
 * Holds whether the app is locked behind its pattern. Login and sign-out set it back to the
 * locked state (1) so the pattern is asked for again.
 */
public class LockManager {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_LOCKED = 1;

    private static final LockManager INSTANCE = new LockManager();
    private int lockState = STATE_LOCKED;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public int getLockState() {
        return lockState;
    }
}
