/*
 * Seeds a stored user, a per-account settings store and the device-verified and gesture flags,
 * then reshapes the shared LoginTaskManager singleton so its login chain is the device check
 * followed by a recording LastTask, with GestureExitTask as an exit task. Login is driven from a
 * real LoginActivity, and the test checks that the chain ran, the screen finished and the user's
 * ID was written to the settings. Exit is then called and must clear the stored token, the device
 * flag and the gesture password. The finally block takes the added login tasks off the singleton
 * again, because the manager outlives this test.
 */
package com.iflytek.login.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.iflytek.device.DeviceVerifyManager;
import com.iflytek.device.VerifyDeviceTask;
import com.iflytek.gesture.GestureExitTask;
import com.iflytek.gesture.GestureManager;
import com.iflytek.iflyapp.login.RceLoginLoginTask;
import com.iflytek.iflyapp.login.SplashLoginTask;
import com.iflytek.login.LoginActivity;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login chain runs its tasks in order and finishes the login screen; exit clears the session.
 * (The app's own splash and chat-login tasks are taken out: this chain is the device check and one task.)
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskManagerTest {

    /**
     * Records each LastTask.onLogin call; static so the nested static task class can reach it, and
     * read by the test to count how often the chain reached the last task.
     */
    private static final List<String> ran = new ArrayList<>();

    /** A second task after the device check, recording when it runs. */
    static class LastTask implements LoginTask {
        @Override public void onLoginStart(Context context) { }
        /**
         * Records the call first, then reports a successful result to the manager under the tag
         * "LastTask", so the manager learns the chain's last step finished.
         */
        @Override public boolean onLogin(Context context, LoginTaskManager manager) {
            ran.add("LastTask");
            manager.onLoginResult(context, "done", true, "LastTask");
            return true;
        }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) { }
        @Override public boolean onExit(Context context) { return false; }
        @Override public void onExitStart(Context context) { }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) { }
    }

    @Test
    public void verifiedDeviceChainCompletesThenExitClearsTokenDeviceFlagAndGesture() {
        Realm realm = Realm.getDefaultInstance();
        // Writes user 10086 / zhangsan with token "token-1"; copyToRealmOrUpdate replaces a stored
        // user with the same primary key instead of failing on a duplicate, so repeated runs start
        // from the same record.
        realm.executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("10086");
            user.setUserAccount("zhangsan");
            user.setToken("token-1");
            r.copyToRealmOrUpdate(user);
        });
        // The settings store is created for the account before login runs, since the assertion on
        // "USERSIGNID" reads it through getInstance().
        UserIflySetting.createInstance(RuntimeEnvironment.getApplication(), "zhangsan");
        // Both flags start set so that the checks after exit show they were cleared rather than
        // never set.
        DeviceVerifyManager.getInstance().setIsDeviceVerified(true);
        GestureManager.getInstance().setGesturePasswordStr("01258");

        LoginTaskManager manager = LoginTaskManager.getInstance();
        LastTask last = new LastTask();
        GestureExitTask gestureExit = GestureExitTask.getInstance();
        // Removing the app's own tasks leaves only the two tasks added below in the chain, so the
        // count of recorded runs depends on them alone.
        manager.removeTask(SplashLoginTask.getInstance());
        manager.removeTask(RceLoginLoginTask.getInstance());
        manager.addTask(VerifyDeviceTask.getInstance());
        manager.addTask(last);
        manager.addExitTask(gestureExit);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // ran.size() of 1 means LastTask's onLogin ran exactly once, after the device check
            // let the chain continue.
            assertTrue(manager.onLoginSucceed(login));
            assertEquals(1, ran.size());
            assertTrue(login.isFinishing());
            assertEquals(2, manager.getLoginType());
            assertEquals("10086", UserIflySetting.getInstance().getString("USERSIGNID"));

            // Exit with the normal reason must blank the token to "" in the stored user, clear the
            // device flag and empty the gesture password.
            manager.exit(ExitReason.NORMAL);
            assertEquals("", realm.where(UserInfo.class).findFirst().getToken());
            assertFalse(DeviceVerifyManager.getInstance().getIsDeviceVerified());
            assertEquals("", GestureManager.getInstance().getGesturePasswordStr());
        } finally {
            // Cleanup runs even when an assertion fails, so the singleton does not keep these
            // tasks for the next test; the Realm instance opened above is closed here too.
            manager.removeTask(VerifyDeviceTask.getInstance());
            manager.removeTask(last);
            realm.close();
        }
    }
}
