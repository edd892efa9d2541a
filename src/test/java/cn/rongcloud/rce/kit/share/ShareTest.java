/*
 * Checks the share entry point end to end. A text message is first sent to one private chat so
 * that the chat is among the recent ones. An ACTION_SEND text intent, limited to the app's own
 * package, is resolved to the activity that receives it, which is then built and tapped by the
 * chat's name. The test polls that chat's history count until the shared text arrives as a second
 * message, then checks that the share screen is finishing.
 */
package cn.rongcloud.rce.kit.share;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** A text shared from another app lists the recent chats by name; tapping one sends the text there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharedTextGoesToTheTappedChat() throws Exception {
        server = KitLogin.start();
        int before = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u2");
        RongIM.getInstance().sendMessage(Message.obtain("cb-u2", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("早")), null, null, (IRongCallback.ISendMessageCallback) null);
        // Waiting for before + 1 makes sure the first message is stored, so the chat exists when
        // the share list loads.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 500).size() == before + 1);

        Application app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/notice")
                .setPackage(app.getPackageName());
        // Resolving within the app's package finds whichever activity the manifest registers for
        // text sharing; the explicit intent built from it is what the activity receives.
        android.content.pm.ActivityInfo receiver = app.getPackageManager().resolveActivity(send, 0).activityInfo;
        Intent resolved = new Intent(send).setClassName(receiver.packageName, receiver.name);
        SharedReceiverActivity share = Robolectric.buildActivity(SharedReceiverActivity.class, resolved).setup().get();
        View root = share.getWindow().getDecorView();
        waitUntil(() -> findText(root, "吴十") != null);
        tap(root, "吴十");

        // before + 2 counts the earlier message plus the shared one.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 500).size() == before + 2);
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 10);
        // Reading the first entry as the shared text relies on the history listing the newest
        // message first.
        assertEquals("https://example.org/notice", ((TextMessage) history.get(0).getContent()).getContent());
        // Sending also closes the share screen.
        assertTrue(share.isFinishing());
    }
}
