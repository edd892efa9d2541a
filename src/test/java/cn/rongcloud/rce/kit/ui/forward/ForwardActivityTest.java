/*
 * Robolectric tests of `ForwardActivity`. Before each test, `LibSession` starts a stub server and
 * logs in; afterwards the server is stopped. Each test first sends a private text so that chat is
 * recent. It then opens the forward screen with a group text in the `FORWARD_MESSAGE` extra.
 * `waitForRow` lays the `RecyclerView` out by hand until the wanted name appears. One test taps
 * the row and the confirm dialog's send button; the other checks that the list survives another
 * forward screen's lifecycle.
 */
package cn.rongcloud.rce.kit.ui.forward;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.LibSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * Forwarding one message: the forward screen lists the recent private chat with 冯二 (named from
 * the synced staff), and tapping it and confirming sends a copy of the text into that chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LibSession.start();
        // Every test runs as this logged-in user, so the history and conversation reads below are
        // that user's.
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forwardingToARecentChatSendsTheTextThere() throws Exception {
        // This sends to `lib-u2` with no callbacks, only so that chat appears as a recent target
        // on the forward screen.
        RongIM.getInstance().sendMessage(Message.obtain("lib-u2", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("你好")), null, null, (IRongCallback.ISendMessageCallback) null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class);
        // The forwarded message is a group message, yet only its text is expected to arrive in the
        // private chat.
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, Message.obtain("lib-g1", Conversation.ConversationType.GROUP,
                TextMessage.obtain("会议改到三点")));
        ActivityController<ForwardActivity> controller = Robolectric.buildActivity(ForwardActivity.class, intent).setup();
        final ForwardActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.rv_select_forward_contact);
        waitForRow(list, "冯二");

        ((View) findText(list, "冯二").getParent()).performClick();
        // Tapping the row opens a confirm dialog instead of sending right away.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_send).performClick();
        // Two messages means the greeting sent above plus the forwarded copy.
        LibSession.waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "lib-u2", -1, 10).size() == 2);

        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "lib-u2", -1, 10);
        // Index 0 is read as the newest message, which is the forwarded text.
        assertEquals("会议改到三点", ((TextMessage) messages.get(0).getContent()).getContent());
    }

    /** A forward screen opened before the previous one is destroyed still comes back after a pause. */
    @Test
    public void aForwardScreenOpenedBeforeTheLastOneIsDestroyedResumes() throws Exception {
        // Makes that private chat recent, so a row for it is listed on the forward screen.
        RongIM.getInstance().sendMessage(Message.obtain("tc-u1", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("你好")), null, null, (IRongCallback.ISendMessageCallback) null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class);
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, Message.obtain("lib-g1", Conversation.ConversationType.GROUP,
                TextMessage.obtain("会议改到三点")));
        ActivityController<ForwardActivity> first = Robolectric.buildActivity(ForwardActivity.class, intent).setup();
        // The second screen is created from the same intent while the first is still alive.
        ActivityController<ForwardActivity> second = Robolectric.buildActivity(ForwardActivity.class, intent).setup();
        final RecyclerView list = second.get().findViewById(R.id.rv_select_forward_contact);
        waitForRow(list, "沈光");

        // Destroying the first screen only after the second exists is the order this test
        // exercises.
        first.pause().stop().destroy();
        second.pause().resume();
        assertNotNull(findText(list, "沈光"));
    }

    /** Lays the list out on a 1080 x 1920 screen until a row reads the name. */
    private static void waitForRow(RecyclerView list, String name) throws Exception {
        // `RecyclerView` binds rows only during layout, so each poll measures and lays the list
        // out at exactly 1080 x 1920 before it searches for the name.
        LibSession.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return findText(list, name) != null;
        });
    }
}
