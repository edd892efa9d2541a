// Stands in for the chat SDK's library (io.rong.imlib.NativeClient): where the current user's media files go.
package io.rong.imlib;

import android.net.Uri;

import java.io.File;

public class NativeClient {
    private static final NativeClient INSTANCE = new NativeClient();

    public static NativeClient getInstance() {
        return INSTANCE;
    }

    /** The media directory of the connected user under the app's files dir, as a plain path. */
    public Uri obtainMediaFileSavedUri() {
        RongIMClient client = RongIMClient.getInstance();
        File dir = new File(client.getContext().getFilesDir(), "rong_media/" + client.getCurrentUserId());
        dir.mkdirs();
        return Uri.parse(dir.getAbsolutePath());
    }
}
