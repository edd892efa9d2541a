/*
 * Robolectric test of forwarding from a chat to a colleague found by search. It sends a text to
 * `cb-u1` and opens that chat. It long-presses the text and chooses the forward item, types a name
 * into the forward screen's search box, and waits for a result. It then taps the result and
 * confirms. Finally it checks that the found colleague's private history grew by one message
 * holding the same text.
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
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** A text's long-press "转发" in a chat, the colleague found by name on the forward screen, gets a copy of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardSearchTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forwardingToAColleagueFoundBySearch() throws Exception {
        server = KitLogin.start();
        RongIM.getInstance().sendMessage(Message.obtain("cb-u1", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("明早九点集合")), null, null, (IRongCallback.ISendMessageCallback) null);
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        View list = chat.findViewById(R.id.rc_list);
        waitUntil(() -> findText(list, "明早九点集合") != null);
        // The menu item is matched by its string resource, so the label follows the app's own
        // text.
        KitLogin.longPressAndChoose(findText(list, "明早九点集合"), app.getString(R.string.rce_forward_message));

        // `next(chat)` gives the forward screen that the menu choice started.
        ForwardActivity forward = KitLogin.next(chat);
        ((EditText) forward.findViewById(R.id.ac_et_search)).setText("吴十");
        View targets = forward.findViewById(R.id.rv_select_forward_contact);
        // This makes up to 100 tries, each advancing the main looper's clock by 100 ms and
        // sleeping 20 ms of real time. That gives the search up to 10 s of looper time and about 2
        // s of real time.
        for (int i = 0; i < 100 && findText(targets, "吴十") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ((View) findText(targets, "吴十").getParent()).performClick();
        // The count is taken before the send, so messages already in that chat do not affect the
        // check.
        int before = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();

        // A limit of 500 keeps the count complete as long as the chat holds fewer messages than
        // that.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 500).size() == before + 1);
        // Index 0 is taken as the newest message, which is the forwarded copy.
        assertEquals("明早九点集合", ((TextMessage) RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 10).get(0).getContent()).getContent());
    }
}
