/*
 * Drives LoginActivity under Robolectric against a StubServer whose portal URL goes into
 * SysCode.PROTAL_IP before each test, and the server is stopped after it. A wrong password is
 * submitted first, and the test polls until the verification layout shows, checking that no
 * UserInfo was stored in Realm. It then fills in the picture code from CodeUtils, submits the
 * correct password and polls the live UserInfo results.
 */
package com.iflytek.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.iflytek.base.SysCode;
import com.iflytek.login.view.CodeUtils;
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

import stubserver.StubServer;

/**
 * Logging in on the login screen against the gateway stand-in: a wrong password is refused and the
 * picture code appears; with the code and the right password the user is stored with the session
 * token and the password typed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round idles the main looper so posted UI work runs, then sleeps 10 ms so replies from
     * other threads can arrive. It stops after at most 500 rounds and returns quietly on timeout,
     * leaving the failure to the assertions that follow.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void wrongPasswordShowsTheCodeThenCodeAndRightPasswordLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.editPassword);
        ((EditText) login.findViewById(R.id.editUser)).setText("zhangsan");
        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        View codeLayout = login.findViewById(R.id.verification_layout);
        waitUntil(() -> codeLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, codeLayout.getVisibility());
        assertEquals(0, Realm.getDefaultInstance().where(UserInfo.class).findAll().size());

        password.setText("Zs#2026pass");
        ((EditText) login.findViewById(R.id.verification_edit)).setText(CodeUtils.getInstance().getCode());
        login.findViewById(R.id.btnLogin).performClick();
        RealmResults<UserInfo> users = Realm.getDefaultInstance().where(UserInfo.class).findAll();
        // Waits on the stored password too, not only on a row existing, so the assertions read the
        // record written by this second login.
        waitUntil(() -> users.size() > 0 && "Zs#2026pass".equals(users.first().getPwd()));
        UserInfo user = users.first();
        assertEquals("u1001", user.getUserID());
        assertEquals("研发部", user.getUserDept());
        assertEquals("Zs#2026pass", user.getPwd());
        // Only the token's form is checked: exactly 32 lowercase hex characters.
        assertTrue(user.getToken().matches("[0-9a-f]{32}"));
    }
}
