package cn.rongcloud.rce.kit.ui.pin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The PINs the signed-in user has confirmed in this session, by uid, so a confirmation shows at
 * once even before the PIN's stored copy is updated. The exit's logout clears them, so the next
 * session starts from none.
 */
public class PinSync {
    private static final PinSync INSTANCE = new PinSync();
    private final Set<String> confirmedUids = Collections.synchronizedSet(new HashSet<String>());

    public static PinSync getInstance() {
        return INSTANCE;
    }

    public void setConfirmed(String uid) {
        confirmedUids.add(uid);
    }

    public boolean isConfirmed(String uid) {
        return confirmedUids.contains(uid);
    }

    public void clear() {
        confirmedUids.clear();
    }
}
