package io.rong.wrapper;

/**
 * Told of each invite this user receives, with a copy of the new session.
 */
public interface IRongReceivedRemoteControlListener {
    void onReceivedRemoteControl(RongRemoteControlSession session);
}
