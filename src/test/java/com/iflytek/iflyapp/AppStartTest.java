package com.iflytek.iflyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import cn.rongcloud.rce.kit.ui.login.LoadingDataActivity;
import cn.rongcloud.rce.kit.ui.login.MoreDevicesManagerActivity;
import cn.rongcloud.rce.kit.ui.pin.PinJobsTest;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.home.ui.main.mainPage.fragment.DiscoverFragment;
import com.iflytek.home.ui.main.mainPage.fragment.HomeFragment;
import com.iflytek.home.ui.main.mainPage.fragment.UserCentralFragment;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.R;
import com.iflytek.login.SplashActivity;
import com.iflytek.login.WelcomeActivity;
import com.iflytek.sign.Activity.LocationActivity;
import com.iflytek.sign.Activity.SignRecordWebActivity;
import com.iflytek.sign.Activity.VacationManageWebActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/**
 * The app from its Application (App): a login on the login screen runs the login chain (device
 * check, config and the overlay question, chat login) into the loading screen, the first-run
 * guide, and the main screen of the user's login application, each of whose tabs opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;
    private Dialog answered;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the main looper task by task (the clock going on while it is idle) until the app starts
     * an activity, built at once from that intent; answers "close" to the overlay question.
     */
    private Activity next() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog != answered) {
                answered = dialog;
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(2);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        }
        throw new AssertionError("no screen opened");
    }

    /** Logs in, then follows the loading screen and the first-run guide to the main screen. */
    private Activity logInToMainScreen(String account, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText(account);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Activity loading = next();
        assertEquals(LoadingDataActivity.class, loading.getClass());
        Activity guide = next();
        assertEquals(SplashActivity.class, guide.getClass());
        // Its 数据加载完成 (the chat connected) lies on the screen, where it can be read.
        KitLogin.onScreen(KitLogin.findText(loading.getWindow().getDecorView(), "数据加载完成"));
        // Routed, the loading screen closes: back from the main screen leaves the app.
        assertTrue(loading.isFinishing());
        guide.findViewById(R.id.splash_start).performClick();
        assertTrue(login.isFinishing());
        return next();
    }

    private static Fragment shownTab(FragmentActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void kitUserReachesTheMainScreenAndEachTabOpens() throws Exception {
        MainActivity main = (MainActivity) logInToMainScreen("zhangsan", "Zs#2026pass");
        assertTrue(shownTab(main, cn.rongcloud.rce.kit.R.id.rce_main_tab_home) instanceof HomeFragment);
        assertTrue(shownTab(main, cn.rongcloud.rce.kit.R.id.rce_main_tab_chat) instanceof ConversationListFragment);
        assertTrue(shownTab(main, cn.rongcloud.rce.kit.R.id.rce_main_tab_contact) instanceof ContactFragment);
        assertTrue(shownTab(main, cn.rongcloud.rce.kit.R.id.rce_main_tab_discover) instanceof DiscoverFragment);
        assertTrue(shownTab(main, cn.rongcloud.rce.kit.R.id.rce_main_tab_me) instanceof UserCentralFragment);
    }

    /** 张三's PC logs in: the 消息 tab's bar shows, and its tap opens the device screen; the PC logs out: the bar hides. */
    @Test
    public void pcLoginShowsTheChatTabsBarWhichOpensTheDeviceScreen() throws Exception {
        MainActivity main = (MainActivity) logInToMainScreen("zhangsan", "Zs#2026pass");
        server.clientLogin("u1001", "PC", true);
        View root = main.getWindow().getDecorView();
        KitLogin.waitUntil(() -> KitLogin.findText(root, "电脑/网页版已登录").isShown());
        KitLogin.tap(root, "电脑/网页版已登录");
        Activity devices = KitLogin.next(main);
        assertEquals(MoreDevicesManagerActivity.class, devices.getClass());
        assertNotNull(KitLogin.findText(devices.getWindow().getDecorView(), "电脑版已登录"));
        server.clientLogin("u1001", "PC", false);
        KitLogin.waitUntil(() -> !KitLogin.findText(root, "电脑/网页版已登录").isShown());
        // Shown again, the bar hides on a login status list that has the PC offline (a login's, or the start's refresh).
        server.clientLogin("u1001", "PC", true);
        KitLogin.waitUntil(() -> KitLogin.findText(root, "电脑/网页版已登录").isShown());
        io.rong.eventbus.EventBus.getDefault().post(new Event.LoginStatusEvent(Collections.singletonList(
                new LoginInfo.LoginStatusEntity(0, "u1001", "Login_Status_PC", "offline", System.currentTimeMillis()))));
        KitLogin.waitUntil(() -> !KitLogin.findText(root, "电脑/网页版已登录").isShown());
    }

    /** The attendance screen, already open, opens its leave tab on a new intent that asks for it. */
    @Test
    public void theOpenAttendanceScreenTakesANewIntentForItsLeaveTab() {
        ActivityController<com.iflytek.sign.Activity.MainActivity> main = Robolectric.buildActivity(com.iflytek.sign.Activity.MainActivity.class).setup();
        main.newIntent(new Intent().putExtra(com.iflytek.sign.Activity.MainActivity.KEY_NAVIGATION,
                com.iflytek.sign.Activity.MainActivity.VALUE_NAVIGATION_VACATIONMANAGE));
        Intent tab = shadowOf(shadowOf(main.get().getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(VacationManageWebActivity.class.getName(), tab.getComponent().getClassName());
    }

    @Test
    public void attendanceUserReachesTheAttendanceScreenAndEachTabOpens() throws Exception {
        TabActivity main = (TabActivity) logInToMainScreen("lisi", "Ls#2026pass");
        assertEquals(com.iflytek.sign.Activity.MainActivity.class, main.getClass());
        int[] tabs = {com.iflytek.sign.R.id.signLayout, com.iflytek.sign.R.id.signRecordLayout, com.iflytek.sign.R.id.settingLayout};
        Class<?>[] screens = {LocationActivity.class, SignRecordWebActivity.class, VacationManageWebActivity.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            // Robolectric's TabHost keeps each tab's intent: the tab's screen is started from it
            Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), tab.getComponent().getClassName());
            assertTrue(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tab).setup().get().getWindow().getDecorView().isShown());
        }
        // The record tab's page (file:///android_asset/...) is one the app ships.
        main.getAssets().open("mobilePage/leaveNew/record.html").close();
    }

    /**
     * 张三's chat offline (the app's process gone), 吴十's new PIN comes through JPush: the
     * notification's tap starts the app at the welcome page, whose login chain ends on the PIN.
     */
    @Test
    public void aJPushPinNotificationStartsTheAppOnThePin() throws Exception {
        tapAJPushPin(false);
        assertEquals(MainActivity.class, next().getClass());
        Activity pin = next();
        KitLogin.waitUntil(() -> KitLogin.findText(pin.getWindow().getDecorView(), "明早交周报") != null);
    }

    /** The same tap with the session's cache cleared: the chain logs in again through the loading screen and the first-run guide. */
    @Test
    public void aJPushPinTapWithTheSessionClearedLogsInAgainAndEndsOnThePin() throws Exception {
        tapAJPushPin(true);
        assertEquals(LoadingDataActivity.class, next().getClass());
        next().findViewById(R.id.splash_start).performClick();
        assertEquals(MainActivity.class, next().getClass());
        Activity pin = next();
        KitLogin.waitUntil(() -> KitLogin.findText(pin.getWindow().getDecorView(), "明早交周报") != null);
    }

    private void tapAJPushPin(boolean clearSession) throws Exception {
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");
        RongIMClient.getInstance().logout();
        if (clearSession) {
            CacheTask.getInstance().clearAllCache();
        }
        PinJobsTest.asWu(server, "POST", "pins", "{\"content\":\"明早交周报\",\"receiver_ids\":[\"u1001\"],\"confirmeds\":[]}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        KitLogin.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class, next().getClass());
    }
}
