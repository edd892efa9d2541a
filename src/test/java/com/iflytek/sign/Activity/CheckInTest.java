/*
 * Checks attendance against a StubServer. The sign screen is opened twice for the same logged-in
 * account at a point inside an area: the first submission must end with result code 1102 and a
 * ranking text, and the second with 1103. Then the location screen's right title button leads to
 * the show screen, whose post comes back numbered for the day.
 */
package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.sign.R;
import com.iflytek.storage.sp.UserIflySetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * At a point inside an attendance area the day's first check-in is the sign-in, ranked, and
 * the next one the sign-out; a note posted from the location screen comes back counted.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /**
     * Started by the test itself; tearDown stops it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper up to 500 times 10 ms apart, about five seconds, stopping once the
     * screen finishes; the shadow is returned either way, so a screen that never finishes fails
     * the caller's result-code assertion instead of hanging.
     */
    private static ShadowActivity waitForResult(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(activity);
    }

    /** What the location screen's sign button does: the point in the settings, then the screen. */
    private static SignWordActivity signScreen() {
        // Longitude and latitude are joined by an underscore in one setting string, with a type
        // setting stored beside it.
        UserIflySetting.getInstance().setSetting("LANLNG", "117.1378_31.8244");
        UserIflySetting.getInstance().setSetting("LANLNGTYPE", "6");
        // Both switches travel as intent extras: gifts off, the note field on.
        Intent intent = new Intent().putExtra("giftSwitch", false).putExtra("wordSwitch", true);
        return Robolectric.buildActivity(SignWordActivity.class, intent).setup().get();
    }

    @Test
    public void firstCheckInSignsInTheNextSignsOut() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        ChangePasswordTest.logIn("lisi", "Ls#2026pass");

        SignWordActivity in = signScreen();
        ((EditText) in.findViewById(R.id.signWordEdit)).setText("早上好");
        in.findViewById(R.id.signSureBtn).performClick();
        ShadowActivity result = waitForResult(in);
        // Sign-in comes back as 1102 and sign-out as 1103; CONTENT carries the rank text and OTHER
        // echoes the typed note.
        assertEquals(1102, result.getResultCode());
        assertEquals("您是今天第1位到达总部大楼的", result.getResultIntent().getStringExtra("CONTENT"));
        assertEquals("早上好", result.getResultIntent().getStringExtra("OTHER"));

        SignWordActivity out = signScreen();
        // The second submission on the same day, with no note typed, must come back as sign-out.
        out.findViewById(R.id.signSureBtn).performClick();
        assertEquals(1103, waitForResult(out).getResultCode());

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TextView shareButton = location.findViewById(R.id.mRightTextView);
        assertEquals("晒一晒", shareButton.getText().toString());
        // The right title button starts the show screen; its intent is read from the location
        // screen's shadow and built into a screen by hand.
        location.findViewById(R.id.mRightBtnView).performClick();
        Intent showIntent = shadowOf(location).getNextStartedActivity();
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, showIntent).setup().get();
        ((EditText) show.findViewById(R.id.showContentEdit)).setText("今天的工作完成了");
        show.findViewById(R.id.showSubmitBtn).performClick();
        result = waitForResult(show);
        assertEquals(ShowActivity.RESULT_SHOWN, result.getResultCode());
        // The returned text prefixes the post with its count for the day.
        assertEquals("今天第1条：今天的工作完成了", result.getResultIntent().getStringExtra("CONTENT"));
    }
}
