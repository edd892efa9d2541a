// Stands in for the chat SDK's library (io.rong.imlib.destruct.MessageBufferPool): burn-after-read commands
// are queued here and sent in order.
package io.rong.imlib.destruct;

import java.util.ArrayDeque;
import java.util.Queue;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MessageBufferPool {
    private static final MessageBufferPool INSTANCE = new MessageBufferPool();
    private final Queue<Message> buffer = new ArrayDeque<>();
    private boolean sending;

    public static MessageBufferPool getInstance() {
        return INSTANCE;
    }

    /** Queues the message; messages go out one at a time, the next once the previous has an answer. */
    public synchronized void putMessageInBuffer(Message message) {
        buffer.add(message);
        if (!sending) {
            sendNext();
        }
    }

    private synchronized void sendNext() {
        Message next = buffer.poll();
        sending = next != null;
        if (next == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(next, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                sendNext();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                sendNext();
            }
        });
    }
}
