/*
 * Robolectric tests, drawn with native graphics, walk the kit's screens by finger taps against a
 * stub server and check that a tiled watermark of the signed-in user's name lies behind their
 * content without breaking layout or legibility. Each test starts the server, signs in, builds
 * MainActivity, follows the activities its taps start and hands the views it reaches to the
 * helpers below; the server is stopped in a finally block. assertOnWaterMark finds the nearest
 * ancestor whose background is a bitmap, compares it with a tile made by WaterMark.Builder and
 * samples a 1080x1920 drawing of the window for the name's strokes. assertEachTextReads redraws
 * the window with every text blanked and checks each line's colours against every pixel left
 * behind it, with fill, darkest and readsOn supplying the colours those checks compare.
 */
package cn.rongcloud.rce.kit.ui.widget;

import static cn.rongcloud.rce.kit.KitLogin.find;
import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.longPressAndChoose;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.mutil.ForwardMessageDisplay;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.contact.IflytekOKRActivity;
import cn.rongcloud.rce.kit.ui.contact.LocalProfileAndSearchTest;
import cn.rongcloud.rce.kit.ui.contact.MyGroupActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.FriendActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardSelectGroupActivity;
import cn.rongcloud.rce.kit.ui.pin.GroupPinActivity;
import cn.rongcloud.rce.kit.ui.pin.PinCreateActivity;
import cn.rongcloud.rce.kit.ui.pin.PinCustomizeConfirmedsActivity;
import cn.rongcloud.rce.kit.ui.pin.PinDetailActivity;
import cn.rongcloud.rce.kit.ui.pin.PinJobsTest;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SearchCenterActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.IflytekPinMessage;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.login.LoginActivity;
import com.iflytek.base.SysCode;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * With the server's watermark switch on, the screens that the first commit marks show the signed-in
 * user's name faintly tiled behind their content, drawn on a phone's window (1080x1920), their
 * layout kept and their text readable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkTest {

    /**
     * 张三, from the start: 通讯录, 我的部门's members, 周九's profile (its rows at their usual heights)
     * and, from its 发消息, the chat with him, where a message is sent; then the search center from
     * 通讯录, its results, and the keyword in its history when it is opened again.
     */
    @Test
    @Config(application = Application.class)
    public void theUsersNameStandsBehindTheContactsAColleaguesProfileHisChatAndTheSearch() throws Exception {
        // KitLogin.start hands back the running stub server; the try/finally stops it whether the
        // steps below pass or throw.
        StubServer server = KitLogin.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The expected mark is built separately, with only the name set; assertOnWaterMark
            // compares its tile bitmap pixel for pixel with the background found on screen, so the
            // screen must use the builder's default colours and sizes for this to match.
            WaterMark mark = new WaterMark.Builder(main).setContent("张三").build();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "通讯录"));
            // The department row is not there right after the tab tap, so the test polls for it
            // before asserting anything about it.
            waitUntil(() -> findText(screen, "我的部门") != null);
            assertOnWaterMark(screen, findText(screen, "我的部门"), mark);

            fingerTap(main, findText(screen, "我的部门"));
            OrganizationMemberActivity department = next(main);
            View members = department.getWindow().getDecorView();
            waitUntil(() -> findText(members, "周九") != null);
            // assertOnWaterMark returns the watermarked ancestor, and assertDownToTheBottom
            // requires that ancestor's bottom edge to equal the bottom of android.R.id.content, so
            // the mark covers the screen even when the member list is short.
            assertDownToTheBottom(department, assertOnWaterMark(members, findText(members, "周九"), mark));

            fingerTap(department, findText(members, "周九"));
            // a list row takes the tap once its pressed state has shown
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            UserDetailActivity page = next(department);
            View profile = page.getWindow().getDecorView();
            // The profile's details are awaited by one of their values; the loop below then finds
            // the row of each detail in turn.
            waitUntil(() -> findText(profile, "cbzhao@corp.example") != null);
            assertOnWaterMark(profile, findText(profile, "示例信息科技有限公司"), mark);
            // Each detail's watermarked view must stay under half the tile's height; with a 301 px
            // tile, integer division allows rows up to 149 px. A view with a bitmap background
            // takes that bitmap's height as its minimum height, so a row grown to the tile's size
            // fails here.
            for (String detail : new String[]{"13800002001", "研发部", "cbzhao@corp.example", "王五"}) {
                View row = assertOnWaterMark(profile, findText(profile, detail), mark);
                assertTrue(detail + "'s row is " + row.getHeight() + " px tall", row.getHeight() < mark.getBitmapDrawable().getBitmap().getHeight() / 2);
            }

            fingerTap(page, findText(profile, "发消息"));
            // Robolectric records but does not launch the activity a tap starts, so the chat is
            // built from the intent the profile started; getNextStartedActivity consumes that
            // intent from the queue.
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            View conversation = chat.getWindow().getDecorView();
            send(chat, "周报已发");
            // Chat screens are compared with chatMark, which carries the conversation's own text
            // and background colours, so its tile differs from the plain one used on the contact
            // screens.
            assertOnWaterMark(conversation, findText(conversation, "周报已发"), chatMark(main, "张三"));

            fingerTap(main, findText(screen, main.getString(R.string.rce_search)));
            SearchCenterActivity search = next(main);
            View center = search.getWindow().getDecorView();
            assertOnWaterMark(center, findText(center, main.getString(R.string.rce_search_category_contact)), mark);
            ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText("王五");
            waitUntil(() -> findText(search.findViewById(R.id.rce_search_result_list), "王五") != null);
            // Closing the search center through its back arrow, and checking it is finishing,
            // comes before reopening it so the second screen is a fresh one.
            fingerTap(search, onScreen(search.findViewById(R.id.iv_back)));
            assertTrue(search.isFinishing());

            fingerTap(main, findText(screen, main.getString(R.string.rce_search)));
            SearchCenterActivity again = next(main);
            View history = again.getWindow().getDecorView();
            // Nothing is typed on the reopened screen, so the keyword found here can only come
            // from the search history kept by the first visit.
            waitUntil(() -> findText(history, "王五") != null);
            assertDownToTheBottom(again, assertOnWaterMark(history, findText(history, "王五"), mark));
            // The library session is settled while the server still runs, before finally stops it.
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * 张三, from the start: on 消息, 报销助手's article opens its chat; 周九's two messages open his,
     * where they are checked and forwarded merged back to him; the record, tapped, lists them.
     */
    @Test
    @Config(application = Application.class)
    public void theUsersNameStandsBehindAPublicServicesChatAndAMergedForward() throws Exception {
        // This test differs in that content is published to the server before MainActivity exists,
        // so the conversation list already holds it on first load.
        StubServer server = KitLogin.start();
        try {
            // The public-service article is encoded by the message class itself and published to
            // user u1001, the signed-in account.
            RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSImgTxtMsg", new PublicServiceRichContentMessage(
                    new RichContentItem("三月报销政策调整", "餐补标准上调", "", "https://apps.corp.example/ca-ps1/a1")).encode());
            // A second client, connected with another account's token, sends two texts to u1001
            // and logs out, leaving a private conversation with two incoming messages.
            RongIMClient peer = RongIMClient.connectOtherClient(token("cb-u1"), null);
            for (String text : new String[]{"方案已发", "请查收"}) {
                peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)), null, null, null);
            }
            peer.logout();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "消息"));
            // Both conversations must be listed before either is opened, since openFromTheList
            // taps a row found by its text.
            waitUntil(() -> findText(screen, "报销助手") != null && findText(screen, "请查收") != null);
            View articles = openFromTheList(main, "报销助手", "三月报销政策调整").getWindow().getDecorView();
            assertOnWaterMark(articles, findText(articles, "三月报销政策调整"), chatMark(main, "张三"));

            ChatActivity chat = openFromTheList(main, "请查收", "请查收");
            View conversation = chat.getWindow().getDecorView();
            // A long press with the "more" action puts the chat into multi-select with the first
            // message chosen; the tap that follows adds the second one.
            longPressAndChoose(findText(conversation, "方案已发"), main.getString(R.string.rc_ext_message_more));
            fingerTap(chat, findText(conversation, "请查收"));
            // The first child of the more-action bar is tapped; the dialog it opens offers the
            // forwarding modes, of which 合并转发 is chosen.
            fingerTap(chat, onScreen(((ViewGroup) chat.findViewById(R.id.rc_more_action_bar)).getChildAt(0)));
            View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            fingerTap(choices, findText(choices, "合并转发"));
            ForwardActivity forward = next(chat);
            View targets = forward.getWindow().getDecorView();
            waitUntil(() -> findText(targets, "周九") != null);
            fingerTap(forward, findText(targets, "周九"));
            // Picking the target raises a confirmation dialog, taken as the latest one Robolectric
            // has seen.
            View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            fingerTap(confirm, findText(confirm, main.getString(R.string.rce_OK)));
            waitUntil(forward::isFinishing);
            // its result back in the chat, as Android hands it
            shadowOf(chat).receiveResult(forward.getIntent(), shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
            // The merged record appears in the chat as a message titled after the two parties,
            // which is awaited before it is tapped.
            waitUntil(() -> findText(conversation, "周九和张三的聊天记录") != null);
            fingerTap(chat, onScreen(findText(conversation, "周九和张三的聊天记录")));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ForwardMessageDisplay display = next(chat);
            View record = display.getWindow().getDecorView();
            // The record screen is compared with the plain mark, not chatMark, and its watermark
            // must also reach the bottom of the screen's content.
            assertDownToTheBottom(display, assertOnWaterMark(record, findText(record, "请查收"), new WaterMark.Builder(main).setContent("张三").build()));
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * 林可 asks 张三 to be friends; 张三 logs in and, from the start, taps 通讯录 → 我的好友 → 林可 and
     * accepts; 我的好友 opened again → 林可: her profile, a friend's.
     */
    @Test
    public void theUsersNameStandsBehindAFriendsProfile() throws Exception {
        // Started bare, without KitLogin.start, so the login runs through the real login code;
        // SysCode.PROTAL_IP is pointed at the stub before any request is made.
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            // asColleague sends, under another account's credentials, a friend invitation
            // addressed to u1001, so the request is waiting before the user signs in.
            KitLogin.asColleague(server, "frlin", "Fl#2026pass", "POST", "friends/invite", "{\"id\":\"u1001\",\"content\":\"我是林可\"}");
            ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");
            // mainScreen builds the main screen and drains the activities the login started, so
            // the next started activity read afterwards is one this test's taps opened.
            MainActivity main = mainScreen();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "我的好友") != null);
            fingerTap(main, findText(screen, "我的好友"));
            FriendActivity requests = next(main);
            View request = requests.getWindow().getDecorView();
            waitUntil(() -> findText(request, "林可") != null);
            fingerTap(requests, findText(request, "林可"));
            // A list row takes the tap only after its pressed state has shown, so the main looper
            // is advanced by half a second before the next screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            UserDetailActivity requester = next(requests);
            View asking = requester.getWindow().getDecorView();
            waitUntil(() -> findText(asking, "同意好友请求") != null);
            fingerTap(requester, onScreen(findText(asking, "同意好友请求")));
            // The toast's text is the signal that acceptance went through; waitUntil polls it
            // since the reply arrives later.
            waitUntil(() -> "已接受好友请求".equals(ShadowToast.getTextOfLatestToast()));
            // the acceptance is told before the friend's record is fetched and stored; it is, before 我的好友 is opened again
            LibSession.settle();

            fingerTap(main, findText(screen, "我的好友"));
            FriendActivity friends = next(main);
            View list = friends.getWindow().getDecorView();
            waitUntil(() -> findText(list, "林可") != null);
            fingerTap(friends, findText(list, "林可"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            UserDetailActivity page = next(friends);
            View profile = page.getWindow().getDecorView();
            // The 发消息 button, present and shown, marks the profile as a friend's; the watermark is
            // checked only once it is.
            waitUntil(() -> findText(profile, "发消息") != null && findText(profile, "发消息").isShown());
            assertOnWaterMark(profile, findText(profile, "林可"), new WaterMark.Builder(main).setContent("张三").build());
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * 高洁, logged in on the login screen: 通讯录's 我的群组, its rows clear at rest and a light colour
     * while pressed; a finger on 周报群 opens its chat, where a message is sent and forwarded (转发, then
     * 选择一个群, whose list starts right under the title bar); picked, 读书会 gets it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void myGroupsAndForwardingToOneKeepTheirLayoutOnTheUsersName() throws Exception {
        // The qualifiers give 360x640 dp at density 3, which is 1080x1920 px, the same size as the
        // bitmaps every helper draws the window into.
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            ChangePasswordTest.logIn("fggao", "Gj#2026pass");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            WaterMark mark = new WaterMark.Builder(main).setContent("高洁").build();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "我的群组") != null);
            fingerTap(main, findText(screen, "我的群组"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            MyGroupActivity groups = next(main);
            View list = groups.findViewById(R.id.recyclerView);
            waitUntil(() -> findText(list, "周报群") != null);
            View row = KitLogin.row(list, findText(list, "周报群"));
            // The group row's watermarked ancestor is found from the row itself, then required to
            // reach the bottom of the screen's content.
            assertDownToTheBottom(groups, assertOnWaterMark(groups.getWindow().getDecorView(), row, mark));
            LocalProfileAndSearchTest.assertClearUntilPressed(row);

            fingerTap(groups, findText(list, "周报群"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
            // The chat intent carries the group's target id as a query parameter under
            // Const.TARGET_ID; fg-g1 is the group whose row was tapped.
            assertEquals("fg-g1", chat.getIntent().getData().getQueryParameter(Const.TARGET_ID));
            View conversation = chat.getWindow().getDecorView();
            send(chat, "周五前交周报");
            assertOnWaterMark(conversation, findText(conversation, "周五前交周报"), chatMark(main, "高洁"));
            // The forward action is chosen from the long-press menu of the message just sent,
            // which starts the forward screen.
            KitLogin.longPressAndChoose(findText(conversation, "周五前交周报"), main.getString(R.string.rce_forward_message));

            ForwardActivity forward = next(chat);
            View targets = forward.getWindow().getDecorView();
            String select = main.getString(R.string.rce_select_forward_select_group);
            waitUntil(() -> findText(targets, select) != null);
            assertOnWaterMark(targets, findText(targets, select), mark);
            fingerTap(forward, findText(targets, select));
            // The forward screen starts the group picker for a result; the request is kept so its
            // intent can be paired with the picker's result later.
            ShadowActivity.IntentForResult request = shadowOf(forward).getNextStartedActivityForResult();
            ForwardSelectGroupActivity pick = Robolectric.buildActivity(ForwardSelectGroupActivity.class, request.intent).setup().get();
            View picks = pick.getWindow().getDecorView();
            waitUntil(() -> findText(picks, "读书会(2)") != null);
            assertDownToTheBottom(pick, assertOnWaterMark(picks, findText(picks, "读书会(2)"), mark));
            // The group list's top must equal the base content's top, so nothing is drawn between
            // the title bar and the first group.
            assertEquals(place(pick.findViewById(R.id.rce_base_content)).top, place(pick.findViewById(R.id.rv_select_forward_group_view)).top);
            // The group's message count is taken before sending, so the wait below can require
            // exactly one more message rather than any change.
            int before = KitLogin.count(Conversation.ConversationType.GROUP, "fg-g2");
            fingerTap(pick, onScreen(findText(picks, "读书会(2)")));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            findText(dialog, "");
            fingerTap(dialog, dialog.findViewById(R.id.tv_send));
            // The picker's result is handed back to the forward screen as the framework would,
            // which is what triggers the forward itself.
            shadowOf(forward).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            waitUntil(() -> KitLogin.count(Conversation.ConversationType.GROUP, "fg-g2") == before + 1);
            // The one message fetched from the group's history must be the forwarded text, read
            // from its TextMessage content.
            assertEquals("周五前交周报", ((TextMessage) RongIMClient.getInstance()
                    .getHistoryMessages(Conversation.ConversationType.GROUP, "fg-g2", -1, 1).get(0).getContent()).getContent());
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * 张三, from the start: on 消息, 周九's chat (his text and location, a to-do, an attendance
     * reminder, a common notice, 张三's reply and the line asking to add a friend first), 吴十's (a
     * meeting's notice, a video meeting's, an approval), 报销助手's (an article, then two) and 周会群's (吴十's text, a group notice,
     * 张三's reply): each bubble and card shows its shape on the chat's ground and each text reads on
     * what stands behind it. Forwarded from 周九's chat, 选择一个群 shows its no-group icon.
     */
    @Test
    @Config(application = Application.class)
    public void aChatsBubblesAndCardsShowTheirShapeAndEachTextReadsOnTheUsersName() throws Exception {
        StubServer server = KitLogin.start();
        try {
            // A second client sends a text and a location to u1001 and logs out, so both stand in
            // that private chat before the user opens it.
            RongIMClient peer = RongIMClient.connectOtherClient(token("cb-u1"), null);
            peer.sendMessage(Message.obtain("u1001", PRIVATE, TextMessage.obtain("会议室换了")), null, null, null);
            peer.sendMessage(Message.obtain("u1001", PRIVATE, LocationMessage.obtain(31.8, 117.2, "南门停车场", null)), null, null, null);
            peer.logout();
            // Each card row holds the sender, the message type name and a JSON content string; the
            // loop wraps that string as the value of a content field before publishing.
            String[][] cards = {{"cb-u1", "IFly:MhcMsg", "{\"type\":\"1001\",\"count\":3}"}, {"cb-u1", "IFly:KqMsg", "{\"type\":\"1002\",\"count\":2}"},
                    {"cb-u1", "IFly:CommonMsg", "{\"title\":\"停电通知\",\"content\":\"周六上午停电\",\"buttonTip\":\"查看详情\"}"},
                    {"cb-u2", "IFly:MeetingMsg", "{\"meetingType\":\"1002\",\"meetingStatus\":\"1001\",\"topic\":\"预算评审\",\"organizerName\":\"吴十\","
                            + "\"meetingTime\":\"2026-12-20 14:00\",\"room\":\"5号会议室\"}"},
                    {"cb-u2", "IFly:MeetingMsg", "{\"meetingType\":\"1001\",\"meetingStatus\":\"1001\",\"topic\":\"季度复盘\",\"organizerName\":\"吴十\","
                            + "\"meetingTime\":\"2026-12-21 10:00\",\"room\":\"3号会议室\",\"outUrl\":\"https://meet.example/j/881\",\"number\":\"881\"}"}};
            for (String[] card : cards) {
                // publishPrivateMessage returns whether the server accepted the message; each card
                // must be accepted or the test stops here.
                assertTrue(RongIMClient.publishPrivateMessage(card[0], "u1001", card[1],
                        new JSONObject().put("content", card[2]).toString().getBytes(StandardCharsets.UTF_8)));
            }
            // The approval card's JSON is published as the message body itself, not wrapped in a
            // content field like the cards above.
            assertTrue(RongIMClient.publishPrivateMessage("cb-u2", "u1001", "RCE:ApprovalMsg",
                    "{\"title\":\"请假审批\",\"content\":\"吴十的请假待审批\",\"url\":\"https://apps.corp.example/approval/1\"}".getBytes(StandardCharsets.UTF_8)));
            RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSImgTxtMsg", new PublicServiceRichContentMessage(
                    new RichContentItem("三月报销政策调整", "餐补标准上调", "", "https://apps.corp.example/ca-ps1/a1")).encode());
            RongIMClient.publishPublicServiceMessage("ca-ps1", "u1001", "RC:PSMultiImgTxtMsg", new PublicServiceMultiRichContentMessage(new ArrayList<>(Arrays.asList(
                    new RichContentItem("差旅标准更新", "", "", "https://apps.corp.example/ca-ps1/a2"), new RichContentItem("发票抬头说明", "", "", "https://apps.corp.example/ca-ps1/a3")))).encode());
            // The group notice names its action by the rename action type's value, the operator
            // and the group, with empty target lists.
            String notice = "{\"action\":" + GroupNotifyMessage.ActionType.ACTION_RENAME.getValue() + ",\"operatorId\":\"cb-u2\",\"operatorName\":\"吴十\","
                    + "\"groupId\":\"s6c-g1\",\"groupName\":\"周会群\",\"groupType\":0,\"targetUserIds\":[],\"targetUserNames\":[]}";
            // A text and then the notice are published to the group for its two members, the text
            // first so it is listed before the notice.
            RongIMClient.publishGroupMessage("cb-u2", "s6c-g1", Arrays.asList("u1001", "cb-u1"), "RC:TxtMsg",
                    new JSONObject().put("content", "周会改到三点").toString().getBytes(StandardCharsets.UTF_8));
            RongIMClient.publishGroupMessage("cb-u2", "s6c-g1", Arrays.asList("u1001", "cb-u1"), "RCE:GrpNtfy", notice.getBytes(StandardCharsets.UTF_8));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "消息"));
            waitUntil(() -> findText(screen, "周会群") != null && findText(screen, "报销助手") != null);

            // The private chat is opened once the common notice's title shows, as that card was
            // published after the text and the location.
            ChatActivity chat = openFromTheList(main, "周九", "停电通知");
            send(chat, "收到");
            // as the lib inserts it when 张三 writes to a visitor who is not his friend both ways (IMTask's send listener)
            InformationNotificationMessage line = InformationNotificationMessage.obtain(main.getString(R.string.rce_please_add_friends_first));
            // The extra carries the add-friend action text; shown, the line reads as the two
            // strings joined, which is what ask holds.
            line.setExtra(main.getString(R.string.rce_add_friends_action));
            RongIM.getInstance().insertOutgoingMessage(PRIVATE, "cb-u1", Message.SentStatus.SENT, line, null);
            String ask = main.getString(R.string.rce_please_add_friends_first) + main.getString(R.string.rce_add_friends_action);
            waitUntil(() -> findText(chat.findViewById(R.id.rc_list), ask) != null);
            WaterMark mark = chatMark(main, "张三");
            // Each call waits for every given text, checks the list on chatMark's tile, then the
            // outline of each text's bubble or card and the contrast of every shown text.
            assertBubblesAndTexts(chat, mark, "会议室换了", "南门停车场", "待办提醒", "考勤提醒", "停电通知", "收到");
            assertBubblesAndTexts(openFromTheList(main, "吴十", "请假审批"), mark, "预算评审", "季度复盘", "请假审批");
            assertBubblesAndTexts(openFromTheList(main, "报销助手", "三月报销政策调整"), mark, "三月报销政策调整", "差旅标准更新", "发票抬头说明");
            ChatActivity group = openFromTheList(main, "周会群", "周会改到三点");
            send(group, "好的");
            // The rename notice is awaited as rendered text, with the group name in quotes, before
            // the group chat's bubbles are checked.
            waitUntil(() -> findText(group.findViewById(R.id.rc_list), "吴十 修改群名称为 \"周会群\"") != null);
            assertBubblesAndTexts(group, mark, "周会改到三点", "好的");

            View conversation = chat.getWindow().getDecorView();
            longPressAndChoose(findText(conversation, "会议室换了"), main.getString(R.string.rce_forward_message));
            ForwardActivity forward = next(chat);
            View targets = forward.getWindow().getDecorView();
            String select = main.getString(R.string.rce_select_forward_select_group);
            waitUntil(() -> findText(targets, select) != null);
            fingerTap(forward, findText(targets, select));
            // The picker is built from the forward screen's for-result request; this account's
            // picker has no group to list, so it shows its empty state.
            ForwardSelectGroupActivity pick = Robolectric.buildActivity(ForwardSelectGroupActivity.class,
                    shadowOf(forward).getNextStartedActivityForResult().intent).setup().get();
            assertNoGroupIcon(pick);
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * 吴十 PINs 周会群 with two replies; 张三, from the start: on 消息, 周会群's chat, whose "+"
     * panel's PIN writes one (its bar's 发送 disabled, then enabled; its 自定义回复 screen's bar and 确定)
     * and sends it. Both cards hold their letters off their outline and each text of the chat reads;
     * so do the group's PIN list's rows, 吴十's unconfirmed one standing apart from 张三's, where 吴十's
     * PIN's detail takes 张三's reply and its back closes it; then the list, all, 我收到的 and 我发出的,
     * and both cards again, 吴十's 已回执; from 张三's card, its detail and 回执详情, whose back closes it.
     * Each of these screens' bars stands in one row, its back showing its picture.
     */
    @Test
    @Config(application = Application.class)
    public void aPinsCardsListAndScreensShowTheirBarsAndEachTextReads() throws Exception {
        StubServer server = KitLogin.start();
        try {
            // ARouter is initialised on the test's application before the chat and PIN screens are
            // built.
            ARouter.init(RuntimeEnvironment.getApplication());
            // The other account's PIN is created through the server; the result object of its
            // reply becomes the payload of the PIN message published to the group.
            JSONObject wu = new JSONObject(PinJobsTest.asWu(server, "POST", "pins", "{\"content\":\"周五前交周报\",\"is_group_pin\":1,\"group_uid\":\"s6c-g1\","
                    + "\"group_name\":\"周会群\",\"confirmeds\":[{\"confirmed_key\":\"A\",\"confirmed_value\":\"能交\"},{\"confirmed_key\":\"B\",\"confirmed_value\":\"延期\"}]}"));
            RongIMClient.publishGroupMessage("cb-u2", "s6c-g1", Arrays.asList("u1001", "cb-u1"), "IFly:PINMsg",
                    IflytekPinMessage.obtain(wu.getJSONObject("result").toString()).encode());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            fingerTap(main, findText(main.getWindow().getDecorView(), "消息"));
            waitUntil(() -> findText(main.getWindow().getDecorView(), "周会群") != null);
            String all = main.getString(R.string.rce_group_notice_all);
            // A PIN card's text is its content followed by the rce_group_notice_all string, so the
            // chat is awaited by that joined text.
            ChatActivity chat = openFromTheList(main, "周会群", "周五前交周报" + all);
            View conversation = chat.getWindow().getDecorView();
            LibSession.settle();
            fingerTap(chat, onScreen(chat.findViewById(R.id.rc_plugin_toggle)));
            fingerTap(chat, onScreen(findText(conversation, "PIN")));
            // An activity start recorded on the application is consumed and dropped before the
            // chat's for-result request for the PIN screen is read.
            shadowOf(main.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult create = shadowOf(chat).getNextStartedActivityForResult();
            PinCreateActivity pin = Robolectric.buildActivity(PinCreateActivity.class, create.intent).setup().get();
            // assertBar returns its last text, the bar's 发送 option; its colour with no content
            // typed is kept as the disabled colour.
            TextView send = assertBar(pin, R.id.imgbtn_custom_nav_back, R.id.tv_custom_nav_title, R.id.tv_custom_nav_option);
            int disabled = send.getCurrentTextColor();
            EditText text = pin.findViewById(R.id.rce_et_pin_create);
            fingerTap(pin, onScreen(text));
            text.setText("周四开复盘会");
            // After text is typed the bar is checked again and 发送's colour must differ from the
            // one recorded while empty.
            assertNotEquals("发送 tells its two states apart", disabled, assertBar(pin, R.id.imgbtn_custom_nav_back, R.id.tv_custom_nav_title,
                    R.id.tv_custom_nav_option).getCurrentTextColor());
            fingerTap(pin, onScreen(findText(pin.getWindow().getDecorView(), pin.getString(R.string.rce_customize_confirmeds))));
            ShadowActivity.IntentForResult edit = shadowOf(pin).getNextStartedActivityForResult();
            // The reply editor is built from the PIN screen's for-result request, and its bar must
            // stand in one row and read.
            Activity replies = Robolectric.buildActivity(PinCustomizeConfirmedsActivity.class, edit.intent).setup().get();
            ViewGroup options = replies.findViewById(R.id.customizeConfirmeds_rv);
            assertBar(replies, R.id.imgbtn_custom_nav_back, R.id.tv_custom_nav_title, R.id.tv_custom_nav_option);
            ((EditText) options.getChildAt(0).findViewById(R.id.rc_input_confirm_et)).setText("参加");
            ((EditText) options.getChildAt(1).findViewById(R.id.rc_input_confirm_et)).setText("请假");
            fingerTap(replies, replies.findViewById(R.id.tv_custom_nav_option));
            assertTrue(replies.isFinishing());
            // The editor's result is handed to the PIN screen before it sends, otherwise the PIN
            // would go out with its former replies.
            shadowOf(pin).receiveResult(edit.intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
            fingerTap(pin, onScreen(pin.findViewById(R.id.tv_custom_nav_option)));
            waitUntil(pin::isFinishing);
            // The PIN screen's result reaches the chat as the framework would deliver it; the plus
            // panel is then toggled closed.
            shadowOf(chat).receiveResult(create.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
            fingerTap(chat, onScreen(chat.findViewById(R.id.rc_plugin_toggle)));
            View list = chat.findViewById(R.id.rc_list);
            // The list must show the new card, its second reply and the older card's second reply
            // before the cards are measured.
            waitUntil(() -> findText(list, "周四开复盘会" + all) != null && findText(list, "B、 请假") != null && findText(list, "B、 延期") != null);
            assertPinCardsRead(chat, "周五前交周报" + all, "周四开复盘会" + all);

            ActivityController<GroupPinActivity> pins = pinList(chat);
            View rows = pins.get().getWindow().getDecorView();
            waitUntil(() -> findText(rows, "周四开复盘会") != null);
            // The row list is drawn into a 1080x1920 bitmap; the pixel at each row's content
            // area's left edge, at its vertical centre, must differ between the own PIN and the
            // unconfirmed one.
            Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            rows.draw(new Canvas(drawn));
            Rect mine = place(holding(findText(rows, "周四开复盘会"), R.id.ll_pin_content_area));
            Rect asking = place(holding(findText(rows, "周五前交周报"), R.id.ll_pin_content_area));
            assertNotEquals("an unconfirmed row stands apart", drawn.getPixel(mine.left, mine.centerY()), drawn.getPixel(asking.left, asking.centerY()));
            assertEachTextReads(rows);
            fingerTap(pins.get(), findText(rows, "周五前交周报"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            PinDetailActivity asked = next(pins.get());
            View detail = asked.getWindow().getDecorView();
            waitUntil(() -> findText(detail, "B、 延期") != null);
            LibSession.settle();
            assertBar(asked, R.id.imgbtn_custom_nav_back, R.id.tv_custom_nav_title);
            // Choosing reply B and tapping the confirm bar sends the reply; the bar hiding is the
            // sign it was taken.
            fingerTap(asked, findText(detail, "B、 延期"));
            fingerTap(asked, asked.findViewById(R.id.confirm_bar));
            waitUntil(() -> !asked.findViewById(R.id.confirm_bar).isShown());
            fingerTap(asked, onScreen(asked.findViewById(R.id.imgbtn_custom_nav_back)));
            assertTrue("back closes the detail", asked.isFinishing());
            String confirmed = main.getString(R.string.rc_ipin_confirmed);
            // With one of its two members replied, the list row shows the confirmed label followed
            // by (1/2).
            waitUntil(() -> findText(rows, confirmed + " (1/2)") != null);
            assertEachTextReads(rows);
            for (String box : new String[]{"我收到的", "我发出的"}) {
                // The filter menu is opened by tapping the text currently shown in the bar's
                // option, and its popup's root view is searched for the box.
                fingerTap(pins.get(), findText(rows, ((TextView) pins.get().findViewById(R.id.tv_actionbar_option_pin)).getText().toString()));
                View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().getRootView();
                fingerTap(menu, findText(menu, box));
                // The signed-in user's own PIN must show under 我发出的 and not under 我收到的; comparing
                // its presence with the box name checks both cases.
                waitUntil(() -> findText(rows, box) != null && (findText(rows, "周四开复盘会") != null) == box.equals("我发出的"));
                assertEachTextReads(rows);
            }
            // The list's activity is taken through pause, stop and destroy before the chat is
            // opened again.
            pins.pause().stop().destroy();

            ChatActivity again = openFromTheList(main, "周会群", "周四开复盘会" + all);
            View cards = again.getWindow().getDecorView();
            // The reply is confirmed by the confirmed label inside the other account's card, found
            // by walking up to that card's layout.
            waitUntil(() -> find(holding(findText(cards, "周五前交周报" + all), R.id.rc_ipin_layout), confirmed) != null);
            assertPinCardsRead(again, "周五前交周报" + all, "周四开复盘会" + all);
            // Every start recorded on the application is drained, so the next one read is the
            // detail opened from the card.
            while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
                // the screens opened above
            }
            fingerTap(again, onScreen(find(holding(findText(cards, "周四开复盘会" + all), R.id.rc_ipin_layout), main.getString(R.string.rc_ipin_detail))));
            waitUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
            // The detail is built from the started intent once it is queued; peek first, so
            // waitUntil does not consume it.
            PinDetailActivity sent = Robolectric.buildActivity(PinDetailActivity.class, shadowOf(main.getApplication()).getNextStartedActivity()).setup().get();
            waitUntil(() -> findText(sent.getWindow().getDecorView(), "周四开复盘会") != null);
            LibSession.settle();
            assertBar(sent, R.id.imgbtn_custom_nav_back, R.id.tv_custom_nav_title);
            fingerTap(sent, onScreen(sent.findViewById(R.id.tv_pin_view_confirm_detail)));
            Activity confirms = next(sent);
            assertBar(confirms, R.id.imgbtn_custom_nav_back, R.id.tv_custom_nav_title);
            fingerTap(confirms, confirms.findViewById(R.id.imgbtn_custom_nav_back));
            assertTrue("back closes 回执详情", confirms.isFinishing());
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * From the start: the login screen's texts read, 忘记密码？ too; 张三 logs in; with his PC signed in,
     * 消息's presence bar reads. 通讯录 → 我的部门 → 张三: his own profile's OKR row opens his OKRs, whose
     * button says what it does and whose tip what the screen is for, each reading; a finger on the
     * button saves them. 林可's chat → its details → her portrait → 加为好友: the request's bar stands
     * in one row and reads.
     */
    @Test
    public void theLoginThePresenceBarOnesOwnOkrsAndAFriendRequestRead() throws Exception {
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            // The login screen's texts are checked before signing in, on a screen built only for
            // that.
            assertEachTextReads(Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView());
            ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");
            // A visitor's message to u1001 creates a conversation for this account to open later
            // from the list.
            RongIMClient visitor = RongIMClient.connectOtherClient(token("fr-v1"), null);
            visitor.sendMessage(Message.obtain("u1001", PRIVATE, TextMessage.obtain("您好")), null, null, null);
            visitor.logout();
            MainActivity main = mainScreen();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "消息"));
            // The server reports a PC sign-in of u1001; the presence bar then shows on the message
            // list.
            server.clientLogin("u1001", "PC", true);
            waitUntil(() -> findText(screen, "电脑/网页版已登录").isShown());
            TextView presence = (TextView) findText(screen, "电脑/网页版已登录");
            // The bar's text colour is compared with the colour its own background draws; 4.5 is
            // the ratio every text check here requires.
            double contrast = ColorUtils.calculateContrast(presence.getCurrentTextColor(), fill(presence));
            assertTrue("the presence bar reads: " + contrast, contrast >= 4.5);

            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "我的部门") != null);
            fingerTap(main, findText(screen, "我的部门"));
            OrganizationMemberActivity department = next(main);
            View members = department.getWindow().getDecorView();
            waitUntil(() -> findText(members, "张三") != null);
            fingerTap(department, findText(members, "张三"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            UserDetailActivity mine = next(department);
            View profile = mine.getWindow().getDecorView();
            waitUntil(() -> findText(profile, "OKR") != null);
            LibSession.settle();
            fingerTap(mine, onScreen(findText(profile, "OKR")));
            Activity okrs = next(mine);
            View okr = okrs.getWindow().getDecorView();
            findText(okr, "");
            // The OKR screen's button and tip must both be shown and hold text before all its
            // texts are checked for contrast.
            for (int shown : new int[]{R.id.confirmButton, R.id.tips_okr}) {
                assertTrue("the OKR screen's button and tip have words", ((TextView) onScreen(okrs.findViewById(shown))).getText().length() > 0);
            }
            assertEachTextReads(okr);
            ((EditText) okrs.findViewById(R.id.edit_okr1)).setText("客户端改版上线");
            fingerTap(okrs, okrs.findViewById(R.id.confirmButton));
            waitUntil(okrs::isFinishing);

            fingerTap(main, findText(screen, "消息"));
            ChatActivity chat = openFromTheList(main, "林可", "您好");
            LibSession.settle();
            // The chat's option button opens its details, whose portrait opens the visitor's
            // profile with its add-friend action.
            fingerTap(chat, onScreen(chat.findViewById(R.id.imgbtn_chat_option)));
            Activity details = next(chat);
            fingerTap(details, onScreen(details.findViewById(R.id.userPortrait)));
            UserDetailActivity hers = next(details);
            View page = hers.getWindow().getDecorView();
            waitUntil(() -> findText(page, hers.getString(R.string.rce_add_friends)) != null);
            LibSession.settle();
            fingerTap(hers, onScreen(findText(page, hers.getString(R.string.rce_add_friends))));
            Activity invite = next(hers);
            // This bar uses its own back, title and right-title ids; assertBar checks them in that
            // left-to-right order.
            assertBar(invite, R.id.rce_img_back, R.id.rce_tv_title, R.id.rce_right_title);
            assertEachTextReads(invite.getWindow().getDecorView());
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /**
     * 高洁 has saved three OKRs; 张三, from the start, opens them from 通讯录 → 我的部门 → her profile → OKR:
     * each field receives its OKR on the UI thread, recorded from the moment its view is made (on the
     * HTTP client's thread they arrived there or even before), and shows it, disabled and reading;
     * 保存 and the tip are hidden.
     */
    @Test
    public void aColleaguesOkrsReachTheirFieldsOnTheUiThreadAndRead() throws Exception {
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            String[] okrs = {"完成客户端改版", "上线 OKR 看板", "带好两名新人"};
            // The OKRs are joined into JSON by String.join; for two entries a and b the body
            // becomes okrs [{okr a}, {okr b}] with the quotes and separators the joined string
            // adds.
            KitLogin.asColleague(server, "fggao", "Gj#2026pass", "POST", "okr",
                    "{\"user_id\":\"fg-u2\",\"okrs\":[{\"okr\":\"" + String.join("\"},{\"okr\":\"", okrs) + "\"}]}");
            ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");
            MainActivity main = mainScreen();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "我的部门") != null);
            fingerTap(main, findText(screen, "我的部门"));
            OrganizationMemberActivity department = next(main);
            View members = department.getWindow().getDecorView();
            waitUntil(() -> findText(members, "高洁") != null);
            fingerTap(department, findText(members, "高洁"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            UserDetailActivity hers = next(department);
            View profile = hers.getWindow().getDecorView();
            waitUntil(() -> findText(profile, "OKR") != null);
            LibSession.settle();
            fingerTap(hers, onScreen(findText(profile, "OKR")));
            // The controller only creates the activity, so the fragment callbacks are registered
            // before any fragment's view exists.
            ActivityController<IflytekOKRActivity> opening = Robolectric.buildActivity(IflytekOKRActivity.class,
                    shadowOf(hers).getNextStartedActivity()).create();
            int[] fields = {R.id.edit_okr1, R.id.edit_okr2, R.id.edit_okr3};
            // The set is concurrent because the filters may run on any thread that sets the
            // fields' text.
            Set<Thread> threads = ConcurrentHashMap.newKeySet();
            // On each fragment view created, the three fields' filters are replaced by one that
            // records the calling thread and returns null, which accepts the change unaltered.
            opening.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle saved) {
                    for (int field : fields) {
                        ((EditText) view.findViewById(field)).setFilters(new InputFilter[]{(text, start, end, dest, from, to) -> {
                            threads.add(Thread.currentThread());
                            return null;
                        }});
                    }
                }
            }, false);
            // The rest of the lifecycle runs after registration, and the session is settled so the
            // OKRs have arrived.
            IflytekOKRActivity okr = opening.start().postCreate(null).resume().visible().get();
            LibSession.settle();
            // The set must equal exactly the main looper's thread: one text change on any other
            // thread adds a second entry, and no change at all leaves it empty.
            assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), threads);
            for (int i = 0; i < 3; i++) {
                EditText field = okr.findViewById(fields[i]);
                assertEquals(okrs[i], field.getText().toString());
                assertFalse(field.isEnabled());
                // Each field's text colour is compared with the colour the window's background
                // draws.
                double contrast = ColorUtils.calculateContrast(field.getCurrentTextColor(), fill(okr.getWindow().getDecorView()));
                assertTrue(okrs[i] + " reads: " + contrast, contrast >= 4.5);
            }
            assertFalse(okr.findViewById(R.id.confirmButton).isShown() || okr.findViewById(R.id.tips_okr).isShown());
        } finally {
            server.stop();
        }
    }

    /** The kit's main screen, once the screens that the login started are passed by. */
    public static MainActivity mainScreen() {
        // Each queued start is consumed and dropped until none remains, leaving the queue empty
        // for the caller's taps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login's screens
        }
        return main;
    }

    /** The chat's PIN cards of those texts: no letter touches a card's outline, and each text of the chat reads. */
    private static void assertPinCardsRead(ChatActivity chat, String... contents) {
        View window = chat.getWindow().getDecorView();
        // The margin is 4 dp in pixels; at density 3 it is 12, and each card's rectangle shrinks
        // by that on every side before the texts are tested.
        int gap = Math.round(4 * chat.getResources().getDisplayMetrics().density);
        for (String content : contents) {
            View card = holding(findText(window, content), R.id.rc_ipin_layout);
            Rect edge = place(card);
            edge.inset(gap, gap);
            List<TextView> texts = new ArrayList<>();
            shownTexts(card, texts);
            for (TextView text : texts) {
                // Rect.contains needs the text's whole rectangle inside the shrunken card, so a
                // letter within 4 dp of the outline fails.
                assertTrue(text.getText() + " stands off its card's outline", edge.contains(place(text)));
            }
        }
        assertEachTextReads(window);
    }

    /** The view, or its nearest parent, with that id: a PIN card (rc_ipin_layout), a PIN list's row's content area. */
    private static View holding(View view, int id) {
        // The walk starts with the view itself and climbs one parent per call until a view with
        // the id is met.
        return view.getId() == id ? view : holding((View) view.getParent(), id);
    }

    /** The group's PIN list, opened by finger taps on the chat's details and their PIN. */
    private static ActivityController<GroupPinActivity> pinList(ChatActivity chat) throws Exception {
        // The group's details are opened from the chat's option button, then their PIN entry; the
        // list is built from the start this records.
        fingerTap(chat, onScreen(chat.findViewById(R.id.imgbtn_chat_option)));
        GroupChatDetailActivity details = next(chat);
        View shown = details.getWindow().getDecorView();
        waitUntil(() -> findText(shown, "PIN") != null);
        fingerTap(details, onScreen(findText(shown, "PIN")));
        return Robolectric.buildActivity(GroupPinActivity.class, shadowOf(details).getNextStartedActivity()).setup();
    }

    /**
     * The screen's title bar: the back control, showing its picture, then the texts (the title, the
     * option) side by side in one row, each reading on the bar; the last of them.
     */
    private static TextView assertBar(Activity screen, int back, int... texts) {
        // The bar is the first child of rce_base_action_bar; its drawn fill is the colour each
        // text is measured against.
        View bar = ((ViewGroup) screen.findViewById(R.id.rce_base_action_bar)).getChildAt(0);
        findText(screen.getWindow().getDecorView(), "");
        ImageView arrow = (ImageView) onScreen(screen.findViewById(back));
        // A back control with no drawable, or one of zero intrinsic width, fails here.
        assertTrue("the back control shows its picture", arrow.getDrawable() != null && arrow.getDrawable().getIntrinsicWidth() > 0);
        View left = arrow;
        for (int id : texts) {
            TextView text = (TextView) onScreen(screen.findViewById(id));
            Rect at = place(text);
            // Each text starts at or right of the previous item's right edge and overlaps the
            // arrow vertically; with an arrow from y 20 to 100 and right edge 120, a title at x
            // 150, y 40 to 90, passes.
            assertTrue(text.getText() + " stands beside what is left of it", at.left >= place(left).right
                    && at.top < place(arrow).bottom && place(arrow).top < at.bottom);
            double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), fill(bar));
            assertTrue(text.getText() + " reads on its bar: " + contrast, contrast >= 4.5);
            left = text;
        }
        // The last item checked is returned, so callers can read the option's colour.
        return (TextView) left;
    }

    /**
     * 张三, from the start: 通讯录's 我的群组, where he has saved no group, shows the no-group icon;
     * the search center's results for 王五 read, their matched part included.
     */
    @Test
    @Config(application = Application.class)
    public void noGroupShowsItsIconAndASearchsMatchedPartReads() throws Exception {
        StubServer server = KitLogin.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = main.getWindow().getDecorView();
            fingerTap(main, findText(screen, "通讯录"));
            waitUntil(() -> findText(screen, "我的群组") != null);
            fingerTap(main, findText(screen, "我的群组"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNoGroupIcon(next(main));

            fingerTap(main, findText(screen, main.getString(R.string.rce_search)));
            SearchCenterActivity search = next(main);
            ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText("王五");
            View results = search.findViewById(R.id.rce_search_result_list);
            waitUntil(() -> findText(results, "王五") != null);
            // The first two characters, the matched 王五, must carry a ForegroundColorSpan, and that
            // colour is checked for contrast below with the rest.
            assertTrue(((Spanned) ((TextView) findText(results, "王五")).getText()).getSpans(0, 2, ForegroundColorSpan.class).length > 0);
            assertEachTextReads(search.getWindow().getDecorView());
            LibSession.settle();
        } finally {
            server.stop();
        }
    }

    /** The conversation's row on 消息 tapped by a finger: its chat, once the text shows there. */
    private static ChatActivity openFromTheList(MainActivity main, String name, String text) throws Exception {
        // The row is found by name on the main screen's window.
        fingerTap(main, findText(main.getWindow().getDecorView(), name));
        // a list row takes the tap once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The chat is built from the intent the row started, then awaited until the given text
        // shows in it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> findText(chat.getWindow().getDecorView(), text) != null);
        return chat;
    }

    /**
     * In the chat, which stands on the user's name, the bubble or card that holds each of the texts
     * shows its outline on the name and on the ground between, and each text of the chat reads on
     * what is drawn behind it.
     */
    private static void assertBubblesAndTexts(ChatActivity chat, WaterMark mark, String... texts) throws Exception {
        View window = chat.getWindow().getDecorView();
        View list = chat.findViewById(R.id.rc_list);
        for (String text : texts) {
            // Every text is awaited first, so the list and its bubbles are laid out before the
            // window is drawn.
            waitUntil(() -> findText(list, text) != null);
        }
        assertOnWaterMark(window, list, mark);
        Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        Bitmap tile = mark.getBitmapDrawable().getBitmap();
        // The tile's corner pixel is taken as the plain ground and its darkest pixel as the name's
        // strokes, the two colours a bubble must stand out from.
        int plain = tile.getPixel(0, 0);
        for (String text : texts) {
            View bubble = onScreen(find(list, text));
            // The walk climbs from the text to its nearest ancestor with a background; one that is
            // a bitmap is the watermark itself, so such a text has no bubble.
            while (bubble.getBackground() == null) {
                bubble = (View) bubble.getParent();
            }
            assertFalse(text + " stands in no bubble", bubble.getBackground() instanceof BitmapDrawable);
            Rect edge = place(bubble);
            // Four points are sampled, each in the middle of an edge; Rect's right and bottom are
            // exclusive, hence the minus one.
            int[] sides = {drawn.getPixel(edge.left, edge.centerY()), drawn.getPixel(edge.right - 1, edge.centerY()),
                    drawn.getPixel(edge.centerX(), edge.top), drawn.getPixel(edge.centerX(), edge.bottom - 1)};
            for (int side : sides) {
                for (int ground : new int[]{plain, darkest(tile)}) {
                    double apart = ColorUtils.calculateContrast(side, ground);
                    // A ratio of 1.2 against a ground of luminance 0.95 needs an edge luminance of
                    // at most 0.783, since (0.95 + 0.05) / 1.2 - 0.05 = 0.783.
                    assertTrue(text + "'s bubble shows its shape: " + apart, apart >= 1.2);
                }
            }
        }
        assertEachTextReads(window);
    }

    /**
     * Each text shown on the window reads at 4.5:1 (its letters' colour, each coloured part's and
     * its links') on every colour drawn behind its lines, the window drawn without the letters.
     */
    private static void assertEachTextReads(View window) {
        List<TextView> texts = new ArrayList<>();
        shownTexts(window, texts);
        List<CharSequence> letters = new ArrayList<>();
        for (TextView text : texts) {
            letters.add(text.getText());
        }
        Bitmap behind = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        int[] at = new int[2];
        List<Rect> lines = new ArrayList<>();
        List<Integer> owners = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            TextView text = texts.get(i);
            Layout layout = text.getLayout();
            // Line rectangles are taken before the texts are blanked, since setting empty text
            // rebuilds each layout.
            text.getLocationInWindow(at);
            for (int line = 0; layout != null && line < layout.getLineCount(); line++) {
                // A line's window position is the view's location plus its total padding minus its
                // scroll; at x 30, padding 10, a line running from 0 to 180.4 spans x 40 to 221,
                // its right rounded up.
                int left = at[0] + text.getTotalPaddingLeft() - text.getScrollX();
                int top = at[1] + text.getTotalPaddingTop() - text.getScrollY();
                lines.add(new Rect(left + (int) layout.getLineLeft(line), top + layout.getLineTop(line),
                        left + (int) Math.ceil(layout.getLineRight(line)), top + layout.getLineBottom(line)));
                owners.add(i);
            }
            // Blanking the texts leaves only what is drawn behind them, so no glyph pixel is
            // counted as ground.
            text.setText("");
        }
        window.draw(new Canvas(behind));
        for (int i = 0; i < texts.size(); i++) {
            // The saved texts, spans included, are put back before colours are read from them.
            texts.get(i).setText(letters.get(i));
        }
        for (int l = 0; l < lines.size(); l++) {
            TextView text = texts.get(owners.get(l));
            CharSequence shown = letters.get(owners.get(l));
            // The colours checked are the view's text colour, each ForegroundColorSpan's colour
            // and, when any ClickableSpan exists, the default link colour.
            List<Integer> colours = new ArrayList<>(Collections.singletonList(text.getCurrentTextColor()));
            if (shown instanceof Spanned) {
                for (ForegroundColorSpan span : ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class)) {
                    colours.add(span.getForegroundColor());
                }
                if (((Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class).length > 0) {
                    colours.add(text.getLinkTextColors().getDefaultColor());
                }
            }
            Rect line = lines.get(l);
            Set<Integer> grounds = new HashSet<>();
            // Every distinct pixel under the line, clipped to the 1080x1920 bitmap, is a ground;
            // ColorUtils composites a translucent text colour over it before computing the ratio.
            for (int y = Math.max(0, line.top); y < Math.min(1920, line.bottom); y++) {
                for (int x = Math.max(0, line.left); x < Math.min(1080, line.right); x++) {
                    grounds.add(behind.getPixel(x, y));
                }
            }
            for (int ground : grounds) {
                for (int colour : colours) {
                    double contrast = ColorUtils.calculateContrast(colour, ground);
                    assertTrue(shown + " reads on " + Integer.toHexString(ground) + ": " + contrast, contrast >= 4.5);
                }
            }
        }
    }

    /** The TextViews with letters under the view that are shown on the window. */
    private static void shownTexts(View view, List<TextView> texts) {
        // A hidden or zero-sized view is skipped with its whole subtree; EditTexts are left out
        // and only views with text are collected.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The screen's no-group state: the icon its own 24dp square, the words under it; the screen's texts read. */
    private static void assertNoGroupIcon(Activity screen) throws Exception {
        View icon = screen.findViewById(R.id.img_empty);
        // The poll waits until the empty-state icon is shown.
        waitUntil(() -> {
            findText(screen.getWindow().getDecorView(), "");
            return icon.isShown();
        });
        // The icon must measure 24 dp square, 72 px at density 3; the Rects compare width and
        // height only.
        int side = Math.round(24 * screen.getResources().getDisplayMetrics().density);
        assertEquals(new Rect(0, 0, side, side), new Rect(0, 0, icon.getWidth(), icon.getHeight()));
        TextView words = screen.findViewById(R.id.text_empty);
        assertEquals("暂无群组", words.getText().toString());
        // The words must start at or below the icon's bottom edge.
        assertTrue(place(words).top >= place(icon).bottom);
        assertEachTextReads(screen.getWindow().getDecorView());
    }

    /** In the chat, a finger on the input, the text typed and a finger on send; until the message shows. */
    public static void send(ChatActivity chat, String text) throws Exception {
        View conversation = chat.getWindow().getDecorView();
        // The session is settled before typing; the text is set directly and sent by a tap, then
        // awaited in the chat.
        LibSession.settle();
        EditText input = chat.findViewById(R.id.rc_edit_text);
        fingerTap(chat, onScreen(input));
        input.setText(text);
        findText(conversation, "");
        fingerTap(chat, onScreen(chat.findViewById(R.id.rc_send_toggle)));
        waitUntil(() -> findText(conversation, text) != null);
    }

    /** The chat's watermark: the name in the chat's own colours. */
    private static WaterMark chatMark(Activity activity, String name) {
        // The tile is built with the conversation colour resources for text and background, the
        // colours a chat's watermark carries.
        return new WaterMark.Builder(activity).setContent(name)
                .setContentColor(activity.getResources().getColor(R.color.rce_conversation_water_mark_content))
                .setBackGroudColor(activity.getResources().getColor(R.color.rce_conversation_water_mark_bg)).build();
    }

    /**
     * Drawn on the phone's window, the content stands on the watermark: the nearest of its parents
     * with a picture for background has the tile that carries the name, spread over its whole place.
     * The name shows faintly; where that place is a tile tall or more, it shows in both its halves;
     * and each text standing on it reads at 4.5:1 on the name's strokes. The watermarked view.
     */
    public static View assertOnWaterMark(View window, View content, WaterMark expected) {
        findText(window, "");
        View marked = content;
        // The walk climbs parents until a bitmap background is found; reaching a parent that is
        // not a View fails with the content named.
        while (!(marked.getBackground() instanceof BitmapDrawable)) {
            assertTrue(content + " stands on no watermark", marked.getParent() instanceof View);
            marked = (View) marked.getParent();
        }
        BitmapDrawable background = (BitmapDrawable) marked.getBackground();
        Bitmap tile = expected.getBitmapDrawable().getBitmap();
        // sameAs compares dimensions, configuration and every pixel, so a different name, colour
        // or size fails.
        assertTrue("the tile carries the name", background.getBitmap().sameAs(tile));
        Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        // The drawable's bounds must equal the view's whole size, so the tiles cover all of it.
        assertEquals(new Rect(0, 0, marked.getWidth(), marked.getHeight()), background.getBounds());
        int plain = tile.getPixel(0, 0);
        int nameColor = darkest(tile);
        double faint = ColorUtils.calculateContrast(nameColor, plain);
        // With a plain ground of luminance 1.0, this ratio holds only for name strokes of
        // luminance between 0.825 and 0.95.
        assertTrue("the name shows faintly: " + faint, faint > 1.05 && faint < 1.2);

        Rect place = place(onScreen(marked));
        // A view at least one tile tall must show exact stroke-coloured pixels in both halves,
        // split at its centre; a view from y 200 to 1000 splits at 600.
        if (place.height() >= tile.getHeight()) {
            int[] halves = new int[2];
            for (int y = place.top; y < place.bottom; y++) {
                for (int x = place.left; x < place.right; x++) {
                    halves[y < place.centerY() ? 0 : 1] += drawn.getPixel(x, y) == nameColor ? 1 : 0;
                }
            }
            assertTrue("the name shows in " + place + ": " + halves[0] + ", " + halves[1], halves[0] > 0 && halves[1] > 0);
        }
        // Texts on the mark are checked against the stroke colour, the darkest colour in the tile.
        readsOn(marked, nameColor);
        return marked;
    }

    /** The tile's darkest colour: its name's strokes. */
    private static int darkest(Bitmap tile) {
        // Starting from the corner pixel, a pixel replaces the current pick only when strictly
        // darker, so ties keep the first found.
        int nameColor = tile.getPixel(0, 0);
        for (int y = 0; y < tile.getHeight(); y++) {
            for (int x = 0; x < tile.getWidth(); x++) {
                if (ColorUtils.calculateLuminance(tile.getPixel(x, y)) < ColorUtils.calculateLuminance(nameColor)) {
                    nameColor = tile.getPixel(x, y);
                }
            }
        }
        return nameColor;
    }

    /** The watermarked view reaches down to the bottom of the screen's content, as a screen's list does. */
    private static void assertDownToTheBottom(Activity activity, View marked) {
        // Both bottoms are taken in the same coordinates by place, so equal values mean the mark
        // reaches the content's bottom edge.
        assertEquals(place(activity.findViewById(android.R.id.content)).bottom, place(marked).bottom);
    }

    /** Each text under the view that nothing drawn stands between reads at 4.5:1 on the colour. */
    private static void readsOn(View view, int colour) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Children that are not VISIBLE, or whose background draws any alpha, are skipped with
            // their subtree, as something drawn then stands between their text and the mark.
            if (child.getVisibility() != View.VISIBLE || Color.alpha(fill(child)) != 0) {
                continue;
            }
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                double contrast = ColorUtils.calculateContrast(((TextView) child).getCurrentTextColor(), colour);
                assertTrue(((TextView) child).getText() + " reads on the watermark: " + contrast, contrast >= 4.5);
            }
            readsOn(child, colour);
        }
    }

    /** The colour that the view's background, as it stands, fills it with: transparent for none. */
    private static int fill(View view) {
        Drawable background = view.getBackground();
        // No background yields transparent; ColorUtils.calculateContrast rejects a background that
        // is not opaque, so passing that as the ground throws.
        if (background == null) {
            return Color.TRANSPARENT;
        }
        // The current state's drawable is drawn into an 8x8 bitmap and sampled at its centre, (4,
        // 4); the original bounds are restored after.
        Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Rect bounds = new Rect(background.getBounds());
        background.setBounds(0, 0, 8, 8);
        background.getCurrent().draw(new Canvas(drawn));
        background.setBounds(bounds);
        return drawn.getPixel(4, 4);
    }
}
