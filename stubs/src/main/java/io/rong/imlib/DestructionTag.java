// Stands in for the chat SDK's library (io.rong.imlib.DestructionTag): marks a type as burning after read.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DestructionTag {
    /** 1: the message is destroyed once read. */
    int destructionFlag() default 0;
}
