// Stands in for the chat SDK's library (io.rong.message.MessageHandler): the per-type hook named by
// @MessageTag(messageHandler), run by RongIMClient before a message is encoded and after it is decoded.
package io.rong.message;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class MessageHandler<T extends MessageContent> {
    private final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void decodeMessage(Message message, T content);

    public abstract void encodeMessage(Message message);
}
