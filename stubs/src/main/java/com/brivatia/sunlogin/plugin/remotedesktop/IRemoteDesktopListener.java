// Stands in for the remote-desktop SDK's desktop callbacks (com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener).
package com.brivatia.sunlogin.plugin.remotedesktop;

public interface IRemoteDesktopListener {
    void onNewFrame(int status);

    void onEnumScreen(int status);

    void onKickUser(int pos);

    int onDisplayChanged(int width, int height, int bpp);

    int onSwitchScreenEvent(int status);

    void OnScreenResolutionListReceived();
}
