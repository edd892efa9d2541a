/*
 * Logs in against the stub through the lib directly, without going through the login screen. It
 * then opens a private chat via RongIM, types a text and presses send. Inside the waitUntil loop,
 * the message list is measured and laid out at 1080×1920 before showsText searches it, so that
 * newly added rows are present. Finally, the stored history must hold exactly that one text.
 * tearDown closes the chat before stopping the stub.
 */
package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.LoginStatus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** Opening a private chat, typing a text and pressing send stores it in that chat and lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {
    private StubServer server;
    /**
     * Kept so that tearDown can close the chat it set up.
     */
    private ActivityController<ChatActivity> chat;

    /** The chat is closed after the test, so that its long-press entries do not outlive it. */
    @After
    public void tearDown() {
        chat.pause().stop().destroy();
        server.stop();
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms each round (about 6 s in
     * all). It then checks once more, so that a timeout fails with a message.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; partial matches do not
     * count, and visibility is not checked.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sendingATextStoresItInTheChatAndListsIt() throws Exception {
        server = StubServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        // Written with commit before init, so the config holding the IM app key and an empty navi
        // list is already stored when the lib starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_CONFIG", "{\"features\":{\"rong_im\":{\"app_key\":\"stubappkey\",\"navi_urls\":[]}}}").commit();
        // ProviderConfig is initialised only when the config sync succeeds; a failed sync is
        // ignored here and would show up as a timeout in the next wait.
        LibSession.init(server.appServerUrl(), false, new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode rceErrorCode) {
            }

            @Override
            public void onSuccessSyncConfig() {
                ProviderConfig.init(app);
            }
        });
        AuthTask.getInstance().login("zhangsan", "Zs#2026pass", LoginStatus.LOGIN_STATUS.online);
        // Waits for both the cached login and the IM connection as u1001.
        waitUntil(() -> CacheTask.getInstance().isCacheValid() && "u1001".equals(RongIMClient.getInstance().getCurrentUserId()));

        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, "u3", "王五");
        // startConversation starts the chat through the application; the recorded intent is used
        // to build the real activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();
        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText("明天十点开会");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        final View list = activity.findViewById(R.id.rc_list);
        // The list is measured and laid out again on every poll, so that rows added since the last
        // round are bound before the search.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return showsText(list, "明天十点开会");
        });

        // Starting from the newest message (-1) and asking for at most 10, exactly one is
        // expected, so the chat held nothing before the send.
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u3", -1, 10);
        assertEquals(1, history.size());
        assertEquals("明天十点开会", ((TextMessage) history.get(0).getContent()).getContent());
    }
}
