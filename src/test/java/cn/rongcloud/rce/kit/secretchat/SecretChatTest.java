/*
 * Drives the kit's secret chat under Robolectric against a stub server, with a second client
 * connected as the peer. That client's listener collects every message it receives. openSecretChat
 * goes from a private chat's "+" panel through the create screen to a set-up SecretChatActivity.
 * Each test then sends text through the input box and send toggle, and polls with waitUntil until
 * the peer's list, the peer's history or the screen shows the expected state. The first test
 * follows messages in both directions, burning on each side, and the row delay; the second follows
 * a read receipt. Each test assigns server itself, and tearDown stops it.
 */
package cn.rongcloud.rce.kit.secretchat;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.secretchat.activity.CreateSecretChatActivity;
import cn.rongcloud.rce.kit.secretchat.activity.SecretChatActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.DestructionCmdMessage;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * The secret-chat entry of a private chat's "+" panel opens the secret chat with that peer (live on
 * another client); what is sent there reaches the peer's secret chat only, and burns once read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecretChatTest {
    /**
     * Assigned at the start of each test; tearDown dereferences it, so every test must assign it
     * first.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void secretChatFromAPrivateChatReachesThePeerAndBurnsAfterReading() throws Exception {
        server = KitLogin.start();
        // The number of private messages with the peer before anything is sent, compared again
        // after sending.
        int privateBefore = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u1");
        List<Message> atPeer = new ArrayList<>();
        // The listener appends every delivered message, so atPeer.size() counts deliveries and
        // waitUntil can poll it.
        RongIMClient peer = RongIMClient.connectOtherClient(token("cb-u1"), (message, left) -> atPeer.add(message));
        ActivityController<SecretChatActivity> shown = openSecretChat("cb-u1", "周九");
        SecretChatActivity secret = shown.get();
        ((EditText) secret.findViewById(R.id.rc_edit_text)).setText("密码是1234");
        secret.findViewById(R.id.rc_send_toggle).performClick();
        waitUntil(() -> atPeer.size() == 1);
        // The peer receives the message under an encrypted target id that pairs its own id with
        // the user's, not under the plain private id.
        assertEquals("cb-u1;;;u1001", atPeer.get(0).getTargetId());
        assertEquals("密码是1234", ((TextMessage) atPeer.get(0).getContent()).getContent());
        // An unchanged count shows that the secret message added nothing to the private chat.
        assertEquals(privateBefore, KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u1"));

        // The peer's answers are read in the open chat, or once the user is back: the peer's copies burn
        // then, the rows 10 s later.
        View screen = secret.getWindow().getDecorView();
        // The peer replies in the encrypted conversation; the wait needs both the reply on screen
        // and exactly one message left in the peer's history.
        peer.sendMessage(Message.obtain("cb-u1;;;u1001", Conversation.ConversationType.ENCRYPTED, TextMessage.obtain("收到")), null, null, null);
        waitUntil(() -> findText(screen, "收到") != null && peer.getHistoryMessages(Conversation.ConversationType.ENCRYPTED, "cb-u1;;;u1001", -1, 10).size() == 1);
        // Pausing the activity stands for the user having left. A reply arriving now is shown but
        // not yet read, so the peer still holds two messages.
        shown.pause();
        peer.sendMessage(Message.obtain("cb-u1;;;u1001", Conversation.ConversationType.ENCRYPTED, TextMessage.obtain("好的")), null, null, null);
        waitUntil(() -> findText(screen, "好的") != null);
        assertEquals(2, peer.getHistoryMessages(Conversation.ConversationType.ENCRYPTED, "cb-u1;;;u1001", -1, 10).size());
        // Resuming counts as the user coming back: the pending reply is read, and the peer's
        // history drops back to one message.
        shown.resume();
        waitUntil(() -> peer.getHistoryMessages(Conversation.ConversationType.ENCRYPTED, "cb-u1;;;u1001", -1, 10).size() == 1);
        // Advances the main looper's clock by 11 s, just past the 10 s row delay, so both replies
        // must have left the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(findText(screen, "收到"));
        assertNull(findText(screen, "好的"));
        // The peer reads the user's message: it burns on the user's side.
        DestructionCmdMessage read = new DestructionCmdMessage();
        // Names the user's message by the UID the peer received it with, so the command targets
        // that message on the user's side.
        read.getBurnMessageUIds().add(atPeer.get(0).getUId());
        peer.sendMessage(Message.obtain("cb-u1;;;u1001", Conversation.ConversationType.ENCRYPTED, read), null, null, null);
        waitUntil(() -> findText(screen, "密码是1234") == null);
        // Counted under the user's side of the conversation id, the reverse of the peer's; zero
        // means the burn removed the stored message as well as the row.
        assertEquals(0, KitLogin.count(Conversation.ConversationType.ENCRYPTED, "u1001;;;cb-u1"));
        peer.logout();
    }

    /** 许亮 reading on his client what the user sent in the open secret chat turns its 未读 into 已读 there. */
    @Test
    public void thePeerReadingASecretMessageShowsItRead() throws Exception {
        server = KitLogin.start();
        List<Message> atPeer = new ArrayList<>();
        RongIMClient peer = RongIMClient.connectOtherClient(token("s4-u1"), (message, left) -> atPeer.add(message));
        ActivityController<SecretChatActivity> shown = openSecretChat("s4-u1", "许亮");
        View screen = shown.get().getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.rc_edit_text)).setText("明早九点见");
        screen.findViewById(R.id.rc_send_toggle).performClick();
        // Waits both for the delivery to the peer and for the unread marker on the user's row.
        waitUntil(() -> atPeer.size() == 1 && findText(screen, "未读") != null);
        // The receipt is given the received message's sent time; the screen must then switch that
        // row from 未读 to 已读.
        peer.sendReadReceiptMessage(Conversation.ConversationType.ENCRYPTED, "s4-u1;;;u1001", atPeer.get(0).getSentTime());
        waitUntil(() -> findText(screen, "已读") != null && findText(screen, "未读") == null);
        // The activity is torn down, and its encrypted conversation cleared and removed, so no
        // secret chat is left behind; openSecretChat expects none to exist.
        shown.pause().stop().destroy();
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.ENCRYPTED, "u1001;;;s4-u1", null);
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.ENCRYPTED, "u1001;;;s4-u1", null);
        peer.logout();
    }

    /** The secret chat with the peer, opened from their private chat's "+" panel (none was there before). */
    private static ActivityController<SecretChatActivity> openSecretChat(String peerId, String name) throws Exception {
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, peerId, name);
        // Opens the plugin panel so that tap can find the secret-chat entry by its string resource
        // text.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        tap(chat.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.rce_secret_chat));
        // The create screen starts asynchronously, so the test waits for the started intent before
        // taking it.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        CreateSecretChatActivity create = KitLogin.next(chat);
        // The create screen's own next started intent is the secret chat, which is built and set
        // up from it.
        return Robolectric.buildActivity(SecretChatActivity.class, shadowOf(create).getNextStartedActivity()).setup();
    }
}
