/*
 * Robolectric tests that drive the contacts portal, a public service's chat and the 消息 list
 * against a stub server. `KitLogin.start` starts the server, and each test's finally block stops
 * it. The first test hosts `ContactFragment` in a bare `FragmentActivity` and reads the list it
 * opens. The other two publish public-service rich-content messages through `RongIMClient` before
 * or during the run. They then walk the UI with finger taps from `MainActivity`, building each
 * next screen from the intent the previous one started. `waitUntil` polls for every asynchronous
 * load before anything is asserted, since the screens fill in after they are built.
 */
package cn.rongcloud.rce.kit.ui.contactx;

import static cn.rongcloud.rce.kit.KitLogin.find;
import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.row;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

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
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import cn.rongcloud.rce.kit.ui.contactx.portal.PublicServiceListActivity;
import cn.rongcloud.rce.lib.LibSession;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;
import stubserver.StubServer;

/**
 * The contacts tab's 企业公众号 lists the directory's apps and its public services; the articles a
 * public service sends to the user show in its chat there, and open their pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PublicServiceListTest {

    @Test
    public void appsAndPublicServicesAreListed() throws Exception {
        // The server is up before any screen is built, and the finally block stops it even when an
        // assertion or a wait fails.
        StubServer server = KitLogin.start();
        try {
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // `commitNow` attaches the fragment synchronously, so its view hierarchy exists for
            // the `findViewById` on the next line.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
            RecyclerView portal = (RecyclerView) main.findViewById(R.id.recyclerView);
            // The portal's rows arrive asynchronously, so the row lookup below would fail on a
            // list that is still empty.
            waitUntil(() -> text(portal).contains("企业公众号"));
            // `row` maps the found `TextView` to the list row that holds it, and the click goes to
            // that row rather than to the text.
            row(portal, KitLogin.findText(portal, "企业公众号")).performClick();
            // `next(main)` gives the activity the click started, and its member list view holds
            // the entries.
            ListView services = (ListView) KitLogin.next(main).findViewById(R.id.rce_organization_member_list);
            waitUntil(() -> !text(services).isEmpty());
            // Each row's text is followed by a semicolon, so this one string pins both the two
            // entries and their order.
            assertEquals("差旅助手;报销助手;", text(services));
        } finally {
            server.stop();
        }
    }

    /**
     * 报销助手 sends 张三 an article, and two more in one message while he reads its chat, opened from the start by
     * finger taps: 通讯录 → 企业公众号 → 报销助手. Each shows in the chat; a tap on one opens its page.
     */
    @Test
    public void articlesAPublicServiceSendsShowInItsChatAndOpenTheirPages() throws Exception {
        StubServer server = KitLogin.start();
        try {
            // Published before `MainActivity` exists, so this article is already in the
            // conversation when the chat first loads. The arguments are the service id, the
            // receiving user id, the message's object name and the encoded content.
            RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSImgTxtMsg", new PublicServiceRichContentMessage(
                    new RichContentItem("三月报销政策调整", "餐补标准上调", "", "https://apps.corp.example/ca-ps1/a1")).encode());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = main.getWindow().getDecorView();
            // Taps go bottom tab, then portal entry, then service row, each one waiting for the
            // text the previous tap brings up.
            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "企业公众号") != null);
            fingerTap(main, onScreen(findText(screen, "企业公众号")));
            PublicServiceListActivity list = next(main);
            waitUntil(() -> findText(list.getWindow().getDecorView(), "报销助手") != null);
            fingerTap(list, onScreen(findText(list.getWindow().getDecorView(), "报销助手")));
            // a list row takes the tap once its pressed state has shown
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // `getNextStartedActivity` consumes the intent. Resolving it through the package
            // manager checks the activity it really reaches, not just a component field.
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), list.getPackageManager().resolveActivity(open, 0).activityInfo.name);
            // The chat is built from the very intent the list started, so it opens with the
            // conversation that intent carries.
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            View chatScreen = chat.getWindow().getDecorView();
            waitUntil(() -> findText(chatScreen, "三月报销政策调整") != null);
            // This message is published while the chat is open, and `assertTrue` requires the
            // publish call to report success. One message carries two articles.
            assertTrue(RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSMultiImgTxtMsg", new PublicServiceMultiRichContentMessage(
                    new ArrayList<>(Arrays.asList(new RichContentItem("差旅标准更新", "", "", "https://apps.corp.example/ca-ps1/a2"),
                            new RichContentItem("发票抬头说明", "", "", "https://apps.corp.example/ca-ps1/a3")))).encode()));
            // Waiting on the second item's title means the whole two-article message has been
            // rendered.
            waitUntil(() -> findText(chatScreen, "发票抬头说明") != null);
            // The first article and the new message's first item must both still be on screen, so
            // the new message appends rather than replacing what was shown.
            onScreen(findText(chatScreen, "三月报销政策调整"));
            onScreen(findText(chatScreen, "差旅标准更新"));

            // Each pair is a title and the last path segment of its expected URL. The pairs cover
            // the single article and the second item of the multi-article message.
            for (String[] article : new String[][]{{"三月报销政策调整", "a1"}, {"发票抬头说明", "a3"}}) {
                fingerTap(chat, onScreen(findText(chatScreen, article[0])));
                // The tap starts the page asynchronously. `peek` leaves the intent in place for
                // `getNextStartedActivity` to take on the next line.
                waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
                Intent page = shadowOf(chat).getNextStartedActivity();
                assertEquals(RceWebViewActivity.class.getName(), page.getComponent().getClassName());
                // Building the web activity from the started intent shows which URL it actually
                // loads, which the intent alone would not prove.
                WebView web = Robolectric.buildActivity(RceWebViewActivity.class, page).setup().get().findViewById(io.rong.imkit.R.id.rc_webview);
                assertEquals("https://apps.corp.example/ca-ps1/" + article[1], shadowOf(web).getLastLoadedUrl());
            }
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * 报销助手 sends 张三 an article, then a message of two. From the start, on 消息: its row shows its name, its
     * portrait, the last message's summary (its first article's title), the time and 2 unread; a finger tap on the
     * row opens its chat with both; back on 消息, the row stays with no unread.
     */
    @Test
    public void aPublicServicesRowOnTheChatTabShowsItsLastArticleUntilRead() throws Exception {
        StubServer server = KitLogin.start();
        try {
            // Both messages are published before the 消息 tab opens: one single article, then one
            // message of two. That makes two unread messages.
            RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSImgTxtMsg", new PublicServiceRichContentMessage(
                    new RichContentItem("报销截止日提醒", "", "", "https://apps.corp.example/ca-ps1/b1")).encode());
            RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSMultiImgTxtMsg", new PublicServiceMultiRichContentMessage(
                    new ArrayList<>(Arrays.asList(new RichContentItem("四月差旅标准", "", "", "https://apps.corp.example/ca-ps1/b2"),
                            new RichContentItem("电子发票须知", "", "", "https://apps.corp.example/ca-ps1/b3")))).encode());
            // Reads only the newest message (count 1 from -1) to get its sent time. The row's time
            // label is compared against the same relative formatting of that value.
            long sent = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE, "ca-ps1", -1, 1)
                    .get(0).getSentTime();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            View screen = main.get().getWindow().getDecorView();
            fingerTap(main.get(), findText(screen, "消息"));
            ListView chats = main.get().findViewById(R.id.rc_list);
            waitUntil(() -> findText(screen, "报销助手") != null);
            // The row is found through its name, so the summary, time and badge checks below look
            // only inside this one row.
            View row = row(chats, onScreen(findText(screen, "报销助手")));
            // The row's summary for a multi-article message is its first item's title.
            onScreen(find(row, "四月差旅标准"));
            onScreen(find(row, DateUtils.getRelativeTimeSpanString(sent).toString()));
            // In the badge group, child 1 is the unread count. Two messages give "2", though three
            // articles arrived.
            assertEquals("2", ((TextView) onScreen(badge(row).getChildAt(1))).getText().toString());
            ImageView portrait = (ImageView) badge(row).getChildAt(0);
            // its own portrait, the kit's plain one, not one left over from another row
            int plain = BitmapFactory.decodeResource(main.get().getResources(), io.rong.imkit.R.drawable.rc_public_service_conversation_portrait)
                    .getPixel(5, 5);
            // The portrait may be set asynchronously, so this polls until a bitmap with the
            // matching pixel is shown.
            waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getPixel(5, 5) == plain);

            fingerTap(main.get(), findText(screen, "报销助手"));
            // As with the list row earlier, the click only runs after the pressed state has had
            // time to show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // `main` is paused as the system would when the chat covers it, so the later `resume`
            // goes through a real lifecycle step.
            main.pause();
            // The chat is built from the intent the tap on `main`'s row started.
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
            View chatScreen = chat.get().getWindow().getDecorView();
            waitUntil(() -> findText(chatScreen, "报销截止日提醒") != null && findText(chatScreen, "电子发票须知") != null);
            // Back must finish the chat. The controller then runs the rest of its lifecycle, which
            // Robolectric does not do on its own.
            chat.get().onBackPressed();
            assertTrue(chat.get().isFinishing());
            chat.pause().stop().destroy();
            // Resuming `main` is what lets the 消息 list reflect that the chat was read.
            main.resume();
            // The row is looked up again on each poll because the list may rebind its rows. The
            // count view must become hidden, not just change text.
            waitUntil(() -> !badge(row(chats, findText(screen, "报销助手"))).getChildAt(1).isShown());
            onScreen(find(row(chats, onScreen(findText(screen, "报销助手"))), "四月差旅标准"));
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /** A 消息 row's portrait with its unread count on it. */
    private static ViewGroup badge(View row) {
        // A 消息 row's first child is a `ViewGroup` with the portrait at index 0 and the unread
        // count at index 1.
        return (ViewGroup) ((ViewGroup) row).getChildAt(0);
    }
}
