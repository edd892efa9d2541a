// Stand-in for the chat SDK UI kit's live location sharing on the 2D map
// (io.rong.imkit.plugin.location.LocationManager2D), written from its callers; as LocationManager.
package io.rong.imkit.plugin.location;

public class LocationManager2D {
    private static final LocationManager2D instance = new LocationManager2D();

    public static LocationManager2D getInstance() {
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
