// Stands in for the chat SDK's library: the command (RC:EmoticonMsg) that the server sends to a user's clients when
// their favourite emoticons changed. It carries no list (the lib's AuthTask fetches them again on it), is neither
// kept nor counted, and travels as the empty JSON its encode() writes.
package io.rong.message;

import android.os.Parcel;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:EmoticonMsg", flag = MessageTag.NONE)
public class EmoticonMessage extends MessageContent {
    public EmoticonMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
