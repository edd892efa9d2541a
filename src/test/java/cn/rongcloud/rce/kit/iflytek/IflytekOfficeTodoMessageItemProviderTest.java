/*
 * Builds an IflytekOfficeTodoMessage from JSON whose "content" field holds the entity as a string,
 * draws it through IflytekOfficeTodoMessageItemProvider's newView and then bindView, and checks
 * the title and content texts. render is shared by both tests, and the entity's type and count
 * choose the card's wording.
 */
package cn.rongcloud.rce.kit.iflytek;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.IflytekOfficeTodoMessage;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** An office reminder card: type "1001" is drawn as a to-do with its count, any other type as attendance. */
@RunWith(RobolectricTestRunner.class)
public class IflytekOfficeTodoMessageItemProviderTest {

    /**
     * newView needs a parent, a bare FrameLayout here; bindView then fills that row for position 0
     * from the wrapped UIMessage.
     */
    private View render(String entityJson) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IflytekOfficeTodoMessage content = new IflytekOfficeTodoMessage(
                new JSONObject().put("content", entityJson).toString().getBytes(StandardCharsets.UTF_8));
        Message message = Message.obtain("robot", Conversation.ConversationType.PRIVATE, content);
        // Marked as received, as a reminder arrives from the robot account.
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        IflytekOfficeTodoMessageItemProvider provider = new IflytekOfficeTodoMessageItemProvider();
        View row = provider.newView(context, new FrameLayout(context));
        provider.bindView(row, 0, UIMessage.obtain(message));
        return row;
    }

    @Test
    public void todoCardShowsTitleAndCount() throws Exception {
        View row = render("{\"type\":\"1001\",\"count\":3,\"appUrl\":\"http://localhost/todo\"}");
        assertEquals("待办提醒", ((TextView) row.findViewById(R.id.rc_ion_title_text)).getText().toString());
        // Type "1001" with count 3 gives the to-do title and 您有3条待办.
        assertEquals("您有3条待办", ((TextView) row.findViewById(R.id.rc_ion_content_text)).getText().toString());
    }

    @Test
    public void otherTypeIsDrawnAsAttendance() throws Exception {
        // Type "1002" without appUrl still renders, using the attendance wording with count 2.
        View row = render("{\"type\":\"1002\",\"count\":2}");
        assertEquals("考勤提醒", ((TextView) row.findViewById(R.id.rc_ion_title_text)).getText().toString());
        assertEquals("您有2条考勤提醒", ((TextView) row.findViewById(R.id.rc_ion_content_text)).getText().toString());
    }
}
