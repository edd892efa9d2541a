/*
 * A stub server is started and its portal URL set before logging in as zhangsan. A second client
 * signed in as cb-u1 then sends zhangsan a contact card for s6f-robot. The test opens the private
 * chat with cb-u1, taps the card to reach RobotDetailActivity, uses that page's chat entry, and
 * sends a text in the chat it starts. The assertion reads the newest stored message of the
 * s6f-robot conversation back from the local client.
 */
package cn.rongcloud.rce.kit.ui.contact;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.SysCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** The configuration's file-transfer helper (s6f-robot): its card, shared by 周九, opens its page and its chat. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferRobotTest {
    private StubServer server;
    private RongIMClient peer;

    /**
     * The peer logs out first, while the server it talks to is still running.
     */
    @After
    public void tearDown() {
        peer.logout();
        server.stop();
    }

    @Test
    public void theHelpersCardOpensItsPageAndItsChat() throws Exception {
        server = StubServer.start();
        // Set before logIn, so the login and later portal calls go to this test's server.
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        String token = token("cb-u1");
        peer = RongIMClient.connectOtherClient(token, null);
        peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE,
                ContactMessage.obtain("s6f-robot", "文件传输助手", "", "cb-u1")), null, null, null);

        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        // The card arrives asynchronously, so the test polls until its name is drawn in the chat
        // window.
        waitUntil(() -> findText(chat.getWindow().getDecorView(), "文件传输助手") != null);
        tap(chat.getWindow().getDecorView(), "文件传输助手");
        RobotDetailActivity robot = next(chat);
        waitUntil(() -> "文件传输助手".equals(((TextView) robot.findViewById(R.id.rce_robot_name)).getText().toString()));

        robot.findViewById(R.id.rce_robot_chat).performClick();
        // Robolectric only records started intents, so the one the chat button fired is built into
        // a live ChatActivity here.
        ChatActivity helper = Robolectric.buildActivity(ChatActivity.class, shadowOf(robot).getNextStartedActivity()).setup().get();
        ((EditText) helper.findViewById(R.id.rc_edit_text)).setText("周报.docx 发到电脑");
        helper.findViewById(R.id.rc_send_toggle).performClick();
        // With -1 as the oldest id and a count of 1, the query returns just the newest message.
        // Sending is asynchronous, so the test polls until it is stored.
        waitUntil(() -> !RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "s6f-robot", -1, 1).isEmpty());
        // Index 0 of the same query is the message just sent, so its text must match what was
        // typed.
        assertEquals("周报.docx 发到电脑", ((TextMessage) RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "s6f-robot", -1, 1).get(0).getContent()).getContent());
    }
}
