/*
 * Runs the search center against a stub server after logging in as zhangsan. A second client sends
 * a message, and the search helper opens search from the main screen's 通讯录 tab by tapping the tab
 * and the search view where they are drawn. The first test narrows the search to 应用 and opens the
 * app found, then returns and repeats the keyword across all categories. It then opens the chat
 * row, clears the keyword and closes the search. The second test finds a group chat by a message
 * zhangsan sent. Results are read as semicolon-joined text.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.base.SysCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * 通讯录's search bar opens the search center with its categories: 应用 searches the apps alone and
 * its result opens the app, back leaves it; then one keyword finds an app by its name and a chat by
 * a colleague's message, each in its own rows; the chat's row opens that chat; clearing the keyword
 * brings the categories back; the back arrow closes the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCenterTest {
    private StubServer server;
    /**
     * Second client, logged in as cb-u2 in the first test only; it stays null in the other test,
     * so tearDown logs it out only when set.
     */
    private RongIMClient peer;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.logout();
        }
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aKeywordFindsAnAppAndAChatByItsMessage() throws Exception {
        server = StubServer.start();
        // The portal address is pointed at the stub server before logging in, so the login goes to
        // it.
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        peer = RongIMClient.connectOtherClient(token("cb-u2"), null);
        // The peer cb-u2 writes to u1001, the account just logged in, so that chat holds a message
        // containing 差旅.
        peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("差旅报销单已提交")), null, null, null);

        // An empty keyword leaves the category list showing.
        SearchCenterActivity search = search("");
        View screen = search.getWindow().getDecorView();
        for (String category : new String[]{"应用", "联系人", "组织架构"}) {
            onScreen(findText(screen, category));
        }
        assertTrue("the search bar above its categories",
                place(onScreen(((SearchBarView) search.findViewById(R.id.search_bar)).getEditText())).top < place(findText(screen, "应用")).top);
        // Tapping 应用 restricts the search to apps.
        fingerTap(search, findText(screen, "应用"));
        ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText("差旅");
        RecyclerView results = search.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> text(results).contains("差旅助手;"));
        // The exact text proves that no chat row is listed while the 应用 category is chosen.
        assertEquals("应用;差旅助手;没有更多了;", text(results));
        fingerTap(search, onScreen(findText(screen, "差旅助手")));
        // The app opens through an intent whose data names lib-app1 as its targetId.
        assertEquals("lib-app1", shadowOf(search).getNextStartedActivity().getData().getQueryParameter("targetId"));

        // Back leaves the 应用 category, so the same keyword typed again now searches every
        // category.
        search.onBackPressed();
        ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText("差旅");
        waitUntil(() -> text(results).contains("差旅助手;") && text(results).contains("聊天记录;吴十;"));

        // Only the chat's own row has exactly the text 吴十;, so the 聊天记录 header row is not clicked.
        for (int i = 0; i < results.getChildCount(); i++) {
            if (text(results.getChildAt(i)).equals("吴十;")) {
                results.getChildAt(i).performClick();
            }
        }
        Intent chat = shadowOf(search).getNextStartedActivity();
        // The chat opened must be the one with the peer cb-u2.
        assertEquals("cb-u2", chat.getData().getQueryParameter("targetId"));
        ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText("");
        // With the keyword cleared, the 联系人 category must be on screen again.
        onScreen(findText(screen, "联系人"));
        // The back arrow, tapped where it shows, closes the search.
        fingerTap(search, onScreen(search.findViewById(R.id.iv_back)));
        assertTrue(search.isFinishing());
    }

    /** A group chat found by 张三's message in it bears the group's name and opens under it. */
    @Test
    public void aGroupChatFoundByItsMessageBearsTheGroupsName() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        // zhangsan sends into the group gp-g1, whose name the results must show as 值班群.
        RongIM.getInstance().sendMessage(Message.obtain("gp-g1", Conversation.ConversationType.GROUP,
                TextMessage.obtain("值班周报已发")), null, null, (IRongCallback.ISendMessageCallback) null);

        SearchCenterActivity search = search("值班周报");
        RecyclerView results = search.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> text(results).contains("聊天记录;值班群;"));
        // Opening the group's row must pass the group name as the title query parameter.
        tap(results, "值班群");
        assertEquals("值班群", shadowOf(search).getNextStartedActivity().getData().getQueryParameter("title"));
    }

    /** 通讯录's search bar, tapped where the main screen shows it, with the keyword typed. */
    private static SearchCenterActivity search(String keyword) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View contacts = main.getWindow().getDecorView();
        fingerTap(main, findText(contacts, "通讯录"));
        // Runs the tasks that the tab switch posted to the main looper before the search view on
        // the contacts page is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        findText(contacts, "通讯录");
        // The search view is tapped at its drawn position, and next returns the search screen that
        // this tap starts.
        fingerTap(main, onScreen(main.findViewById(R.id.rce_search_view)));
        SearchCenterActivity search = next(main);
        ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText(keyword);
        return search;
    }
}
