package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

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
import stubserver.StubServer;

/** Logs in as 赵六 (ca-u1) on the server stand-in with the kit set up as the app does; opens chats. */
abstract class ChatTestSupport {
    static final String ME = "ca-u1";
    StubServer server;
    Application app;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        final boolean[] synced = {false};
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SERVER_CONFIG",
                "{\"features\":{\"rong_im\":{\"app_key\":\"stubappkey\",\"navi_urls\":[]},\"pin\":{\"enable\":true}}}").commit();
        LibSession.init(server.appServerUrl(), false, new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode rceErrorCode) {
            }

            @Override
            public void onSuccessSyncConfig() {
                ProviderConfig.init(app);
                synced[0] = true;
            }
        });
        waitUntil(() -> synced[0]);
        AuthTask.getInstance().login("zhaoliu", "Zl#2026pass", LoginStatus.LOGIN_STATUS.online);
        waitUntil(() -> CacheTask.getInstance().isCacheValid() && ME.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** The screens a test opened are closed after it, so that their long-press entries go with them. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stopServer() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Lets the lib's work thread and the main looper run for a while. */
    static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The chat screen as RongIM.startConversation opens it, once the lib has answered what it asked
     * for it (the peer's or group's data from the server, whose answer sets the title again).
     */
    ChatActivity openChat(Conversation.ConversationType type, String targetId, String title) {
        RongIM.getInstance().startConversation(app, type, targetId, title);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ChatActivity activity = open(ChatActivity.class, intent);
        try {
            LibSession.settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return activity;
    }

    /** Types the text into the input bar and presses send. */
    static void send(ChatActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.rc_edit_text)).setText(text);
        activity.findViewById(R.id.rc_send_toggle).performClick();
    }

    /** The first view under root showing exactly this text, after laying out the message list; or null. */
    static View shown(ChatActivity activity, String text) {
        View list = activity.findViewById(R.id.rc_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the row content showing text; the menu that comes up. */
    static AlertDialog longPress(ChatActivity activity, String text) throws Exception {
        waitUntil(() -> shown(activity, text) != null);
        View content = shown(activity, text);
        while (!content.isLongClickable()) {
            content = (View) content.getParent();
        }
        content.performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<String> entries(AlertDialog menu) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            entries.add(String.valueOf(menu.getListView().getAdapter().getItem(i)));
        }
        return entries;
    }

    /** Long-presses the row content showing text and picks the menu entry titled option. */
    static void longPressAndPick(ChatActivity activity, String text, String option) throws Exception {
        AlertDialog menu = longPress(activity, text);
        int index = entries(menu).indexOf(option);
        assertTrue("no menu entry " + option, index >= 0);
        shadowOf(menu).clickOnItem(index);
    }
}
