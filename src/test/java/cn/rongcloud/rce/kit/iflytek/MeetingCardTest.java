package cn.rongcloud.rce.kit.iflytek;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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
import cn.rongcloud.rce.lib.message.IflytekMeetingMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.StubServer;

/** A video meeting notice received in a chat shows its topic and room; its join link opens the meeting page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingCardTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoMeetingNoticeShowsAndJoins() throws Exception {
        server = KitLogin.start();
        String entity = "{\"meetingType\":\"1001\",\"meetingStatus\":\"1001\",\"topic\":\"季度复盘\",\"organizerName\":\"周九\","
                + "\"meetingTime\":\"2026-12-18 10:00\",\"room\":\"3号会议室\",\"outUrl\":\"https://meet.example/j/881\","
                + "\"number\":\"881\",\"pwd\":\"2468\",\"tel\":\"4000001\"}";
        IflytekMeetingMessage notice = new IflytekMeetingMessage(new JSONObject().put("content", entity).toString().getBytes(StandardCharsets.UTF_8));
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "cb-u1", "cb-u1",
                new Message.ReceivedStatus(0), notice, null);

        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        View list = chat.findViewById(R.id.rc_list);
        waitUntil(() -> findText(list, "季度复盘") != null);
        assertNotNull(findText(list, "3号会议室"));
        assertNotNull(findText(list, "会议号：881 密码：2468 电话入会：4000001，会议号 881，密码 2468"));

        list.findViewById(R.id.rc_imm_add_text).performClick();
        Intent join = shadowOf(chat).getNextStartedActivity();
        assertEquals(RceWebActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("https://meet.example/j/881", join.getStringExtra("url"));
    }
}
