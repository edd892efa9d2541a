/*
 * Initialises and connects RongIMClient in-process, sends an IflytekPinMessage to group g1, and
 * reads the group's history to check that the object name, the sender and the JSON content come
 * back unchanged.
 */
package cn.rongcloud.rce.lib.message;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A PIN posted in a group travels as the message's own JSON and reads back from the group's history. */
@RunWith(RobolectricTestRunner.class)
public class IflytekPinMessageTest {

    @Test
    public void pinSentToAGroupReadsBackFromItsHistory() {
        RongIMClient.init(RuntimeEnvironment.getApplication(), "key1");
        // Registering the type lets the history rebuild the content as an IflytekPinMessage, which
        // the cast below needs.
        RongIMClient.registerMessageType(IflytekPinMessage.class);
        // The token is built from user u1 and the app key, and u1 is then asserted as the sender.
        RongIMClient.connect(Base64.encodeToString("u1@key1".getBytes(), Base64.NO_WRAP), null);
        String pin = "{\"uid\":\"pin-7\",\"content\":\"周五前交周报\",\"creatorId\":\"u1\"}";

        RongIMClient.getInstance().sendMessage(Message.obtain("g1", Conversation.ConversationType.GROUP,
                IflytekPinMessage.obtain(pin)), "PIN消息", "PIN消息", null);

        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "g1", -1, 10);
        assertEquals(1, history.size());
        assertEquals("IFly:PINMsg", history.get(0).getObjectName());
        assertEquals("u1", history.get(0).getSenderUserId());
        assertEquals(pin, ((IflytekPinMessage) history.get(0).getContent()).getContent());
    }
}
