package io.rong.wrapper;

/**
 * What an engine reports of its desktop link.
 */
public interface IRongRemoteDesktopListener {
    void onRemoteDesktopConnecting();

    void onRemoteDesktopConnected();

    void onRemoteDesktopDisconnected();

    void onNewFrame();

    void onError(int error);
}
