package cn.rongcloud.rce.kit.ui.chat.provider;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.row;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** The main screen's chat tab lists a private chat under the peer's name and a group chat, each with its last message; rows count unread messages and take long-presses. */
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

    /** 周九's message counts 1 unread on its row, the group and secret-chat rows bear the group's and the peer's name; a long-press tops a row, another deletes it. */
    @Test
    public void rowsShowUnreadAndGroupNameAndLongPressTopsAndDeletes() throws Exception {
        server = KitLogin.start();
        RongIMClient peer = RongIMClient.connectOtherClient(token("cb-u1"), null);
        waitUntil(() -> "cb-u1".equals(peer.getCurrentUserId()));
        peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")), null, null, null);
        peer.logout();
        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.ENCRYPTED, "s6c-e1;;;cb-u2",
                Message.SentStatus.SENT, TextMessage.obtain("密聊"), null);
        Thread.sleep(5);
        RongIM.getInstance().sendMessage(Message.obtain("s6c-g1", Conversation.ConversationType.GROUP,
                TextMessage.obtain("周会改到三点")), null, null, (IRongCallback.ISendMessageCallback) null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.rc_list);
        waitUntil(() -> findText(list, "周会群") != null && findText(list, "在吗") != null && findText(list, "吴十") != null);
        assertNotNull(findText(row(list, findText(list, "在吗")), "1"));
        assertNotNull(findText(list.getChildAt(0), "周会群"));
        pick(list, findText(list, "在吗"), "置顶会话");
        waitUntil(() -> findText(list, "在吗") != null && findText(list.getChildAt(0), "在吗") != null);
        pick(list, findText(list, "周会群"), "删除会话");
        waitUntil(() -> findText(list, "周会群") == null);
    }

    /** 周九's message in 周会群 comes to its row with 1 unread; opening the chat from the row reads it: back on the list, the row counts 0. */
    @Test
    public void aColleaguesGroupMessageCountsUntilItsChatIsOpened() throws Exception {
        server = KitLogin.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.rc_list);
        RongIMClient peer = RongIMClient.connectOtherClient(token("cb-u1"), null);
        peer.sendMessage(Message.obtain("s6c-g1", Conversation.ConversationType.GROUP, TextMessage.obtain("周报已发群里")), null, null, null);
        peer.logout();
        waitUntil(() -> findText(list, "周报已发群里") != null);
        assertNotNull(findText(row(list, findText(list, "周报已发群里")), "1"));
        KitLogin.tap(list, "周报已发群里");
        main.pause();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        waitUntil(() -> findText(chat.get().findViewById(R.id.rc_list), "周报已发群里") != null);
        // Back to the list: the chat closes (its long-press entries go with it).
        chat.pause().stop().destroy();
        main.resume();
        waitUntil(() -> findText(list, "周报已发群里") != null && findText(row(list, findText(list, "周报已发群里")), "0") != null);
    }

    /** Long-presses the row holding view and picks the menu entry titled option. */
    private static void pick(ListView list, View view, String option) {
        view = row(list, view);
        int position = list.getPositionForView(view);
        list.getOnItemLongClickListener().onItemLongClick(list, view, position, position);
        KitLogin.choose(option);
    }
}
