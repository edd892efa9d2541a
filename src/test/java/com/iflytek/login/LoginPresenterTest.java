package com.iflytek.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.iflytek.base.SysCode;
import com.iflytek.login.view.CodeUtils;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Logging in through the login presenter against the gateway stand-in: a wrong password is refused
 * with a picture code, which the next login must carry; the right one stores the user and the
 * session token.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    private StubServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** The login screen's part that the presenter talks to. */
    public static class Screen extends Activity implements LoginContract.View {
        List<String> events;

        @Override
        public void loginSuccess() {
            events.add("loginSuccess");
        }

        @Override
        public void signSuccess() {
        }

        @Override
        public void signFaild() {
        }

        @Override
        public void showMsg(String msg) {
        }

        @Override
        public void showVCodeLayout(Bitmap bitmap) {
            events.add("code " + CodeUtils.getInstance().getCode());
        }

        @Override
        public boolean createUserIflySetting(String userAccount) {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void wrongPasswordAsksForACodeThenTheRightOneLogsIn() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.events = events;
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(screen);

        presenter.login("zhangsan", "wrong");
        waitFor(1);
        assertTrue(events.toString(), events.get(0).startsWith("code "));
        String code = events.get(0).substring(5);

        presenter.login("zhangsan", "Zs#2026pass", code);
        waitFor(2);
        assertEquals("loginSuccess", events.get(1));
        UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findAll().first();
        assertEquals("u1001", user.getUserID());
        assertEquals("研发部", user.getUserDept());
        assertEquals(32, user.getToken().length());
    }
}
