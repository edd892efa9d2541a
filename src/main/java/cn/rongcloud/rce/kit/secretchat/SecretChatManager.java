package cn.rongcloud.rce.kit.secretchat;

/**
 * Whether the secret chat screen is being watched: while it is, messages shown there count as
 * seen (their self-destruct countdown runs); a screen of another app on top (the image picker)
 * turns watching off until the chat resumes.
 */
public class SecretChatManager {
    private static final SecretChatManager INSTANCE = new SecretChatManager();
    private volatile boolean watchingActivityEnable;

    public static SecretChatManager getInstance() {
        return INSTANCE;
    }

    public void setWatchingActivityEnable(boolean enable) {
        this.watchingActivityEnable = enable;
    }

    public boolean isWatchingActivityEnable() {
        return watchingActivityEnable;
    }
}
