package com.iflytek.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.base.SysCode;
import com.iflytek.login.LoginActivity;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J13: attendance chosen as the home app is what the next login brings back. */
@RunWith(RobolectricTestRunner.class)
public class DefaulyHomepageTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and returns the stored user's home app, once the login has stored a new token. */
    private static String logIn(String oldToken) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.iflytek.login.R.id.editUser)).setText("zhangsan");
        ((EditText) login.findViewById(com.iflytek.login.R.id.editPassword)).setText("Zs#2026pass");
        login.findViewById(com.iflytek.login.R.id.btnLogin).performClick();
        for (int i = 0; i < 500; i++) {
            UserInfo stored = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
            if (stored != null && !TextUtils.isEmpty(stored.getToken()) && !stored.getToken().equals(oldToken)) {
                return stored.getLoginApplication();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no login");
    }

    @Test
    public void chosenHomeAppComesBackWithTheNextLogin() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        assertEquals("10002", logIn(null));
        String token = Realm.getDefaultInstance().where(UserInfo.class).findFirst().getToken();

        DefaulyHomepage page = Robolectric.buildActivity(DefaulyHomepage.class).setup().get();
        ListView apps = page.findViewById(R.id.defaultHomepageListview);
        shadowOf(apps).performItemClick(0);
        page.findViewById(R.id.default_homepage_button).performClick();
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("10001", logIn(token));
    }
}
