/*
 * Against a stub server, a logged-in user draws a gesture twice in set mode, turns on the gesture
 * switch in the settings screen, and then has the gesture brought back from the server.
 * GestureManager's singleton state links the steps: the test clears the open flag and the stored
 * gesture locally, so only the server can restore them. CheckRegAttendanceInfoUtil is run by hand
 * on a fresh settings screen to trigger that restore. The final value must equal the gesture drawn
 * at the start, so the earlier steps must have stored it on the server.
 */
package com.iflytek.gesture;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;

import com.github.ihsg.patternlocker.PatternLockerView;
import com.iflytek.base.SysCode;
import com.iflytek.setting.SettingSecondPageActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.util.CheckRegAttendanceInfoUtil;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The gesture lock on the server: a gesture drawn twice is stored there, the settings switch turns
 * the lock on there and shows it on again on the next visit, and the gesture comes back from there
 * when it is missing on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureServerTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends cells.length + 1 events: DOWN on the first cell, MOVE on each later cell, and a final
     * UP that repeats the last cell through Math.min. The view is laid out at 300 by 300, so each
     * cell is 100 px and its centre is at ((cell % 3) + 0.5) * 100, ((cell / 3) + 0.5) * 100; cell
     * 5 is at (250, 150).
     */
    private static void draw(SetGestureLockActivity activity, int... cells) {
        PatternLockerView lock = activity.findViewById(R.id.patternLockView);
        lock.layout(0, 0, 300, 300);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (cell % 3 + 0.5f) * 100, (cell / 3 + 0.5f) * 100, 0));
        }
    }

    @Test
    public void gestureAndSwitchAreKeptOnTheServer() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        SettingSecondPageActivity settings = Robolectric.buildActivity(SettingSecondPageActivity.class).setup().get();
        Switch lockSwitch = settings.findViewById(R.id.gesturePasswordSwitch);

        Intent set = new Intent(RuntimeEnvironment.getApplication(), SetGestureLockActivity.class)
                .putExtra(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, SetGestureLockActivity.INTENT_ACTION_MODE_SET);
        SetGestureLockActivity lock = Robolectric.buildActivity(SetGestureLockActivity.class, set).setup().get();
        draw(lock, 0, 1, 2, 5);
        // The second, identical draw confirms the first, and the screen then stores the gesture
        // and finishes.
        draw(lock, 0, 1, 2, 5);
        waitUntil(lock::isFinishing);
        assertTrue(lock.isFinishing());

        lockSwitch.performClick();
        // The switch's change goes through the server, so the test waits for the local flag the
        // answer sets.
        waitUntil(() -> GestureManager.getInstance().isGestureOpen());
        assertTrue(lockSwitch.isChecked());

        // Clearing the local state stands for a phone without the gesture; the server is the only
        // source left.
        GestureManager.getInstance().setGestureOpen(false);
        GestureManager.getInstance().setGesturePasswordStr("");
        SettingSecondPageActivity again = Robolectric.buildActivity(SettingSecondPageActivity.class).setup().get();
        Switch againSwitch = again.findViewById(R.id.gesturePasswordSwitch);
        UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
        // Run directly on the new screen with the stored user's account and token, it asks the
        // server and updates the screen and GestureManager.
        new CheckRegAttendanceInfoUtil(again, user.getUserAccount(), user.getToken(), "B100010058", user).onCreate();
        // Both the switch and the gesture string arrive from the server's answer, so the test
        // waits for both.
        waitUntil(() -> againSwitch.isChecked() && !GestureManager.getInstance().getGesturePasswordStr().isEmpty());
        assertTrue(againSwitch.isChecked());
        // "0125" is the cells 0, 1, 2 and 5 drawn above, written one digit per cell.
        assertEquals("0125", GestureManager.getInstance().getGesturePasswordStr());
    }
}
