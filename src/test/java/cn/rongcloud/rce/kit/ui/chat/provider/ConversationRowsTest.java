package cn.rongcloud.rce.kit.ui.chat.provider;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;

import android.app.Application;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** The main screen's chat tab lists a private chat under the peer's name and a group chat, each with its last message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationRowsTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chatTabShowsPrivateAndGroupRows() throws Exception {
        server = KitLogin.start();
        RongIM.getInstance().sendMessage(Message.obtain("cb-u1", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("下午见")), null, null, (IRongCallback.ISendMessageCallback) null);
        RongIM.getInstance().sendMessage(Message.obtain("cb-g1", Conversation.ConversationType.GROUP,
                TextMessage.obtain("周报已提交")), null, null, (IRongCallback.ISendMessageCallback) null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.rc_list);
        waitUntil(() -> findText(list, "周报已提交") != null);
        waitUntil(() -> findText(list, "周九") != null && findText(list, "下午见") != null);
    }
}
