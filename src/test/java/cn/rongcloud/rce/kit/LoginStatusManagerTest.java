package cn.rongcloud.rce.kit;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.base.SysCode;
import com.iflytek.login.LoginActivity;
import com.iflytek.setting.SettingSecondPageActivity;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.ui.SetNotificationActivity;
import cn.rongcloud.rce.lib.CacheTask;
import io.rong.imlib.RongIMClient;
import stubserver.StubServer;

/**
 * The app server forgets the session (it restarted): the next call of the lib hears "not logged
 * in", the kit prompts that the login expired, and OK signs the user out to the login screen,
 * where the user logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStatusManagerTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static AlertDialog prompt(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
    }

    @Test
    public void anExpiredLoginIsPromptedAndOkSignsOutToTheLoginScreen() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("snshen", "Sj#2026pass");
        SettingSecondPageActivity settings = Robolectric.buildActivity(SettingSecondPageActivity.class).setup().get();
        server.stop();
        server = StubServer.start();

        settings.findViewById(com.iflytek.sign.R.id.notification_layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SetNotificationActivity screen = Robolectric.buildActivity(SetNotificationActivity.class, intent).setup().get();
        String expired = screen.getString(R.string.rce_login_expired);
        waitUntil(() -> prompt(expired) != null);
        assertSame(screen, ((ContextWrapper) prompt(expired).getContext()).getBaseContext());
        prompt(expired).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Realm.getDefaultInstance().where(UserInfo.class).findFirst().getToken());
        assertNull(CacheTask.getInstance().getToken());

        // Logging in again on the login screen gets past the sign-out's last request (the logout,
        // which would otherwise end in the next test's lib) and leaves the lib and the chat
        // service logged in, as the other tests leave them.
        logIn("snshen", "Sj#2026pass");
        waitUntil(() -> "sn-u2".equals(RongIMClient.getInstance().getCurrentUserId()));
        assertEquals("sn-u2", RongIMClient.getInstance().getCurrentUserId());
    }
}
