/*
 * Checks that menu data one user caches through the web page's JavaScript bridge is not handed to
 * the next user after a logout. Each app page is a WebviewNoTitleActivity opened on a fixed URL,
 * and call invokes a method of its iflyapp bridge by reflection. The UserIflySetting singleton is
 * cleared first, so the settings start empty.
 */
package com.iflytek.login;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.logOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iflytek.base.SysCode;
import com.iflytek.home.ui.main.webview.WebviewNoTitleActivity;
import com.iflytek.storage.sp.UserIflySetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** After a logout the next user on the phone has settings of his own: the last user's cached app menu is not his. */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static WebviewNoTitleActivity appPage() {
        Intent open = new Intent().putExtra("url", "https://apps.example/portal/index.html").putExtra("appName", "门户");
        return Robolectric.buildActivity(WebviewNoTitleActivity.class, open).setup().get();
    }

    /**
     * Every argument is treated as a String, so the method is looked up with one String parameter
     * per argument; with no arguments the no-argument method is found. The main looper is idled
     * afterwards so work the bridge posts has run before the caller checks the page.
     */
    private static void call(WebviewNoTitleActivity page, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page.mWebview).getJavascriptInterface("iflyapp");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method call = bridge.getClass().getMethod(method, types);
        call.setAccessible(true);
        call.invoke(bridge, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNextUserDoesNotGetTheLastUsersMenu() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        // A new process has no user settings yet (an earlier test's login in this JVM made some).
        ReflectionHelpers.setStaticField(UserIflySetting.class, "mInstance", null);
        logIn("zhangsan", "Zs#2026pass");
        call(appPage(), "setCacheAuthAndAnnList", "{\"menu\":[\"薪酬查询\"]}");
        logOut();

        logIn("lisi", "Ls#2026pass");
        WebviewNoTitleActivity page = appPage();
        call(page, "getCacheAuthAndAnnList");
        // The assertion expects that, with nothing cached for this user, the bridge makes the page
        // call requestUserAuthAndAnnList() to load the list afresh.
        assertEquals("requestUserAuthAndAnnList()", shadowOf(page.mWebview).getLastEvaluatedJavascript());
    }
}
