package com.iflytek.iflyapp.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.iflytek.base.SysCode;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** After a login, the attendance task fetches the attendance user and stores its AuthID and UserID. */
@RunWith(RobolectricTestRunner.class)
public class KqLoginTaskTest {
    private StubServer server;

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

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void storesTheAttendanceIdsOfTheLoggedInUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.editPassword)).setText("Zs#2026pass");
        login.findViewById(R.id.btnLogin).performClick();
        RealmResults<UserInfo> users = Realm.getDefaultInstance().where(UserInfo.class).findAll();
        waitUntil(() -> users.size() > 0 && users.first().getToken() != null && !users.first().getToken().isEmpty());

        KqLoginTask.getInstance().onLogin(RuntimeEnvironment.getApplication(), null);
        waitUntil(() -> "s1001".equals(users.first().getSignUserId()));
        assertEquals("s1001", users.first().getSignUserId());
        assertEquals("a1001", users.first().getAuthID());
    }
}
