package cn.rongcloud.rce.kit.ui.contact;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SearchCenterActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.RceDateUtils;
import cn.rongcloud.rce.lib.LibSession;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * With the staff already synced into the user's database and no server reachable: a colleague's
 * profile page, and finding him in the search screen, whose result opens that profile. From the
 * app's start (logged in on the server stand-in): a colleague's profile opened from 通讯录.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalProfileAndSearchTest {

    private static void storedStaff() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"version\":1}",
                "{\"id\":\"ct-boss\",\"name\":\"赵六\",\"version\":1}",
                "{\"id\":\"ct-wang\",\"name\":\"王五\",\"email\":\"wangwu@corp.example\",\"duty\":\"测试工程师\","
                        + "\"mobile\":\"13800001111\",\"supervisor_id\":\"ct-boss\",\"version\":2}",
                "{\"id\":\"ct-vp\",\"name\":\"钱七\",\"mobile\":\"13900002222\",\"executive\":true,\"version\":1,"
                        + "\"portrait_url\":\"http://img.example/qq-s.png\",\"portrait_big_url\":\"http://img.example/qq-b.png\"}");
    }

    @Test
    public void profileShowsTheColleaguesStoredDetails() throws Exception {
        storedStaff();
        Activity page = profile("ct-wang", "测试工程师");
        String shown = text(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王五;"));
        assertTrue(shown, shown.contains("wangwu@corp.example;"));
        assertTrue(shown, shown.contains("赵六;"));
        assertTitled(page.getWindow().getDecorView(), "职位", "测试工程师");
        assertTitled(page.getWindow().getDecorView(), "上级", "赵六");
        // a colleague's profile offers no friend button (the friend and request branches show it)
        assertEquals(View.GONE, page.findViewById(R.id.button_friend).getVisibility());
    }

    private static Activity profile(String userId, final String shownWhenLoaded) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, userId);
        final Activity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(activity.getWindow().getDecorView()).contains(shownWhenLoaded));
        return activity;
    }

    /**
     * From the start: 通讯录 → 我的部门 → 周九 opens his profile, which shows his name, company, staff
     * number, superior (王五) and detail rows on a phone's screen, each row beside its title (手机号码, 部门,
     * 邮箱, 上级); a finger on the mobile row opens the dialler, on 发消息 the chat with him; left without a
     * word (its back arrow, then the department's), that chat adds no row to 消息. A draft left there gives
     * him a row with today's time and the [草稿] text; reopened from it, the chat's input holds the draft,
     * and cleared, the row goes. With his message of two days ago, a draft written and cleared leaves the
     * row with the message and its date.
     */
    @Test
    public void aColleaguesProfileFromTheContactsShowsHisDetailsAndOpensTheDiallerAndHisChat() throws Exception {
        StubServer server = KitLogin.start();
        try {
            // another test in this JVM may have chatted with 周九: his messages and row are taken off first
            RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "cb-u1", null);
            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "cb-u1", null);
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = home.get();
            View contacts = main.getWindow().getDecorView();
            OrganizationMemberActivity department = tapZhouInTheDepartment(main);
            UserDetailActivity page = next(department);
            View profile = page.getWindow().getDecorView();
            waitUntil(() -> findText(profile, "cbzhao@corp.example") != null);
            for (String shown : new String[]{"周九", "示例信息科技有限公司", "E2001", "13800002001", "研发部", "cbzhao@corp.example", "个人职责", "王五"}) {
                assertOnScreen(findText(profile, shown));
            }
            assertTitled(profile, "手机号码", "13800002001");
            assertTitled(profile, "部门", "研发部");
            assertTitled(profile, "邮箱", "cbzhao@corp.example");
            assertTitled(profile, "上级", "王五");

            fingerTap(page, findText(profile, "13800002001"));
            Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL + " tel:13800002001", dial.getAction() + " " + dial.getData());

            View chatButton = findText(profile, "发消息");
            assertOnScreen(chatButton);
            fingerTap(page, chatButton);
            ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            ChatActivity chat = opened.get();
            assertEquals("cb-u1", chat.getIntent().getData().getQueryParameter(Const.TARGET_ID));
            waitUntil(() -> findText(chat.getWindow().getDecorView(), "周九") != null);
            assertTrue(page.isFinishing());

            fingerTap(chat, onScreen(chat.findViewById(R.id.imgbtn_chat_back)));
            assertTrue(chat.isFinishing());
            opened.pause().stop().destroy();
            fingerTap(department, onScreen(department.findViewById(R.id.rce_actionbar_back)));
            assertTrue(department.isFinishing());
            home.pause().stop().restart().resume();
            fingerTap(main, findText(contacts, "消息"));
            ListView chats = main.findViewById(R.id.rc_list);
            LibSession.settle();
            onScreen(chats);
            assertNull(findText(chats, "周九"));
            assertNull(findText(chats, "1970-01-01"));

            // a draft left in his chat, which holds no message: his row on 消息 bears today's time and the draft
            OrganizationMemberActivity again = tapZhouInTheDepartment(main);
            UserDetailActivity his = next(again);
            waitUntil(() -> findText(his.getWindow().getDecorView(), "cbzhao@corp.example") != null);
            fingerTap(his, findText(his.getWindow().getDecorView(), "发消息"));
            long written = System.currentTimeMillis();
            write(Robolectric.buildActivity(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()),
                    "下周一交付清单待补两项");
            fingerTap(again, onScreen(again.findViewById(R.id.rce_actionbar_back)));
            home.pause().stop().restart().resume();
            fingerTap(main, findText(contacts, "消息"));
            LibSession.settle();
            shadowOf(Looper.getMainLooper()).idle();
            String today = RceDateUtils.getConversationListFormatDate(written, main);
            String now = RceDateUtils.getConversationListFormatDate(System.currentTimeMillis(), main);
            String row = text(row(chats, "周九"));
            assertTrue(row, row.equals("周九;" + today + ";[草稿] 下周一交付清单待补两项;") || row.equals("周九;" + now + ";[草稿] 下周一交付清单待补两项;"));
            // reopened from the row, the chat has the draft in its input; cleared, the row goes
            assertEquals("下周一交付清单待补两项", write(home, chats, ""));
            assertNull(findText(chats, "周九"));
            assertNull(findText(chats, "1970-01-01"));

            // a chat with his message of two days ago: its draft written, then cleared, its row keeps the message and its time
            long sent = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
            RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "cb-u1", "cb-u1", null,
                    TextMessage.obtain("清单已更新"), sent, null);
            home.pause().stop().restart().resume();
            LibSession.settle();
            shadowOf(Looper.getMainLooper()).idle();
            String dated = "周九;" + RceDateUtils.getConversationListFormatDate(sent, main) + ";";
            assertTrue(text(row(chats, "周九")), text(row(chats, "周九")).contains(dated));
            write(home, chats, "周五前再核对一遍");
            assertTrue(text(row(chats, "周九")), text(row(chats, "周九")).contains(dated));
            assertEquals("周五前再核对一遍", write(home, chats, ""));
            assertTrue(text(row(chats, "周九")), text(row(chats, "周九")).contains(dated) && text(row(chats, "周九")).contains("清单已更新"));
            // what the login's sync and the screens asked for is answered before the server goes
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /** 通讯录 → 我的部门 → a finger on 周九: the department's screen, which has opened his profile. */
    private static OrganizationMemberActivity tapZhouInTheDepartment(MainActivity main) throws Exception {
        View contacts = main.getWindow().getDecorView();
        fingerTap(main, findText(contacts, "通讯录"));
        waitUntil(() -> findText(contacts, "我的部门") != null);
        fingerTap(main, findText(contacts, "我的部门"));
        OrganizationMemberActivity department = next(main);
        waitUntil(() -> findText(department.getWindow().getDecorView(), "周九") != null);
        fingerTap(department, findText(department.getWindow().getDecorView(), "周九"));
        // a list row takes the tap once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return department;
    }

    /** Opens the chat, types text in place of what its input held, and leaves it by its back arrow: what the input held. */
    private static String write(ActivityController<ChatActivity> opened, String text) throws Exception {
        ChatActivity chat = opened.setup().get();
        EditText input = chat.findViewById(R.id.rc_edit_text);
        LibSession.settle();
        shadowOf(Looper.getMainLooper()).idle();
        String held = input.getText().toString();
        fingerTap(chat, onScreen(input));
        input.setText(text);
        fingerTap(chat, onScreen(chat.findViewById(R.id.imgbtn_chat_back)));
        assertTrue(chat.isFinishing());
        opened.pause().stop().destroy();
        return held;
    }

    /** From 消息, the chat of 周九's row written in as write does; back on 消息: what its input held. */
    private static String write(ActivityController<MainActivity> home, ListView chats, String text) throws Exception {
        findText(home.get().getWindow().getDecorView(), "消息");
        fingerTap(home.get(), onScreen(KitLogin.find(chats, "周九")));
        // a list row takes the tap once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.pause().stop();
        String held = write(Robolectric.buildActivity(ChatActivity.class, shadowOf(home.get()).getNextStartedActivity()), text);
        home.restart().resume();
        LibSession.settle();
        shadowOf(Looper.getMainLooper()).idle();
        onScreen(chats);
        return held;
    }

    /** The row of the list that shows title. */
    private static View row(ListView chats, String title) {
        View view = findText(chats, title);
        assertNotNull("no row " + title, view);
        return KitLogin.row(chats, view);
    }

    /** A profile's row on the phone's screen that reads its title, then its detail. */
    static void assertTitled(View page, String title, String detail) {
        View shown = findText(page, title);
        assertNotNull("no " + title, shown);
        assertOnScreen(shown);
        ViewGroup row = (ViewGroup) shown.getParent();
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            read.append(((TextView) row.getChildAt(i)).getText()).append(';');
        }
        assertEquals(title + ";" + detail + ";", read.toString());
    }

    /** Shown inside the phone's window with a size, and no view drawn after it laid over it. */
    private static void assertOnScreen(View view) {
        Rect place = place(onScreen(view));
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View over = parent.getChildAt(i);
                assertFalse(view + " under " + over, over.isShown() && !place(over).isEmpty() && Rect.intersects(place, place(over)));
            }
        }
    }

    /**
     * A row on the hover background: clear at rest, so that its text stands on the screen's
     * background; a light colour while pressed, on which the texts it shows read (4.5:1).
     */
    public static void assertClearUntilPressed(View row) {
        assertEquals(Color.TRANSPARENT, fill(row));
        row.setPressed(true);
        int pressed = fill(row);
        row.setPressed(false);
        assertTrue(Integer.toHexString(pressed), Color.alpha(pressed) == 255 && ColorUtils.calculateLuminance(pressed) > 0.7);
        int texts = row instanceof ViewGroup ? ((ViewGroup) row).getChildCount() : 1;
        for (int i = 0; i < texts; i++) {
            View child = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(i) : row;
            if (!(child instanceof TextView) || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            TextView text = (TextView) child;
            double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), pressed);
            assertTrue(text.getText() + " reads pressed: " + contrast, contrast >= 4.5);
        }
    }

    private static int fill(View row) {
        return ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void anExecutivesMobileIsMaskedTheirPortraitOpensLargeAndOnesOwnProfileHasNoChatButtons() throws Exception {
        storedStaff();
        // the name shows before the detail rows are filled: the wait is for the mobile's row
        String shown = text(profile("ct-vp", "***********").getWindow().getDecorView());
        assertTrue(shown, shown.contains("***********;") && !shown.contains("13900002222"));

        Activity executive = profile("ct-vp", "钱七");
        executive.findViewById(R.id.img_user_portrait).performClick();
        Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserBigPortraitActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("http://img.example/qq-b.png", big.getStringExtra(Const.PORTRAIT));

        Activity own = profile("ct-me", "张三");
        assertEquals(View.GONE, own.findViewById(R.id.ll_chat_button_group).getVisibility());
    }

    @Test
    public void searchFindsTheColleagueAndItsRowOpensHisProfile() throws Exception {
        storedStaff();
        Activity activity = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText().setText("王五");
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rce_search_result_list);
        // The row reads the name alone once its organisation path (none here) has come back.
        waitUntil(() -> text(results).contains("好友;王五;"));
        assertTrue(text(results), !text(results).contains("赵六"));

        for (int i = 0; i < results.getChildCount(); i++) {
            if (text(results.getChildAt(i)).equals("王五;")) {
                results.getChildAt(i).performClick();
            }
        }

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ct-wang", started.getStringExtra(Const.USER_ID));
    }
}
