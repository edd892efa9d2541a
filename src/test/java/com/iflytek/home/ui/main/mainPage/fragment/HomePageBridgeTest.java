/*
 * Tests host HomeFragment or DiscoverFragment in a bare FragmentActivity, take the "iflyapp"
 * JavaScript interface from the fragment's WebView shadow, and call its methods by reflection as
 * the page would. The static host links openHome and web: web reads the first fragment of whatever
 * host the test last built. Answers to the page come back as script evaluated on the WebView after
 * the main looper is idled. Tests that need the gateway start a stub server, log in, and stop the
 * server in a finally block.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.base.SysCode;
import com.iflytek.gesture.GestureManager;
import com.iflytek.gesture.SetGestureLockActivity;
import com.iflytek.home.ui.main.webview.WebviewNoTitleActivity;
import com.iflytek.login.LoginActivity;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * The home web app's bridge: the page gets the stored user; an app the gateway guards opens behind
 * the gesture check. The discover page's bridge leaves the session once however often its page
 * reports the token refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageBridgeTest {

    /**
     * Static so that web() can reach the host openHome built in the same test.
     */
    private static FragmentActivity host;

    /**
     * commitNow attaches the fragment at once, so its WebView and bridge exist when the interface
     * is read.
     */
    private static Object openHome() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return shadowOf(home.mWebview).getJavascriptInterface("iflyapp");
    }

    private static ShadowWebView web() {
        // Index 0 is the single fragment openHome added.
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        return shadowOf(home.mWebview);
    }

    @Test
    public void pageReceivesTheStoredUsersAccountAndToken() throws Exception {
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("co-u1");
            user.setUserAccount("zhangsan");
            user.setToken("token-1");
            user.setUserName("张三");
            user.setUserOrgId("d2");
            user.setUserCode("E1001");
            r.copyToRealmOrUpdate(user);
        });
        Object bridge = openHome();
        bridge.getClass().getMethod("getTokenAndUserAccount").invoke(bridge);
        // The bridge posts its answer to the main looper; idling runs it before the evaluated
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The seventh argument is RyUtil's key from the native library, which answers null here.
        assertEquals("transferTokenAndUserIDCallBack(\"zhangsan\",\"token-1\",\"张三\",\"co-u1\",\"d2\",\"E1001\",null)",
                web().getLastEvaluatedJavascript());
    }

    /** With no user stored (a fresh install, or just after a logout), the home and discover pages still open. */
    @Test
    public void homeAndDiscoverPagesOpenWithNoStoredUser() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        DiscoverFragment discover = new DiscoverFragment();
        // Both fragments are added in one transaction with no user row stored, so their creation
        // must cope with an empty Realm.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).add(android.R.id.content, discover).commitNow();
        assertTrue(home.mWebview.isAttachedToWindow() && discover.mWebview.isAttachedToWindow());
    }

    @Test
    public void anAppTheGatewayGuardsOpensBehindTheGestureCheck() throws Exception {
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            logIn("zhangsan", "Zs#2026pass");
            // With a stored gesture, an app the gateway guards is opened behind the gesture check.
            GestureManager.getInstance().setGesturePasswordStr("0125");
            Object bridge = openHome();
            ShadowActivity shadowHost = shadowOf(host);
            java.lang.reflect.Method goTo = bridge.getClass().getMethod("goToUrlPage", String.class);

            // The stub gateway guards co-a1, so the bridge starts the lock screen in app-lock mode
            // instead of the page.
            goTo.invoke(bridge, "{\"appId\":\"co-a1\",\"appName\":\"薪酬查询\",\"appLoadType\":\"1\",\"url\":\"https://salary.example/\"}");
            waitUntil(() -> shadowHost.peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, so the next wait sees only what the
            // second call starts.
            Intent check = shadowHost.getNextStartedActivity();
            assertEquals(SetGestureLockActivity.class.getName(), check.getComponent().getClassName());
            assertEquals(SetGestureLockActivity.INTENT_ACTION_MODE_APP_LOCK, check.getIntExtra(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, 0));

            goTo.invoke(bridge, "{\"appId\":\"co-a2\",\"appName\":\"会议室预订\",\"appLoadType\":\"1\",\"url\":\"https://rooms.example/\"}");
            waitUntil(() -> shadowHost.peekNextStartedActivity() != null);
            Intent page = shadowHost.getNextStartedActivity();
            assertEquals(WebviewNoTitleActivity.class.getName(), page.getComponent().getClassName());
            // Only the start of the url is checked, so text the bridge adds after the address does
            // not matter.
            assertTrue(page.getStringExtra("url").startsWith("https://rooms.example/"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void discoverPageLeavesTheSessionOnceForARefusedToken() throws Exception {
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            logIn("zhangsan", "Zs#2026pass");
            host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            DiscoverFragment discover = new DiscoverFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
            Object bridge = shadowOf(discover.mWebview).getJavascriptInterface("iflyapp");
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Clears whatever login started, so only starts caused by the bridge are counted
            // below.
            app.clearNextStartedActivities();

            // Two of the page's requests come back refused.
            bridge.getClass().getMethod("illegalTokenAction").invoke(bridge);
            // Both calls come before idling, so any work each one posts runs in the same pass.
            bridge.getClass().getMethod("illegalTokenAction").invoke(bridge);
            shadowOf(Looper.getMainLooper()).idle();
            int logins = 0;
            // Drains every started intent and counts those that open LoginActivity.
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                logins += LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
            }
            assertEquals(1, logins);
        } finally {
            server.stop();
        }
    }
}
