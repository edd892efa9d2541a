package cn.rongcloud.rce.kit.ui.contact;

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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.SysCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.FriendActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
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
 * 工号 row on the screen's background until pressed.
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login's screens
        }
        tap(main, "林可");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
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

        logOut();
        logIn("frlin", "Fl#2026pass");
        FriendActivity friends = next(tapInContacts("我的好友"));
        tap(friends, "张三");
        UserDetailActivity requester = next(friends);
        TextView request = requester.findViewById(R.id.tv_friend_request_content);
        waitUntil(() -> request.isShown());
        assertEquals("一起对接报销接口", request.getText().toString());
        tap(requester, "同意好友请求");
        waitUntil(() -> "已接受好友请求".equals(ShadowToast.getTextOfLatestToast()));
        // the acceptance is told before the friend's record is fetched and stored; it is, before 我的好友 is opened again
        LibSession.settle();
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
}
