// Stand-in for the chat SDK UI kit's conversation provider annotation
// (io.rong.imkit.model.ConversationProviderTag), written from its callers: the conversation type
// (lower-case name) a ConversationProvider draws, and where the portrait sits (1 left, 2 right).
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ConversationProviderTag {
    String conversationType();

    int portraitPosition() default 1;
}
