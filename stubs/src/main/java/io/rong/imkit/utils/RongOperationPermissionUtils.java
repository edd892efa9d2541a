// Stand-in for the chat SDK UI kit's media permission check
// (io.rong.imkit.utils.RongOperationPermissionUtils), written from its callers: playing media is
// refused while the phone is in a call (microphone/speaker taken).
package io.rong.imkit.utils;

import android.content.Context;
import android.media.AudioManager;

public class RongOperationPermissionUtils {

    public static boolean isMediaOperationPermit(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getMode() != AudioManager.MODE_IN_CALL;
    }
}
