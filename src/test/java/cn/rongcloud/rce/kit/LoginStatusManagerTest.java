package cn.rongcloud.rce.kit;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.iflytek.base.SysCode;
import com.iflytek.login.LoginActivity;
import com.iflytek.setting.SettingSecondPageActivity;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.SetNotificationActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.LibSession;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * The app server forgets the session (it restarted): the next call of the lib hears "not logged
 * in", the kit prompts that the login expired, and OK signs the user out to the login screen,
 * where the user logs in again; a second expiry in the run is prompted on the next screen opened.
 * The user signs out on the settings page and logs in again: the
 * long-press menus are as before.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStatusManagerTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static AlertDialog prompt(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
    }

    /** 消息通知, opened from the settings page. */
    private static SetNotificationActivity openNotifications(SettingSecondPageActivity settings) {
        settings.findViewById(com.iflytek.sign.R.id.notification_layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SetNotificationActivity.class, intent).setup().get();
    }

    /** The expired login's prompt shows on the screen; its OK finishes the screen and opens the login screen. */
    private static void assertPromptedOnAndOkSignsOut(SetNotificationActivity screen) throws Exception {
        String expired = screen.getString(R.string.rce_login_expired);
        waitUntil(() -> prompt(expired) != null);
        assertSame(screen, ((ContextWrapper) prompt(expired).getContext()).getBaseContext());
        prompt(expired).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredLoginIsPromptedAndOkSignsOutToTheLoginScreen() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("snshen", "Sj#2026pass");
        SettingSecondPageActivity settings = Robolectric.buildActivity(SettingSecondPageActivity.class).setup().get();
        server.stop();
        server = StubServer.start();

        assertPromptedOnAndOkSignsOut(openNotifications(settings));
        assertEquals("", Realm.getDefaultInstance().where(UserInfo.class).findFirst().getToken());
        assertNull(CacheTask.getInstance().getToken());

        // Logging in again on the login screen gets past the sign-out's last request (the logout,
        // which would otherwise end in the next test's lib) and leaves the lib and the chat
        // service logged in, as the other tests leave them.
        logIn("snshen", "Sj#2026pass");
        waitUntil(() -> "sn-u2".equals(RongIMClient.getInstance().getCurrentUserId()));
        assertEquals("sn-u2", RongIMClient.getInstance().getCurrentUserId());

        // A second expiry in the same run: the first OK's sign-out took the login observers, so
        // the prompt comes with the next screen opened, and shows on it.
        server.stop();
        server = StubServer.start();
        settings = Robolectric.buildActivity(SettingSecondPageActivity.class).setup().get();
        openNotifications(settings);
        waitUntil(() -> AuthTask.getInstance().getReLoginType() != null);
        assertPromptedOnAndOkSignsOut(openNotifications(settings));
        logIn("snshen", "Sj#2026pass");
        waitUntil(() -> "sn-u2".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /**
     * 张三 signs out on 我的 → 设置 → 退出登录 → 退出 and logs in again in the same process (the login syncs the
     * configuration again): in his chat with 李四, reached by finger taps from 消息, a message's long-press menu lists
     * each entry once.
     */
    @Test
    public void afterASignOutAndAnotherLoginAMessagesMenuListsEachEntryOnce() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        RongIMClient peer = RongIMClient.connectOtherClient(KitLogin.token("u1002"), null);
        peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("明天例会取消")), null, null, null);
        peer.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        fingerTap(main, findText(screen, "我的"));
        waitUntil(() -> findText(screen, "设置") != null);
        fingerTap(main, onScreen(findText(screen, "设置")));
        SettingSecondPageActivity settings = next(main);
        View page = settings.getWindow().getDecorView();
        fingerTap(settings, onScreen(findText(page, "退出登录")));
        fingerTap(settings, onScreen(findText(page, "退出")));
        waitUntil(() -> "".equals(Realm.getDefaultInstance().where(UserInfo.class).findFirst().getToken()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The sign-out's requests (its secret chats ended, the logout, once per exit task that each
        // earlier test's App added) are answered while the user types again: a later answer logs the new login out.
        LibSession.settle();

        logIn("zhangsan", "Zs#2026pass");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = again.getWindow().getDecorView();
        fingerTap(again, findText(home, "消息"));
        waitUntil(() -> findText(home, "明天例会取消") != null);
        fingerTap(again, onScreen(findText(home, "明天例会取消")));
        // a list row takes the tap once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        waitUntil(() -> findText(chat.findViewById(R.id.rc_list), "明天例会取消") != null);
        View held = findText(chat.findViewById(R.id.rc_list), "明天例会取消");
        while (!held.isLongClickable()) {
            held = (View) held.getParent();
        }
        held.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            entries.add(String.valueOf(menu.getListView().getAdapter().getItem(i)));
        }
        assertTrue(entries.toString(), entries.contains("转发") && entries.contains("更多…"));
        assertEquals(new ArrayList<>(new LinkedHashSet<>(entries)), entries);
    }
}
