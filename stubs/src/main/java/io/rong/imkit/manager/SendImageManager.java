// Stand-in for the chat SDK UI kit's picture sender (io.rong.imkit.manager.SendImageManager),
// written from its callers: each picture goes out as an ImageMessage through RongIM, one after the
// other.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class SendImageManager {
    private static final SendImageManager instance = new SendImageManager();

    public static SendImageManager getInstance() {
        return instance;
    }

    /** isFull: send the original picture; the local file serves as its own thumbnail either way. */
    public void sendImages(Conversation.ConversationType conversationType, String targetId, List<Uri> imageList, boolean isFull) {
        for (Uri uri : imageList) {
            ImageMessage content = ImageMessage.obtain(uri, uri);
            RongIM.getInstance().sendImageMessage(Message.obtain(targetId, conversationType, content), null, null,
                    (RongIMClient.SendImageMessageCallback) null);
        }
    }
}
