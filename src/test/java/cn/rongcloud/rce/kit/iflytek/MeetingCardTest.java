package cn.rongcloud.rce.kit.iflytek;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/**
 * Meeting messages (IFly:MeetingMsg) that the chat service's server API delivers to 张三 show as cards
 * in the chat: a notice and a cancel label their topic, host, time and room inside the bubble, a
 * remind shows no empty rows, and a video meeting's join entry opens the meeting page. A chat opened
 * with more messages than its screen holds shows its newest, the card, whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingCardTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoMeetingNoticeShowsAndJoins() throws Exception {
        server = KitLogin.start();
        for (int i = 1; i <= 12; i++) {
            deliver("cb-u1", "RC:TxtMsg", "议程 " + i);
        }
        deliver("cb-u1", "IFly:MeetingMsg", "{\"meetingType\":\"1001\",\"meetingStatus\":\"1001\",\"topic\":\"季度复盘\",\"organizerName\":\"周九\","
                + "\"meetingTime\":\"2026-12-18 10:00\",\"room\":\"3号会议室\",\"outUrl\":\"https://meet.example/j/881\","
                + "\"number\":\"881\",\"pwd\":\"2468\",\"tel\":\"4000001\"}");

        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        View card = card(chat, "季度复盘");
        assertRow(card, R.id.rc_imm_room_key, R.id.rc_imm_room_value, "地点", "3号会议室");
        assertInside(card, tip(card, "会议号：881 密码：2468 电话入会：4000001，会议号 881，密码 2468"));

        TextView join = card.findViewById(R.id.rc_imm_add_text);
        assertEquals("加入会议", join.getText().toString());
        assertInside(card, join);
        fingerTap(chat, join);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(RceWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://meet.example/j/881", page.getStringExtra("url"));
    }

    @Test
    public void noticeAndCancelLabelTheirRowsAndARemindShowsNoEmptyRows() throws Exception {
        server = KitLogin.start();
        deliver("cb-u2", "IFly:MeetingMsg", "{\"meetingType\":\"1002\",\"meetingStatus\":\"1001\",\"topic\":\"预算评审\",\"organizerName\":\"吴十\","
                + "\"meetingTime\":\"2026-12-20 14:00\",\"room\":\"5号会议室\"}");
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u2", "吴十");
        View notice = card(chat, "预算评审");
        assertDetails(notice, "预算评审", "吴十", "2026-12-20 14:00", "5号会议室");
        assertInside(notice, tip(notice, "您有一个新的会议"));
        assertNoEmptyRows(notice);

        deliver("cb-u2", "IFly:MeetingMsg", "{\"meetingType\":\"1002\",\"meetingStatus\":\"1003\",\"topic\":\"安全检查\",\"organizerName\":\"周九\","
                + "\"meetingTime\":\"2026-12-21 09:30\",\"room\":\"2号会议室\"}");
        View cancel = card(chat, "安全检查");
        assertDetails(cancel, "安全检查", "周九", "2026-12-21 09:30", "2号会议室");
        assertInside(cancel, tip(cancel, "会议已取消"));
        assertNoEmptyRows(cancel);

        deliver("cb-u2", "IFly:MeetingMsg", "{\"meetingType\":\"1002\",\"meetingStatus\":\"1004\",\"topic\":\"安全检查\",\"organizerName\":\"周九\","
                + "\"meetingTime\":\"2026-12-21 09:30\",\"room\":\"2号会议室\"}");
        View remind = card(chat, "会议即将开始");
        assertInside(remind, tip(remind, "会议即将开始"));
        assertEquals("会议提醒", ((TextView) remind.findViewById(R.id.rc_imm_title)).getText().toString());
        assertFalse(remind.findViewById(R.id.rc_imm_theme_key).isShown());
        assertNoEmptyRows(remind);
    }

    /** A message of that type and content, as the chat service's server API sends it from the sender to 张三 (u1001). */
    private static void deliver(String sender, String objectName, String content) throws Exception {
        assertTrue(RongIMClient.publishPrivateMessage(sender, "u1001", objectName,
                new JSONObject().put("content", content).toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The card's topic, host, time and room, each beside or below its label inside the bubble. */
    private static void assertDetails(View card, String topic, String host, String time, String room) {
        assertRow(card, R.id.rc_imm_theme_key, R.id.rc_imm_theme_value, "主题", topic);
        assertRow(card, R.id.rc_imm_host_key, R.id.rc_imm_host_value, "主持人", host);
        assertRow(card, R.id.rc_imm_time_key, R.id.rc_imm_time_value, "时间", time);
        assertRow(card, R.id.rc_imm_room_key, R.id.rc_imm_room_value, "地点", room);
    }

    /** The bubble (rc_imm_layout) of the card in the chat that shows the text, once shown. */
    private static View card(ChatActivity chat, String text) throws Exception {
        View screen = chat.getWindow().getDecorView();
        waitUntil(() -> findText(screen, text) != null);
        View view = findText(screen, text);
        while (view != null && view.getId() != R.id.rc_imm_layout) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(text + " is not in the bubble", view);
        return onScreen(view);
    }

    /** The label reads its word and its value stands beside it or below it, both inside the bubble. */
    private static void assertRow(View card, int keyId, int valueId, String key, String value) {
        TextView label = card.findViewById(keyId);
        TextView shown = card.findViewById(valueId);
        assertEquals(key, label.getText().toString());
        assertEquals(value, shown.getText().toString());
        assertInside(card, label);
        assertInside(card, shown);
        assertTrue(key + " below " + value, place(label).top <= place(shown).top);
    }

    /** The card's tip (rc_imm_tip1), which reads the text. */
    private static View tip(View card, String text) {
        TextView tip = card.findViewById(R.id.rc_imm_tip1);
        assertEquals(text, tip.getText().toString());
        return tip;
    }

    private static void assertInside(View card, View view) {
        assertTrue(view + " at " + place(view) + " not in the bubble at " + place(card),
                view.isShown() && !place(view).isEmpty() && place(card).contains(place(view)));
    }

    /** Each row the bubble shows has something in it: a picture or a text. */
    private static void assertNoEmptyRows(View card) {
        for (int i = 0; i < ((ViewGroup) card).getChildCount(); i++) {
            View row = ((ViewGroup) card).getChildAt(i);
            if (row.isShown() && (row instanceof TextView || row instanceof ImageView)) {
                assertTrue(row + " is empty", row instanceof ImageView || ((TextView) row).getText().length() > 0);
                assertInside(card, row);
            }
        }
    }
}
