// Stands in for the remote-desktop SDK's sound callbacks (com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener).
package com.brivatia.sunlogin.plugin.remotesoundchat;

public interface IRemoteSoundChatListener {
    void onStatusChanged(int status, int value);
}
