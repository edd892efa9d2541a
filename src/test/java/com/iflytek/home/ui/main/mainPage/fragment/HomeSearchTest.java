/*
 * Drives the home fragment's search bridge call against a stub gateway and checks the script the
 * page gets back. The stub server is started, the portal address is pointed at it and the user is
 * logged in before the fragment is attached, so the search runs with that login and address. The
 * answer arrives asynchronously, so the test polls the web view's last evaluated script.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * The home page's 114 search asks the gateway for staff by name and hands the answer to
 * the page. RyUtil's native library cannot load on the JVM; instrumented, its native call answers null.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    /**
     * Shared between the test and tearDown, which stops it after each run.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchAnswersThePageWithTheStaffFound() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ShadowWebView web = shadowOf(home.mWebview);
        Object bridge = web.getJavascriptInterface("iflyapp");
        bridge.getClass().getMethod("search114_UserInfo", String.class).invoke(bridge, "王五");
        // Polls for up to 500 rounds of 10 ms, about 5 s, and drains the main looper each round so
        // posted callbacks run; String.valueOf turns a script not yet set into the text null, so
        // the check stays false instead of throwing.
        for (int i = 0; i < 500 && !String.valueOf(web.getLastEvaluatedJavascript()).startsWith("get114InfoCallBack("); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String js = web.getLastEvaluatedJavascript();
        // The answer must contain E1003 and must not contain E1001, so a reply that also carries
        // that other code fails the test.
        assertTrue(js, js.startsWith("get114InfoCallBack(") && js.contains("\"empID\":\"E1003\"") && !js.contains("E1001"));
    }
}
