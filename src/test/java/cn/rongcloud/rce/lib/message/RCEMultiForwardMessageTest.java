/*
 * Builds a merged-forward message with one entry holding an IFlyGifMessage and its object name,
 * encodes it, then decodes the bytes into a new RCEMultiForwardMessage. The test then checks that
 * the name comes back and that the entry's data is again an IFlyGifMessage with the same id,
 * remote address and local address.
 */
package cn.rongcloud.rce.lib.message;

import static org.junit.Assert.assertEquals;

import io.rong.imlib.model.Conversation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A merged forward that holds a GIF of the app's own type keeps the GIF's addresses through encode and decode. */
@RunWith(RobolectricTestRunner.class)
public class RCEMultiForwardMessageTest {

    @Test
    public void forwardedGifKeepsItsLocalAndRemoteAddress() {
        // The GIF is built from UTF-8 JSON bytes that carry its id, its type and both addresses.
        IFlyGifMessage gif = new IFlyGifMessage(("{\"IFlyId\":\"e1\",\"GifType\":\"gif\","
                + "\"remoteUrl\":\"https://files.example/e1.gif\",\"localPath\":\"file:///sdcard/e1.gif\"}")
                .getBytes(StandardCharsets.UTF_8));
        RCEMultiForwardMessage.MultiForwardModel model = new RCEMultiForwardMessage.MultiForwardModel();
        model.setObjectName("IFly:GIFMsg");
        model.setConversationType(Conversation.ConversationType.PRIVATE);
        model.setTargetId("u2");
        model.setSenderId("u1");
        model.setData(gif);
        List<RCEMultiForwardMessage.MultiForwardModel> contents = new ArrayList<>();
        contents.add(model);
        RCEMultiForwardMessage message = new RCEMultiForwardMessage();
        message.setName("张三和李四的聊天记录");
        message.setContents(contents);

        RCEMultiForwardMessage decoded = new RCEMultiForwardMessage(message.encode());

        assertEquals("张三和李四的聊天记录", decoded.getName());
        IFlyGifMessage decodedGif = (IFlyGifMessage) decoded.getContents().get(0).getData();
        assertEquals("e1", decodedGif.getIFlyId());
        assertEquals("https://files.example/e1.gif", decodedGif.getRemoteUrl().toString());
        // String.valueOf prints a null local path as 'null' rather than throwing, so a lost path
        // fails as a mismatch.
        assertEquals("file:///sdcard/e1.gif", String.valueOf(decodedGif.getLocalPath()));
    }
}
