package com.iflytek.login;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.sign.util.CheckRegAttendanceInfoUtil;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;

import cn.rongcloud.rce.lib.CacheTask;
import io.realm.Realm;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Put out of the app because the account logged in on another phone (whose chat client puts the
 * app's off), the login screen asks the gateway why, shows the notice and forgets the stored user.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineNoticeTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String notice(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("您的账号于")) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = notice(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loginOnAnotherPhoneIsNoticedAndTheUserForgotten() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("wangwu", "Ww#2026pass");
        UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
        // The same account's login on another phone registers that phone with the gateway.
        UserIflySetting.getInstance().setSetting("setting_device_id", "other-phone");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new CheckRegAttendanceInfoUtil(first, user.getUserAccount(), user.getToken(), "B100010058", user).onCreate();

        // Its chat connects too: the app's chat is put off and the app signs out to the login screen.
        RongIMClient other = RongIMClient.connectOtherClient(CacheTask.getInstance().getToken(), null);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent signedOut = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        other.logout();
        assertEquals("1", signedOut.getStringExtra(LoginActivity.INTENT_ACTION_KEY));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signedOut).setup().get();
        waitUntil(() -> notice(login.getWindow().getDecorView()) != null);
        assertTrue(notice(login.getWindow().getDecorView()).contains("在另一台设备"));
        assertEquals(0, Realm.getDefaultInstance().where(UserInfo.class).findAll().size());
        // Logging in again leaves the lib and the chat logged in, as the other tests leave them.
        logIn("wangwu", "Ww#2026pass");
    }
}
