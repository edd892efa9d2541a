/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), which no registry
 * serves. The device never registers with Xiaomi's push service here, so there is no registration
 * id.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    /** The registration id, or null while the device is not registered. */
    public static String getRegId(Context context) {
        return null;
    }
}
