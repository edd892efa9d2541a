// Stands in for the chat SDK's library (io.rong.message.NotificationMessage): the base of notice messages.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
}
