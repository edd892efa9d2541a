// Stands in for the chat SDK's library (io.rong.imlib.MessageTag): names a message type and how it is kept.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.message.MessageHandler;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither stored nor counted: delivered only. */
    int NONE = 0;
    /** Stored in the conversation's history. */
    int ISPERSISTED = 1;
    /** Counted as unread when received (with ISPERSISTED: 3). */
    int ISCOUNTED = 2;

    /** The object name the message travels under. */
    String value();

    int flag() default ISPERSISTED;

    /** MessageHandler.class itself means none. */
    Class<? extends MessageHandler> messageHandler() default MessageHandler.class;
}
