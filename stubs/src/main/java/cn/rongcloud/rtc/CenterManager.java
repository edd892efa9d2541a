/*
 * Stand-in for the audio/video call SDK's CenterManager (cn.rongcloud.rtc), which no registry
 * serves: whether the app is in a call room. No call SDK runs here, so no room is ever joined.
 */
package cn.rongcloud.rtc;

public final class CenterManager {
    private static final CenterManager INSTANCE = new CenterManager();

    private boolean inRoom;

    private CenterManager() {
    }

    public static CenterManager getInstance() {
        return INSTANCE;
    }

    public boolean isInRoom() {
        return inRoom;
    }
}
