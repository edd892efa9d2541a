/*
 * Logs in against a stub server, opens the main activity and switches to the 我的 tab, then checks
 * the status bar colour. It then taps the name view and takes the activity that follows with next.
 * It waits with waitUntil until that activity shows the user's name. The login, shows and
 * waitUntil helpers are shared with the password test class.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import static cn.rongcloud.rce.kit.KitLogin.next;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.shows;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.base.SysCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.rce.kit.ui.MainActivity;
import stubserver.StubServer;

/** The personal centre (tab 我的) colours the status bar as it shows; tapping one's name opens one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappingTheNameOpensTheUsersProfile() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.rongcloud.rce.kit.R.id.rce_main_tab_me).performClick();
        // Drains the main looper so work posted by the tab switch runs before the colour is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getColor(com.iflytek.sign.R.color.status_color_user), main.getWindow().getStatusBarColor());
        main.findViewById(com.iflytek.sign.R.id.info).performClick();
        // The tap is expected to start another activity from main; that activity is the one
        // checked for the name.
        Activity profile = next(main);
        waitUntil(() -> shows(profile, "张三"));
        // Asserts the waited-for condition again, so the test fails here if the name is still not
        // shown.
        assertTrue(shows(profile, "张三"));
    }
}
