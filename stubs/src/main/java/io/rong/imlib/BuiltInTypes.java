// Stands in for the chat SDK's library: the library's own message types, which init registers.
package io.rong.imlib;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.model.MessageContent;
import io.rong.message.DestructionCmdMessage;
import io.rong.message.EmoticonMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RCEncryptTerminateMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

class BuiltInTypes {
    static final List<Class<? extends MessageContent>> ALL = Arrays.asList(
            TextMessage.class, ImageMessage.class, GIFMessage.class, FileMessage.class, VoiceMessage.class,
            LocationMessage.class, SightMessage.class, InformationNotificationMessage.class,
            RecallNotificationMessage.class, RichContentMessage.class, PublicServiceRichContentMessage.class,
            PublicServiceMultiRichContentMessage.class, DestructionCmdMessage.class, RCEncryptTerminateMessage.class,
            EmoticonMessage.class);
}
