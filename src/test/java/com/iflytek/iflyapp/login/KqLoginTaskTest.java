package com.iflytek.iflyapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.iflytek.base.SysCode;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * After the gateway login, the attendance login task asks the attendance server for the user's
 * attendance ids on the gateway's token and stores them on the user.
 */
@RunWith(RobolectricTestRunner.class)
public class KqLoginTaskTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    private static UserInfo user() {
        return Realm.getDefaultInstance().where(UserInfo.class).findFirst();
    }

    @Test
    public void storesTheAttendanceIdsOfTheLoggedInUser() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText("lisi");
        ((EditText) login.findViewById(R.id.editPassword)).setText("Ls#2026pass");
        login.findViewById(R.id.btnLogin).performClick();
        assertNull(waitFor(KqLoginTaskTest::user).getSignUserId());

        KqLoginTask.getInstance().onLogin(RuntimeEnvironment.getApplication(), null);
        assertEquals("s1002", waitFor(() -> user().getSignUserId()));
        assertEquals("a1002", user().getAuthID());
    }
}
