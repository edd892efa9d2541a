package io.rong.wrapper;

/**
 * The remote-desktop engine a session drives: connect to the desktop the config message named,
 * and let go of it when the session ends.
 */
public interface IRongRemoteControlEngine {
    void connect(RemoteDesktopInfo info);

    void destroy();
}
