package io.rong.wrapper;

/**
 * Where the engine connects: the media server address and the media session id from the config
 * message.
 */
public class RemoteDesktopInfo {
    private String mediaAddress;
    private String mediaSessionId;

    public String getMediaAddress() {
        return mediaAddress;
    }

    public void setMediaAddress(String mediaAddress) {
        this.mediaAddress = mediaAddress;
    }

    public String getMediaSessionId() {
        return mediaSessionId;
    }

    public void setMediaSessionId(String mediaSessionId) {
        this.mediaSessionId = mediaSessionId;
    }
}
