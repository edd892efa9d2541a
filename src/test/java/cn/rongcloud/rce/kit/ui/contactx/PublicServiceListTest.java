package cn.rongcloud.rce.kit.ui.contactx;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
        StubServer server = KitLogin.start();
        try {
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
            RecyclerView portal = (RecyclerView) main.findViewById(R.id.recyclerView);
            waitUntil(() -> text(portal).contains("企业公众号"));
            View row = KitLogin.findText(portal, "企业公众号");
            while (row.getParent() != portal) {
                row = (View) row.getParent();
            }
            row.performClick();
            ListView services = (ListView) KitLogin.next(main).findViewById(R.id.rce_organization_member_list);
            waitUntil(() -> !text(services).isEmpty());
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
            RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSImgTxtMsg", new PublicServiceRichContentMessage(
                    new RichContentItem("三月报销政策调整", "餐补标准上调", "", "https://apps.corp.example/ca-ps1/a1")).encode());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "企业公众号") != null);
            fingerTap(main, onScreen(findText(screen, "企业公众号")));
            PublicServiceListActivity list = next(main);
            waitUntil(() -> findText(list.getWindow().getDecorView(), "报销助手") != null);
            fingerTap(list, onScreen(findText(list.getWindow().getDecorView(), "报销助手")));
            // a list row takes the tap once its pressed state has shown
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), list.getPackageManager().resolveActivity(open, 0).activityInfo.name);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            View chatScreen = chat.getWindow().getDecorView();
            waitUntil(() -> findText(chatScreen, "三月报销政策调整") != null);
            assertTrue(RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSMultiImgTxtMsg", new PublicServiceMultiRichContentMessage(
                    new ArrayList<>(Arrays.asList(new RichContentItem("差旅标准更新", "", "", "https://apps.corp.example/ca-ps1/a2"),
                            new RichContentItem("发票抬头说明", "", "", "https://apps.corp.example/ca-ps1/a3")))).encode()));
            waitUntil(() -> findText(chatScreen, "发票抬头说明") != null);
            onScreen(findText(chatScreen, "三月报销政策调整"));
            onScreen(findText(chatScreen, "差旅标准更新"));

            for (String[] article : new String[][]{{"三月报销政策调整", "a1"}, {"发票抬头说明", "a3"}}) {
                fingerTap(chat, onScreen(findText(chatScreen, article[0])));
                waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
                Intent page = shadowOf(chat).getNextStartedActivity();
                assertEquals(RceWebViewActivity.class.getName(), page.getComponent().getClassName());
                WebView web = Robolectric.buildActivity(RceWebViewActivity.class, page).setup().get().findViewById(io.rong.imkit.R.id.rc_webview);
                assertEquals("https://apps.corp.example/ca-ps1/" + article[1], shadowOf(web).getLastLoadedUrl());
            }
            LibSession.settle();
        } finally {
            server.stop();
        }
    }
}
