/*
 * Logs in against the stub server and checks the home page stored on the user record. It then
 * picks the first entry on the settings screen and saves it. After a second login it expects the
 * record to carry the new choice, since the Realm user record is the state both logins write.
 */
package com.iflytek.sign;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

/** The default home page chosen in the settings is kept on the gateway: the next login brings it. */
@RunWith(RobolectricTestRunner.class)
public class DefaulyHomepageTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first UserInfo in the default Realm, which is the record a login stores.
     */
    private static UserInfo user() {
        return Realm.getDefaultInstance().where(UserInfo.class).findFirst();
    }

    @Test
    public void chosenHomePageComesWithTheNextLogin() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        assertEquals("10002", user().getLoginApplication());
        DefaulyHomepage homepage = Robolectric.buildActivity(DefaulyHomepage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = homepage.findViewById(R.id.defaultHomepageListview);
        // Takes item 0, and the test expects that choice to come back as 10001.
        shadowOf(apps).performItemClick(0);
        homepage.findViewById(R.id.default_homepage_button).performClick();
        waitUntil(homepage::isFinishing);

        // The old token lets the wait tell when the second login has rewritten the record, and
        // only then is the home page compared.
        String token = user().getToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.iflytek.login.R.id.editPassword)).setText("Zs#2026pass");
        login.findViewById(com.iflytek.login.R.id.btnLogin).performClick();
        waitUntil(() -> !token.equals(user().getToken()));
        assertEquals("10001", user().getLoginApplication());
    }
}
