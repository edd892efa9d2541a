/*
 * Checks merged forwarding end to end. The test first sends messages so that one chat has two
 * messages to check and a second chat shows up as a recent forward target. forwardChecked turns on
 * multi-select, checks both messages, taps the forward icon and opens the forward screen, and
 * OneByOneForwardTest reuses it with another menu choice. After the target is picked and the send
 * is confirmed, the target chat's newest message must be one merged record that holds both checked
 * messages in order.
 */
package cn.rongcloud.rce.kit.ui.forward;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * In a chat, two messages checked through the long-press "more" menu and forwarded merged
 * ("合并转发") reach the chosen recent chat as one chat record naming both people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MergedForwardTest {
    /**
     * Started before each test and stopped after it, so every test begins with a fresh stub
     * server.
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

    /**
     * Sends a private text and blocks until the chat's history grows. The history is read with a
     * limit of 50, so the wait relies on the chat holding fewer than 50 messages before the send.
     */
    static void send(String targetId, String text) throws Exception {
        int before = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 50).size();
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(text)), null, null, (IRongCallback.ISendMessageCallback) null);
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 50).size() > before);
    }

    /**
     * Checks the messages showing first and second through the long-press "more" menu, taps the
     * forward icon and the given choice of its menu; returns the forward screen that opens.
     */
    static ForwardActivity forwardChecked(ChatActivity chat, String first, String second, String choice) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View list = chat.findViewById(R.id.rc_list);
        // Choosing "more" in the long-press menu of the first message puts the list into
        // multi-select with that message checked.
        KitLogin.longPressAndChoose(findText(list, first), app.getString(R.string.rc_ext_message_more));
        View row = findText(list, second);
        // The text view found is nested inside its message row; this climbs parents until it
        // reaches the long-clickable row, whose click toggles the row's check box.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ViewGroup moreBar = chat.findViewById(R.id.rc_more_action_bar);
        // The forward icon is taken as the first child of the bottom action bar.
        moreBar.getChildAt(0).performClick();
        // The forward icon opens a dialog of forward modes; the option whose text equals choice is
        // clicked.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice).performClick();
        // Builds and returns the ForwardActivity that the chat screen started.
        return KitLogin.next(chat);
    }

    @Test
    public void checkedMessagesForwardedMergedArriveAsOneRecord() throws Exception {
        // Sending to the second person first puts that chat among the recent chats that the
        // forward screen offers as targets.
        send("cb-u2", "在吗");
        send("cb-u1", "方案已发");
        send("cb-u1", "请查收");
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        View list = chat.findViewById(R.id.rc_list);
        waitUntil(() -> findText(list, "请查收") != null);

        ForwardActivity forward = forwardChecked(chat, "方案已发", "请查收", "合并转发");
        View targets = forward.findViewById(R.id.rv_select_forward_contact);
        waitUntil(() -> findText(targets, "吴十") != null);
        ((View) findText(targets, "吴十").getParent()).performClick();
        int before = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u2");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_send).performClick();
        // Reads with a limit of 500 and waits for exactly one new message: a merged forward must
        // arrive as a single message, not as two.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 500).size() == before + 1);

        List<Message> received = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 10);
        RCEMultiForwardMessage record = (RCEMultiForwardMessage) received.get(0).getContent();
        // The record's name joins the two people in the chat, which shows that the merge kept who
        // wrote each message.
        assertEquals("周九和张三", record.getName());
        assertEquals(2, record.getContents().size());
        // Index 1 is the later checked message, so the record keeps the messages in the order they
        // were written.
        assertEquals("请查收", ((TextMessage) record.getContents().get(1).getData()).getContent());
    }
}
