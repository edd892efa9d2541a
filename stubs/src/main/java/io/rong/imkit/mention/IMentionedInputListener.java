// Stand-in for the chat SDK UI kit's "@" typed callback (io.rong.imkit.mention.IMentionedInputListener),
// written from its callers: true when the app shows its own member picker.
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
