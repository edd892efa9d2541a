/*
 * Sends an RCEMultiForwardMessage holding one forwarded text to a private chat through RongIM,
 * waits until it is in history, then opens that chat and taps the record. The record's list item
 * shows its name followed by 的聊天记录. The tap starts ForwardMessageDisplay, whose list must show the
 * forwarded text and the sender's name given by the entry's UserInfo.
 */
package cn.rongcloud.rce.kit.mutil;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** A chat record in a chat is drawn as its title; tapping it lists the forwarded texts with their senders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardMessageDisplayTest {
    /**
     * Started in the test and stopped in tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappingAChatRecordListsItsMessages() throws Exception {
        server = KitLogin.start();
        // One entry: a text message with its object name, conversation, sender and the sender's
        // UserInfo, whose name is asserted in the display.
        RCEMultiForwardMessage.MultiForwardModel entry = new RCEMultiForwardMessage.MultiForwardModel();
        entry.setData(TextMessage.obtain("周五前交初稿"));
        entry.setObjectName("RC:TxtMsg");
        entry.setTargetId("cb-u1");
        entry.setSenderId("cb-u1");
        entry.setConversationType(Conversation.ConversationType.PRIVATE);
        entry.setSenderUserInfo(new UserInfo("cb-u1", "周九", null));
        List<RCEMultiForwardMessage.MultiForwardModel> contents = new ArrayList<>();
        contents.add(entry);
        RCEMultiForwardMessage record = new RCEMultiForwardMessage();
        record.setName("周九和吴十");
        record.setContents(contents);
        // History size taken before sending so the wait can detect exactly one new message.
        int before = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u2");
        // The cast picks the sendMessage overload taking an ISendMessageCallback; no callback is
        // passed because completion is observed through history.
        RongIM.getInstance().sendMessage(Message.obtain("cb-u2", Conversation.ConversationType.PRIVATE, record),
                null, null, (IRongCallback.ISendMessageCallback) null);
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u2", -1, 500).size() == before + 1);

        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u2", "吴十");
        View list = chat.findViewById(R.id.rc_list);
        // The record's title is the name set above with 的聊天记录 appended.
        waitUntil(() -> findText(list, "周九和吴十的聊天记录") != null);
        tap(list, "周九和吴十的聊天记录");

        // The display screen the tap on the record started.
        ForwardMessageDisplay display = KitLogin.next(chat);
        View entries = display.findViewById(R.id.activity_forward_message_display_rv);
        assertNotNull(findText(entries, "周五前交初稿"));
        assertNotNull(findText(entries, "周九"));
    }
}
