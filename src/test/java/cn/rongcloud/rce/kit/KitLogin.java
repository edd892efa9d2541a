package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.UserTask;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/**
 * Test support for the chat tests: the app server's stand-in, the lib set up on it with the kit's
 * providers and the portrait maker set up as the app does after the configuration sync, and 张三 (u1001) logged in
 * with the staff synced; plus waiting for the main looper and finding views by text.
 */
public final class KitLogin {
    private KitLogin() {
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        final AtomicBoolean synced = new AtomicBoolean();
        // The chat service's app key as a previous run's configuration left it (the lib sets up
        // the chat SDK from the stored configuration before it syncs a new one).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_CONFIG", "{\"features\":{\"rong_im\":{\"app_key\":\"stubappkey\",\"navi_urls\":[]}}}").commit();
        LibSession.init(server.appServerUrl(), true, new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode rceErrorCode) {
            }

            @Override
            public void onSuccessSyncConfig() {
                ProviderConfig.init(app);
                PortraitUtils.init(app);
                synced.set(true);
            }
        });
        waitUntil(synced::get);
        AuthTask.getInstance().login("zhangsan", "Zs#2026pass", LoginStatus.LOGIN_STATUS.online);
        waitUntil(() -> CacheTask.getInstance().isCacheValid() && "u1001".equals(RongIMClient.getInstance().getCurrentUserId())
                && UserTask.getInstance().getStaffInfoFromDB("cb-u2") != null);
        return server;
    }

    /** How many messages the conversation holds (other tests' messages stay in the shared chat SDK). */
    public static int count(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 500).size();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Lays the view out afresh on a phone-sized screen and finds the TextView showing exactly text. */
    public static View findText(View root, String text) {
        forceLayout(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    /** Marks every view for layout, so that none keeps a place from before a change that did not reach its parents. */
    private static void forceLayout(View view) {
        view.forceLayout();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Finds the TextView showing exactly text under the view as it is laid out now. */
    public static View find(View view, String text) {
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

    /** A colleague's own app calling the app server, logged in with their account: the reply's text. */
    public static String asColleague(StubServer server, String account, String password, String method, String path, String json) throws Exception {
        String cookie = null;
        String reply = null;
        for (String[] call : new String[][]{{"POST", "user/login", "{\"username\":\"" + account + "\",\"password\":\"" + password + "\"}"}, {method, path, json}}) {
            HttpURLConnection http = (HttpURLConnection) new URL(server.appServerUrl() + call[1]).openConnection();
            http.setRequestMethod(call[0]);
            http.setRequestProperty("Content-Type", "application/json");
            if (cookie != null) {
                http.setRequestProperty("Cookie", cookie);
            }
            if (call[2] != null) {
                http.setDoOutput(true);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(call[2].getBytes(StandardCharsets.UTF_8));
                }
            }
            reply = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            cookie = cookie == null ? http.getHeaderField("Set-Cookie").split(";")[0] : cookie;
        }
        return reply;
    }

    /** A finger's tap on the view where it is drawn (findText laid the screen out). */
    public static void fingerTap(Activity activity, View view) {
        fingerTap(activity.getWindow().getDecorView(), view);
    }

    /** A finger's tap on the view where it is drawn in the window with that root: an activity's, a popup's or a dialog's. */
    public static void fingerTap(View window, View view) {
        Rect place = place(view);
        fingerTap(window, place.exactCenterX(), place.exactCenterY());
    }

    /** A finger's tap at that point of the window with that root. */
    public static void fingerTap(View window, float x, float y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the view is drawn in its window (findText laid it out). */
    public static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The row of the list (its child) that holds the view. */
    public static View row(View list, View view) {
        return view.getParent() == list ? view : row(list, (View) view.getParent());
    }

    /** Asserts that the view is shown inside the phone's window (findText laid it out), with a size a finger can hit. */
    public static View onScreen(View view) {
        Rect place = place(view);
        boolean shown = view.isShown() && !place.isEmpty() && new Rect(0, 0, 1080, 1920).contains(place);
        assertTrue(shown ? "" : view + " at " + place + " in " + parents(view), shown);
        return view;
    }

    /** The view's parents as they stand, for a failure's message: each one's place, size as measured and pending layout. */
    private static String parents(View view) {
        StringBuilder parents = new StringBuilder();
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View shown = (View) parent;
            parents.append(shown).append(' ').append(shown.getMeasuredWidth()).append('x').append(shown.getMeasuredHeight())
                    .append(shown.isLayoutRequested() ? " layout requested" : "").append("; ");
        }
        return parents.toString();
    }

    /** Taps the text's row in a list, else the view holding the text or its nearest parent that takes taps. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Types the name in a people picker's search and taps its row, which checks or unchecks that person. */
    public static void pick(Activity picker, String name) throws Exception {
        ((EditText) picker.findViewById(R.id.rce_pick_search)).setText(name);
        View results = picker.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> findText(results, name) != null);
        tap(results, name);
    }

    /**
     * Picks each entry titled option in the list of the dialog shown last (a long-press menu; a chat
     * an earlier test left open adds its own entries to the kit's).
     */
    public static void choose(String option) {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        boolean found = false;
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (option.equals(String.valueOf(menu.getListView().getAdapter().getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                found = true;
            }
        }
        assertTrue("no menu entry " + option, found);
    }

    /** Long-presses the view or its nearest parent that takes long presses and picks the menu entry titled option. */
    public static void longPressAndChoose(View view, String option) {
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        choose(option);
    }

    /** The chat token the app server gives the user: Base64 of "userId@appKey". */
    public static String token(String userId) {
        return Base64.encodeToString((userId + "@stubappkey").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The chat screen as RongIM.startConversation opens it. */
    public static ChatActivity openChat(Conversation.ConversationType type, String targetId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startConversation(app, type, targetId, title);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Puts the app's process in the background, as the system reports it (SystemUtils.isInBackground). */
    public static void toBackground(Application app) {
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    /** Brings the app's process back to the foreground, as the system reports it. */
    public static void toForeground(Application app) {
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private static void setImportance(Application app, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
