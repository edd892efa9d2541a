package cn.rongcloud.rce.kit.ui.contact;

import static cn.rongcloud.rce.kit.KitLogin.asColleague;
import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.logOut;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.SysCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.FriendActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.widget.WaterMarkTest;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.LibSession;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * 张三 opens the profile of the visitor 林可 from her chat, which offers no 发消息 or 音视频通话, and
 * asks to be friends (the request's back arrow closes it; its clear empties the prefilled 我是张三 for
 * his own words); 林可 logs in, finds the request in 我的好友, reads his words on 张三's profile and
 * accepts it there; opened again from 我的好友, his profile's rows read their titles (姓名, 工号), the
 * 工号 row on the screen's background until pressed. A visitor who removed 张三 gets the request
 * that the add-friend line in his chat with her asks for. Her acceptance on her own device reaches
 * 张三 while he is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The kit's main screen, with 通讯录 shown and the row holding the text tapped. */
    private static Activity tapInContacts(String text) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_tab_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, text);
        return main;
    }

    private static void tap(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> findText(root, text) != null);
        KitLogin.tap(root, text);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aVisitorAcceptsAColleaguesFriendRequest() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        RongIMClient visitor = RongIMClient.connectOtherClient(token("fr-v1"), null);
        visitor.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("您好")), null, null, null);
        visitor.logout();
        ChatActivity chat = chatWithLinKe();
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity details = next(chat);
        details.findViewById(R.id.userPortrait).performClick();
        UserDetailActivity profile = next(details);
        tap(profile, "加为好友");
        View page = profile.getWindow().getDecorView();
        assertFalse(findText(page, "发消息").isShown() || findText(page, "音视频通话").isShown());
        // The request's back arrow, tapped where it shows, closes it; 加为好友 opens it again.
        InviteFriendActivity closed = next(profile);
        findText(closed.getWindow().getDecorView(), "我是张三");
        fingerTap(closed, onScreen(closed.findViewById(R.id.rce_img_back)));
        assertTrue(closed.isFinishing());
        tap(profile, "加为好友");
        InviteFriendActivity invite = next(profile);
        // The clear empties the prefilled 我是张三, so the request reads only what is typed.
        EditText message = invite.findViewById(R.id.rce_edit_content);
        findText(invite.getWindow().getDecorView(), "我是张三");
        fingerTap(invite, onScreen(invite.findViewById(R.id.iv_clear)));
        assertEquals("", message.getText().toString());
        // typed where the cursor stands
        message.getText().insert(message.getSelectionStart(), "一起对接报销接口");
        tap(invite, invite.getString(R.string.rce_send));
        waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));

        acceptAsLinKe("一起对接报销接口");
        // Now a friend, 张三 is listed among the friends, no longer among the requests.
        FriendActivity after = next(tapInContacts("我的好友"));
        View list = after.getWindow().getDecorView();
        waitUntil(() -> findText(list, "张三") != null);
        assertTrue(FriendTask.getInstance().isFriend("u1001"));
        // His profile, seen by the visitor, names its rows.
        tap(after, "张三");
        View friendsProfile = next(after).getWindow().getDecorView();
        waitUntil(() -> {
            View name = findText(friendsProfile, "姓名");
            View number = KitLogin.find(friendsProfile, "工号");
            return name != null && name.isShown() && number.isShown() && !place(number).isEmpty();
        });
        LocalProfileAndSearchTest.assertTitled(friendsProfile, "姓名", "张三");
        LocalProfileAndSearchTest.assertTitled(friendsProfile, "工号", "E1001");
        LocalProfileAndSearchTest.assertClearUntilPressed((View) findText(friendsProfile, "工号").getParent());
    }

    /**
     * 林可 accepted 张三 and later removed him (her own app, through the server): his message to her
     * stays with him and the line asks him to add her; its link's request reaches her, she accepts
     * it, and his next message reaches her without the line.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAddFriendLinesRequestReachesAVisitorWhoRemovedTheUser() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        zhangSansRequestAcceptedOnLinKesDevice();
        asColleague(server, "frlin", "Fl#2026pass", "DELETE", "friends/u1001", null);
        logIn("zhangsan", "Zs#2026pass");
        RongIMClient visitor = RongIMClient.connectOtherClient(token("fr-v1"), null);
        visitor.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("您好")), null, null, null);
        visitor.logout();

        ChatActivity chat = chatWithLinKe();
        WaterMarkTest.send(chat, "周五见");
        String ask = chat.getString(R.string.rce_please_add_friends_first) + chat.getString(R.string.rce_add_friends_action);
        waitUntil(() -> findText(chat.findViewById(R.id.rc_list), ask) != null);
        TextView line = (TextView) findText(chat.getWindow().getDecorView(), ask);
        Layout layout = line.getLayout();
        // a finger on the middle of the link (添加好友)
        int link = ask.length() - 2;
        fingerTap(chat.getWindow().getDecorView(), place(line).left + line.getTotalPaddingLeft() + layout.getPrimaryHorizontal(link),
                place(line).top + line.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f);
        InviteFriendActivity invite = next(chat);
        EditText words = invite.findViewById(R.id.rce_edit_content);
        words.setText("还是加回好友吧");
        tap(invite, invite.getString(R.string.rce_send));
        waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));

        acceptAsLinKe("还是加回好友吧");

        logOut();
        logIn("zhangsan", "Zs#2026pass");
        ChatActivity again = chatWithLinKe();
        WaterMarkTest.send(again, "周六也行");
        visitor = RongIMClient.connectOtherClient(token("fr-v1"), null);
        assertEquals("周六也行", ((TextMessage) visitor.getHistoryMessages(Conversation.ConversationType.PRIVATE, "u1001", -1, 1).get(0).getContent()).getContent());
        visitor.logout();
        // they hold each other again: a further request is refused
        assertTrue(asColleague(server, "zhangsan", "Zs#2026pass", "POST", "friends/invite", "{\"id\":\"fr-v1\",\"content\":\"\"}").contains("10502"));
        Message last = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "fr-v1", -1, 1).get(0);
        assertEquals(Message.SentStatus.SENT, last.getSentStatus());
        assertTrue(last.getContent() instanceof TextMessage);
    }

    /** 林可 accepts 张三's request on her own device while he is signed in: his 我的好友 lists her, his chat with her says so. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anAcceptanceReachesTheSignedInUser() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        zhangSansRequestAcceptedOnLinKesDevice();
        LibSession.settle();
        View list = next(tapInContacts("我的好友")).getWindow().getDecorView();
        KitLogin.waitUntil(() -> findText(list, "林可") != null);
        ChatActivity chat = chatWithLinKe();
        KitLogin.waitUntil(() -> findText(chat.findViewById(R.id.rc_list), "林可已同意你的好友请求，你们已经是好友了") != null);
    }

    /**
     * 张三 logs out and 林可 logs in: 我的好友 → 张三 shows the request's words, and she accepts it
     * there.
     */
    private static void acceptAsLinKe(String words) throws Exception {
        logOut();
        logIn("frlin", "Fl#2026pass");
        FriendActivity friends = next(tapInContacts("我的好友"));
        tap(friends, "张三");
        UserDetailActivity requester = next(friends);
        TextView request = requester.findViewById(R.id.tv_friend_request_content);
        waitUntil(request::isShown);
        assertEquals(words, request.getText().toString());
        tap(requester, "同意好友请求");
        waitUntil(() -> "已接受好友请求".equals(ShadowToast.getTextOfLatestToast()));
        // the acceptance is told before the friend's record is fetched and stored; it is, before 我的好友 is opened again
        LibSession.settle();
    }

    /** 张三 asks 林可 to be friends and she accepts, each from their own device (the app server's API). */
    private void zhangSansRequestAcceptedOnLinKesDevice() throws Exception {
        asColleague(server, "zhangsan", "Zs#2026pass", "POST", "friends/invite", "{\"id\":\"fr-v1\",\"content\":\"我是张三\"}");
        Matcher request = Pattern.compile("\"request_id\":\"([^\"]+)\"")
                .matcher(asColleague(server, "frlin", "Fl#2026pass", "GET", "friends/request_list?version=0", null));
        assertTrue(request.find());
        asColleague(server, "frlin", "Fl#2026pass", "POST", "friends/accept/" + request.group(1), null);
    }

    /** 张三's chat with 林可, opened from 消息. */
    private static ChatActivity chatWithLinKe() throws Exception {
        MainActivity main = WaterMarkTest.mainScreen();
        tap(main, "林可");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
    }
}
