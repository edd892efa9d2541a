// Stand-in for the call kit's video call plugin (io.rong.callkit.VideoPlugin): as AudioPlugin, for a
// video call.
package io.rong.callkit;

public class VideoPlugin extends AudioPlugin {
    @Override
    int mediaType() {
        return MultiCallActivity.MEDIA_VIDEO;
    }
}
