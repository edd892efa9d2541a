package cn.rongcloud.rce.kit.ui.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.model.LoginStatus;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Forwarding one message: the forward screen lists the recent private chat with 李四 (named from
 * the synced staff), and tapping it and confirming sends a copy of the text into that chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardActivityTest {
    private static final String TOKEN = Base64.encodeToString("u1@key1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String reply = "";
            int status = 200;
            if (path.equals("/api/user/login")) {
                reply = "{\"code\":10000,\"result\":{\"token\":\"" + TOKEN + "\",\"user_type\":0,"
                        + "\"staff\":{\"id\":\"u1\",\"name\":\"张三\",\"version\":3}}}";
            } else if (path.startsWith("/api/staffs/diff/")) {
                reply = "{\"code\":10000,\"result\":{\"timestamp\":5,\"data\":[{\"id\":\"u2\",\"name\":\"李四\",\"version\":1}]}}";
            } else {
                status = 404;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_CONFIG", "{\"features\":{\"rong_im\":{\"app_key\":\"key1\",\"navi_urls\":[]}}}").commit();
        TaskManager.init(app, new EABConfig.Builder()
                .setAppServer("http://127.0.0.1:" + server.getAddress().getPort() + "/api/").build(), new DbHelperCallback() {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }

            @Override
            public String onQueryPassword() {
                return "pw";
            }
        }, false, null);
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitUntil(() -> CacheTask.getInstance().isCacheValid() && "u1".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void forwardingToARecentChatSendsTheTextThere() throws Exception {
        RongIM.getInstance().sendMessage(Message.obtain("u2", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("你好")), null, null, (IRongCallback.ISendMessageCallback) null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class);
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, Message.obtain("g1", Conversation.ConversationType.GROUP,
                TextMessage.obtain("会议改到三点")));
        ActivityController<ForwardActivity> controller = Robolectric.buildActivity(ForwardActivity.class, intent).setup();
        final ForwardActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.rv_select_forward_contact);
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return findText(list, "李四") != null;
        });

        ((View) findText(list, "李四").getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u2", -1, 10).size() == 2);

        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u2", -1, 10);
        assertEquals("会议改到三点", ((TextMessage) messages.get(0).getContent()).getContent());
    }
}
