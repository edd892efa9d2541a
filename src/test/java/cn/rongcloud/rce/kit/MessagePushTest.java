package cn.rongcloud.rce.kit;

import static cn.rongcloud.rce.kit.KitLogin.token;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.base.SysCode;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * 张三 logs in (the push alias's result reaches the JPush receiver), leaves the app, 李四 writes
 * from his own client: the app's notification opens the chat with 李四; a PIN notification's address
 * opens the main screen; a group message's notification opens the group chat titled with the group's name, as
 * does a group notice's; a chat muted in its details (a private chat's, 值班群's) gives none, and its 消息 row shows the
 * mute mark.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;
    private StubServer server;
    private RongIMClient peer;
    private ActivityController<ChatActivity> chat;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.logout();
        }
        server.stop();
    }

    @Test
    public void tappingAMessageNotificationOpensTheChat() throws Exception {
        Application app = loggedInInTheBackground();
        assertTrue(ShadowLog.getLogsForTag("MyJpushReceiver").toString().contains("onAliasOperatorResult==zhangsan"));
        peer = RongIMClient.connectOtherClient(token("u1002"), null);
        peer.sendMessage(Message.obtain("u1001", PRIVATE, TextMessage.obtain("下午开会")), null, null, null);
        ChatActivity chat = tapTheNotification(app, "下午开会");

        Intent pins = new Intent().setData(Uri.parse("rong://" + app.getPackageName() + "/conversationlist?isFromPush=0"));
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(pins, 0).activityInfo.name);
        chat.finish();
    }

    /** A member of 值班群 writes while the app is in the background: the notification opens the group chat titled with the group's name. */
    @Test
    public void tappingAGroupMessageNotificationOpensTheChatWithTheGroupsName() throws Exception {
        Application app = loggedInInTheBackground();
        peer = RongIMClient.connectOtherClient(token("cb-u2"), null);
        peer.sendMessage(Message.obtain("gp-g1", GROUP, TextMessage.obtain("今晚谁值班")), null, null, null);
        ChatActivity chat = tapTheNotification(app, "今晚谁值班");
        assertEquals("值班群", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        chat.finish();
    }

    /** 吴十 renames 值班群 on his own app while the app is in the background: the notice's notification opens the group chat with the change's line. */
    @Test
    public void aGroupChangeMadeWhileTheAppIsInTheBackgroundComesAsANotification() throws Exception {
        Application app = loggedInInTheBackground();
        KitLogin.asColleague(server, "cbqian", "Qq#2026pass", "PUT", "groups/gp-g1", "{\"name\":\"夜班群\"}");
        ChatActivity chat = tapTheNotification(app, "吴十 修改群名称为 \"夜班群\"");
        assertEquals("夜班群", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        chat.finish();
    }

    /**
     * 张三 turns 消息免打扰 on in his chat with 李四's details: 李四's text while the app is in the background gives no
     * notification, yet its 消息 row and unread count take it; turned off again, the next text gives one.
     */
    @Test
    public void aChatMutedInItsDetailsGivesNoNotificationUntilUnmuted() throws Exception {
        Application app = loggedInInTheBackground();
        KitLogin.toForeground(app);
        ViewGroup chats = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rc_list);
        ActivityController<PrivateChatDetailActivity> detail = details(app, PRIVATE, "u1002", "李四", PrivateChatDetailActivity.class);
        KitLogin.fingerTap(detail.get(), KitLogin.findText(detail.get().getWindow().getDecorView(), "消息免打扰"));
        KitLogin.waitUntil(() -> conversation(PRIVATE, "u1002").getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        int unread = conversation(PRIVATE, "u1002").getUnreadMessageCount();
        // The user leaves the app on the details screen.
        detail.pause().stop();
        chat.pause().stop();
        KitLogin.toBackground(app);
        peer = RongIMClient.connectOtherClient(token("u1002"), null);
        peer.sendMessage(Message.obtain("u1001", PRIVATE, TextMessage.obtain("明早八点到")), null, null, null);
        KitLogin.waitUntil(() -> KitLogin.findText(chats, "明早八点到") != null);
        KitLogin.onScreen(muteMark(chats, "李四"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(unread + 1, conversation(PRIVATE, "u1002").getUnreadMessageCount());

        KitLogin.toForeground(app);
        detail.start().resume();
        KitLogin.fingerTap(detail.get(), KitLogin.findText(detail.get().getWindow().getDecorView(), "消息免打扰"));
        KitLogin.waitUntil(() -> conversation(PRIVATE, "u1002").getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY);
        detail.pause().stop();
        KitLogin.toBackground(app);
        peer.sendMessage(Message.obtain("u1001", PRIVATE, TextMessage.obtain("带上电脑")), null, null, null);
        tapTheNotification(app, "带上电脑").finish();
        assertFalse(muteMark(chats, "李四").isShown());
    }

    /**
     * 值班群's details, tapped where they show: 置顶聊天 puts the group first on 消息; 消息免打扰 marks its row, and
     * 吴十's post while the app is in the background gives no notification, yet the row and its unread count take it;
     * turned off, the next post gives one and the row no mark; 清空聊天记录 empties the chat.
     */
    @Test
    public void aGroupMutedTopAndClearedInItsDetails() throws Exception {
        Application app = loggedInInTheBackground();
        KitLogin.toForeground(app);
        ViewGroup chats = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rc_list);
        ActivityController<GroupChatDetailActivity> detail = details(app, GROUP, "gp-g1", "值班群", GroupChatDetailActivity.class);
        View screen = detail.get().getWindow().getDecorView();
        KitLogin.fingerTap(detail.get(), KitLogin.onScreen(KitLogin.findText(screen, "置顶聊天")));
        KitLogin.waitUntil(() -> conversation(GROUP, "gp-g1").isTop() && KitLogin.findText(chats.getChildAt(0), "值班群") != null);
        assertFalse(muteMark(chats, "值班群").isShown());
        KitLogin.fingerTap(detail.get(), KitLogin.onScreen(KitLogin.findText(screen, "消息免打扰")));
        KitLogin.waitUntil(() -> conversation(GROUP, "gp-g1").getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        int unread = conversation(GROUP, "gp-g1").getUnreadMessageCount();
        detail.pause().stop();
        chat.pause().stop();
        KitLogin.toBackground(app);
        peer = RongIMClient.connectOtherClient(token("cb-u2"), null);
        peer.sendMessage(Message.obtain("gp-g1", GROUP, TextMessage.obtain("交班记录在群文件")), null, null, null);
        KitLogin.waitUntil(() -> ((TextView) row(chats, "值班群").findViewById(R.id.rc_conversation_content)).getText().toString().contains("交班记录在群文件"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(unread + 1, conversation(GROUP, "gp-g1").getUnreadMessageCount());
        assertEquals(Math.round(16 * app.getResources().getDisplayMetrics().density), KitLogin.place(KitLogin.onScreen(muteMark(chats, "值班群"))).height());

        KitLogin.toForeground(app);
        detail.start().resume();
        KitLogin.fingerTap(detail.get(), KitLogin.findText(screen, "消息免打扰"));
        KitLogin.waitUntil(() -> conversation(GROUP, "gp-g1").getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY);
        detail.pause().stop();
        KitLogin.toBackground(app);
        peer.sendMessage(Message.obtain("gp-g1", GROUP, TextMessage.obtain("收到")), null, null, null);
        tapTheNotification(app, "收到").finish();
        assertFalse(muteMark(chats, "值班群").isShown());

        KitLogin.toForeground(app);
        detail.start().resume();
        KitLogin.fingerTap(detail.get(), KitLogin.onScreen(KitLogin.findText(screen, "清空聊天记录")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        KitLogin.waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(GROUP, "gp-g1", -1, 10).isEmpty());
    }

    /** The chat's row on 消息. */
    private static View row(ViewGroup chats, String title) {
        return KitLogin.row(chats, KitLogin.findText(chats, title));
    }

    /** The mute mark of the chat's row on 消息. */
    private static View muteMark(ViewGroup chats, String title) {
        return row(chats, title).findViewById(R.id.rc_conversation_msg_block);
    }

    /** The chat opened as the kit opens it (kept in chat), then the details screen that its options button opens. */
    private <T extends Activity> ActivityController<T> details(Application app, Conversation.ConversationType type, String targetId,
                                                               String title, Class<T> screen) {
        RongIM.getInstance().startConversation(app, type, targetId, title);
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        chat.get().findViewById(R.id.imgbtn_chat_option).performClick();
        return Robolectric.buildActivity(screen, shadowOf(chat.get()).getNextStartedActivity()).setup();
    }

    /** 张三's conversation in the chat SDK. */
    private static Conversation conversation(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getConversationList(type).stream()
                .filter(c -> c.getTargetId().equals(targetId)).findFirst().get();
    }

    /** 张三 logged in, then the app put in the background. */
    private Application loggedInInTheBackground() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        Application app = RuntimeEnvironment.getApplication();
        KitLogin.toBackground(app);
        return app;
    }

    /** Taps the app's message notification: it opens the chat, which shows the message. */
    private static ChatActivity tapTheNotification(Application app, String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您有一条未读消息", shadowOf(notification).getContentText().toString());
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        KitLogin.waitUntil(() -> KitLogin.findText(chat.getWindow().getDecorView(), text) != null);
        return chat;
    }
}
