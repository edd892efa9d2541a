/*
 * Robolectric tests drive SetGestureLockActivity in set, repeat and global-lock modes by sending
 * touch events to its PatternLockerView and reading its notice and tip texts. Each test first
 * stores a user in Realm, and GestureManager's singleton holds the stored gesture, the remaining
 * tries and the open flag; tests set these before opening the screen. The mode goes in through the
 * INTENT_FLAG_MODE_CHECK extra. The last test moves AboutActivity through pause, stop, restart and
 * resume to trigger the check that starts the lock screen.
 */
package com.iflytek.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.ihsg.patternlocker.PatternLockerView;
import com.iflytek.sign.Activity.AboutActivity;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The gesture lock screen: the rules for drawing a new gesture and for confirming the stored one;
 * the global check when the app comes back to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class SetGestureLockActivityTest {

    @Before
    public void storeUser() {
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("u1001");
            user.setUserAccount("zhangsan");
            user.setToken("token-1");
            r.copyToRealmOrUpdate(user);
        });
    }

    private static SetGestureLockActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetGestureLockActivity.class)
                .putExtra(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, mode);
        return Robolectric.buildActivity(SetGestureLockActivity.class, intent).setup().get();
    }

    /** Draws through the given cells (0..8, row by row) on the 3x3 grid. */
    private static void draw(SetGestureLockActivity activity, int... cells) {
        PatternLockerView lock = activity.findViewById(R.id.patternLockView);
        // Without a layout the view has no size; at 300 by 300 each cell is a 100 px square.
        lock.layout(0, 0, 300, 300);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * 100, y = (cells[i] / 3 + 0.5f) * 100;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // For draw(0, 1, 2, 5) this sends DOWN at (50, 50), then MOVE at (150, 50), (250, 50)
            // and (250, 150).
            lock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        // The UP repeats the last cell's point so the pattern ends where the last MOVE left it.
        int last = cells[cells.length - 1];
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                (last % 3 + 0.5f) * 100, (last / 3 + 0.5f) * 100, 0));
    }

    private static String text(SetGestureLockActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newGestureNeedsFourPointsAndTheSameSecondDraw() {
        SetGestureLockActivity activity = open(SetGestureLockActivity.INTENT_ACTION_MODE_SET);
        // Three cells are below the minimum of four, so the draw is refused and nothing is kept.
        draw(activity, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(activity, R.id.noticeText));

        // Four cells are accepted as the first draw; the tip asks for the second and the error
        // notice is cleared.
        draw(activity, 0, 1, 2, 5);
        assertEquals("请再次绘制解锁图案", text(activity, R.id.tip2Text));
        assertEquals("", text(activity, R.id.noticeText));

        // Cell 4 instead of 5 makes the second draw differ, so it is refused and the screen stays
        // open.
        draw(activity, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", text(activity, R.id.noticeText));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmingTheStoredGestureCountsDownThenSendsToThePasswordCheck() {
        GestureManager.getInstance().setGesturePasswordStr("0125");
        // Five tries are allowed; each wrong draw below takes one, so 5 becomes 4 and then 0.
        GestureManager.getInstance().setGestureCheckCountForRepeat(5);
        SetGestureLockActivity activity = open(SetGestureLockActivity.INTENT_ACTION_MODE_REPEAT);
        draw(activity, 0, 1, 2, 4);
        assertEquals("密码错误，还可以再输入4次", text(activity, R.id.noticeText));
        assertEquals(4, GestureManager.getInstance().getGestureCheckCountForRepeat());
        // Four more wrong draws use up the remaining four tries.
        for (int i = 0; i < 4; i++) {
            draw(activity, 3, 4, 5, 8);
        }
        assertEquals(0, GestureManager.getInstance().getGestureCheckCountForRepeat());
        // The toast is posted to the main looper, so idling shows it before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The app's toast uses its own layout from the login module, so the text is read from that
        // layout's message view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iflytek.login.R.id.message);
        assertEquals(activity.getString(R.string.gesture_error_5_tip), toast.getText().toString());

        // A fresh screen with the correct gesture finishes and shows no error, even with no tries
        // left.
        SetGestureLockActivity again = open(SetGestureLockActivity.INTENT_ACTION_MODE_REPEAT);
        draw(again, 0, 1, 2, 5);
        assertEquals("", text(again, R.id.noticeText));
        assertTrue(again.isFinishing());
    }

    @Test
    public void comingBackToTheForegroundAsksForTheGesture() {
        GestureManager.getInstance().setGesturePasswordStr("0125");
        GestureManager.getInstance().setGestureOpen(true);
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        // Right after setup nothing has been started, so the check does not fire on the first
        // open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        screen.pause().stop().restart().resume();
        // The lock screen is started on the application, not on AboutActivity, so it is read from
        // the application's shadow.
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetGestureLockActivity.INTENT_ACTION_MODE_GLOBAL_LOCK, lock.getIntExtra(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, -1));
        SetGestureLockActivity activity = Robolectric.buildActivity(SetGestureLockActivity.class, lock).setup().get();
        draw(activity, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        // A successful unlock sets CheckGestureUtil.last_time, which starts at zero or below.
        assertTrue(CheckGestureUtil.last_time > 0);
    }
}
