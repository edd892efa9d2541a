package cn.rongcloud.rce.kit.secretchat;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.secretchat.activity.CreateSecretChatActivity;
import cn.rongcloud.rce.kit.secretchat.activity.SecretChatActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** The secret-chat entry of a private chat's "+" panel opens the secret chat with that peer; what is sent there stays in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecretChatTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void secretChatFromAPrivateChatSendsIntoTheEncryptedConversation() throws Exception {
        server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        int privateBefore = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u1");
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        View entry = findText(chat.getWindow().getDecorView(), app.getString(R.string.rce_secret_chat));
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);

        CreateSecretChatActivity create = KitLogin.next(chat);
        SecretChatActivity secret = KitLogin.next(create);
        ((EditText) secret.findViewById(R.id.rc_edit_text)).setText("密码是1234");
        secret.findViewById(R.id.rc_send_toggle).performClick();
        String encryptedId = "u1001;;;cb-u1";
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.ENCRYPTED, encryptedId, -1, 10).size() == 1);
        assertEquals("密码是1234", ((TextMessage) RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.ENCRYPTED, encryptedId, -1, 10).get(0).getContent()).getContent());
        assertEquals(privateBefore, KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u1"));
    }
}
