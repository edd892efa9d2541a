package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.reference.ReferenceMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Jobs of a private chat between 赵六 (ca-u1) and 钱七 (ca-u2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatPrivateJobsTest extends ChatTestSupport {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    /** A received text is quoted from its long-press menu; the reply goes out as a quote and the app's quote row draws it. */
    @Test
    public void quotingAMessageSendsAReplyDrawnWithTheQuote() throws Exception {
        RongIM.getInstance().insertIncomingMessage(PRIVATE, "ca-u2", "ca-u2", null, TextMessage.obtain("周五交周报"), null);
        ChatActivity activity = openChat(PRIVATE, "ca-u2", "钱七");
        longPressAndPick(activity, "周五交周报", "引用");
        send(activity, "收到");

        waitUntil(() -> shown(activity, "收到") != null);
        View reply = shown(activity, "收到");
        assertEquals(R.id.rce_reference_content, reply.getId());
        assertEquals("周五交周报", ((TextView) ((View) reply.getParent()).findViewById(R.id.rce_reference_refer)).getText().toString());
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u2", -1, 1);
        ReferenceMessage sent = (ReferenceMessage) history.get(0).getContent();
        assertEquals("收到", sent.getEditSendText());
        assertEquals("ca-u2", sent.getUserId());
        assertTrue(activity.findViewById(R.id.rc_edit_text).isShown());
    }
}
