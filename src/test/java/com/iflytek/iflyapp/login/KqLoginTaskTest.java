/*
 * Logs in against a StubServer whose portal and sign addresses are set on SysCode and
 * SignApiFactory. It then polls the first stored UserInfo until the login chain has written a sign
 * user id, and checks that id and the auth id.
 */
package com.iflytek.iflyapp.login;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;

import com.iflytek.base.SysCode;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The login chain's attendance task asks the attendance server for the user's attendance ids on
 * the gateway's token and stores them on the user.
 */
@RunWith(RobolectricTestRunner.class)
public class KqLoginTaskTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Queried anew on each call rather than held, so each poll reads the first stored user as it
     * is at that moment.
     */
    private static UserInfo user() {
        return Realm.getDefaultInstance().where(UserInfo.class).findFirst();
    }

    @Test
    public void loginStoresTheAttendanceIdsOfTheUser() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        logIn("lisi", "Ls#2026pass");
        // Polls until the sign user id is set, so the assertions below do not race the attendance
        // task.
        waitUntil(() -> user().getSignUserId() != null);
        assertEquals("s1002", user().getSignUserId());
        assertEquals("a1002", user().getAuthID());
    }
}
