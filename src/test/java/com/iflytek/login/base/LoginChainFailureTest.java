/*
 * Stores a user with a token in Realm, removes App's own tasks from the LoginTaskManager singleton
 * and adds two Step tasks, a failing one before a succeeding one. onLoginSucceed on a fresh
 * LoginActivity must then return true while only the failing step has run, the stored token is
 * blanked and the activity finishes. The finally block removes both steps and closes the Realm so
 * later tests in the JVM see the chain without them.
 */
package com.iflytek.login.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.iflytek.device.VerifyDeviceTask;
import com.iflytek.iflyapp.login.RceLoginLoginTask;
import com.iflytek.iflyapp.login.SplashLoginTask;
import com.iflytek.login.LoginActivity;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A task that fails ends the login chain: the tasks after it do not run and the session is left (exit LOGIN_PROCESS). */
@RunWith(RobolectricTestRunner.class)
public class LoginChainFailureTest {

    /**
     * Static and shared by every Step, it records the order in which the chain ran them. Only this
     * class adds to it, and nothing clears it.
     */
    private static final List<String> ran = new ArrayList<>();

    static class Step implements LoginTask {
        private final boolean ok;

        Step(boolean ok) {
            this.ok = ok;
        }

        @Override public void onLoginStart(Context context) { }
        /**
         * Reports its result to the manager at once and returns true. Both steps pass the same
         * name, so only ok tells them apart in ran.
         */
        @Override public boolean onLogin(Context context, LoginTaskManager manager) {
            ran.add(ok ? "ok" : "fails");
            manager.onLoginResult(context, "step", ok, "Step");
            return true;
        }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) { }
        @Override public boolean onExit(Context context) { return false; }
        @Override public void onExitStart(Context context) { }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) { }
    }

    @Test
    public void aFailingTaskStopsTheChainAndLeavesTheSession() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("co-u3");
            user.setUserAccount("wangwu");
            user.setToken("token-3");
            r.copyToRealmOrUpdate(user);
        });
        LoginTaskManager manager = LoginTaskManager.getInstance();
        // Only this test's steps: App's own tasks (device check, overlay question, chat login) leave the chain.
        manager.removeTask(VerifyDeviceTask.getInstance());
        manager.removeTask(SplashLoginTask.getInstance());
        manager.removeTask(RceLoginLoginTask.getInstance());
        Step fails = new Step(false);
        Step next = new Step(true);
        // Added in this order, so the failure comes first and next runs only if the chain goes on
        // past it.
        manager.addTask(fails);
        manager.addTask(next);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertTrue(manager.onLoginSucceed(login));
            assertEquals(List.of("fails"), ran);
            assertEquals("", realm.where(UserInfo.class).findFirst().getToken());
            assertTrue(login.isFinishing());
        } finally {
            manager.removeTask(fails);
            manager.removeTask(next);
            realm.close();
        }
    }
}
