// Stand-in for the chat SDK UI kit's live location sharing (io.rong.imkit.plugin.location.LocationManager),
// written from its callers. Sharing needs the map engine's location source, which this process does
// not have, so joining answers 1 (no network location); quitting ends any sharing.
package io.rong.imkit.plugin.location;

public class LocationManager {
    private static final LocationManager instance = new LocationManager();

    public static LocationManager getInstance() {
        return instance;
    }

    /** 0 joined, 1 no location source, 2 too many sharers. */
    public int joinLocationSharing() {
        return 1;
    }

    /** Nothing is shared while no join succeeds. */
    public void quitLocationSharing() {
    }

    public boolean isSharing() {
        return false;
    }
}
