package com.iflytek.findpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.LoginInfo;

import com.iflytek.base.SysCode;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Changing the password from the settings: a wrong current password is refused on the check
 * screen; the right one leads to the new password, which the next login takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Follows the login chain started on this login screen until it closes the screen, answering
     * "关闭" to its overlay question (asked on the first start of a version) as a user would;
     * returns the screen the chain opened, taken from the started ones so that the caller's next
     * started screen is its own.
     */
    public static Intent followLoginChain(Activity login) throws InterruptedException {
        String question = login.getString(com.iflytek.iflyapp.R.string.rce_float_window_permission_content);
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && question.equals(shadowOf(dialog).getMessage().toString())) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            return login.isFinishing();
        });
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Logs in on the login screen, follows the login chain and waits until the user is stored with
     * this password, the chat connection is reported and the lib's requests are answered: what this
     * login starts ends in the test that logged in, not in a later one.
     */
    public static void logIn(String account, String password) throws InterruptedException {
        final boolean[] connected = new boolean[1];
        AuthTask.LoginStateObserver observer = new AuthTask.LoginStateObserver() {
            public void onLoginSuccess() { }
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) { }
            public void onConnectSuccess() { connected[0] = true; }
            public void onReLogin(ITask.ReLoginType reLoginType) { }
            public void onInactive() { }
        };
        AuthTask.getInstance().addLoginStateObserver(observer);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.iflytek.login.R.id.editUser)).setText(account);
        ((EditText) login.findViewById(com.iflytek.login.R.id.editPassword)).setText(password);
        login.findViewById(com.iflytek.login.R.id.btnLogin).performClick();
        followLoginChain(login);
        waitUntil(() -> {
            UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
            return user != null && password.equals(user.getPwd());
        });
        waitUntil(() -> connected[0]);
        AuthTask.getInstance().removeLoginStateObserver(observer);
        try {
            LibSession.settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs the user out as the app's exit does, and waits until the logout that it sends on (two
     * requests, then the session cleared) has ended, as it would before the next user has typed.
     */
    public static void logOut() throws Exception {
        LoginTaskManager.getInstance().exit(ExitReason.NORMAL);
        LibSession.settle();
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wrongCurrentPasswordIsRefusedRightOneSetsTheNewOneForTheNextLogin() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");

        // The settings' "修改密码" opens "/iflyapp/OldPassWord" with no extras (no route table is loaded here).
        OldPassWordActivity old = Robolectric.buildActivity(OldPassWordActivity.class).setup().get();
        EditText current = old.findViewById(R.id.resetoldpassword);
        current.setText("Zs#2025pass");
        old.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> shows(old, "密码错误"));
        assertTrue(shows(old, "密码错误"));
        assertEquals("", current.getText().toString());

        current.setText("Zs#2026pass");
        old.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> shadowOf(old).peekNextStartedActivity() != null);
        SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class,
                shadowOf(old).getNextStartedActivity()).setup().get();
        ((EditText) set.findViewById(R.id.resetfirstnewpassword)).setText("Zs#2027pass");
        ((EditText) set.findViewById(R.id.resetsecondnewpassword)).setText("Zs#2027pass");
        set.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("新密码将于15分钟后生效，请耐心等待", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        logIn("zhangsan", "Zs#2027pass");
        assertEquals("Zs#2027pass", Realm.getDefaultInstance().where(UserInfo.class).findFirst().getPwd());
    }
}
