/*
 * Checks one-by-one forwarding. The test reuses MergedForwardTest's send and forwardChecked
 * helpers to prepare two chats and check two messages. After the target is picked and the send is
 * confirmed, the test lets the main clock run past the staggered sends. It then expects two
 * separate text messages in the target chat, in the order they were written.
 */
package cn.rongcloud.rce.kit.ui.forward;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * Two checked messages forwarded one by one ("逐条转发") to a recent chat arrive there as two
 * separate text messages, in the order they were written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneByOneForwardTest {
    /**
     * Fresh stub server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = KitLogin.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkedMessagesForwardedOneByOneArriveSeparatelyInOrder() throws Exception {
        // This message makes the target chat a recent chat, so it appears on the forward screen.
        MergedForwardTest.send("s4-u2", "收到");
        MergedForwardTest.send("s4-u1", "周五开会");
        MergedForwardTest.send("s4-u1", "带上报告");
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "s4-u1", "许亮");
        waitUntil(() -> findText(chat.findViewById(R.id.rc_list), "带上报告") != null);

        ForwardActivity forward = MergedForwardTest.forwardChecked(chat, "周五开会", "带上报告", "逐条转发");
        View targets = forward.findViewById(R.id.rv_select_forward_contact);
        waitUntil(() -> findText(targets, "何静") != null);
        ((View) findText(targets, "何静").getParent()).performClick();
        int before = KitLogin.count(Conversation.ConversationType.PRIVATE, "s4-u2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The sends are staggered 300 ms on the lib's background handler: let the clock pass them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Exactly two new messages must arrive, one for each checked message.
        waitUntil(() -> KitLogin.count(Conversation.ConversationType.PRIVATE, "s4-u2") == before + 2);

        // A limit of 2 returns only the two forwarded messages, newest first.
        List<Message> received = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "s4-u2", -1, 2);
        // Because the history is newest first, the message written second is at index 0 and the
        // one written first is at index 1. That shows the sends kept the original order.
        assertEquals("带上报告", ((TextMessage) received.get(0).getContent()).getContent());
        assertEquals("周五开会", ((TextMessage) received.get(1).getContent()).getContent());
    }
}
