/*
 * Exercises face and voiceprint enrollment against a StubServer, starting each test from a
 * logged-in account whose user ID is saved under the USERSIGNID setting. Each registration screen
 * is opened with a referrer extra and driven, then the registration flags the server recorded are
 * checked. One test follows the location screen's collection prompt into face registration and
 * checks the prompt is gone after that screen resumes. The voice tests replace the microphone
 * through ShadowAudioRecord, and tearDown clears it so no source is left for later tests.
 */
package com.iflytek.sign.Activity;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.shows;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;

import io.realm.Realm;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.StubServer;

/**
 * Face and voiceprint registration enroll with the biometric cloud and report it to the
 * attendance server (Client002), which the location screen's collection prompt asks (B100000016).
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricRegisterTest {
    private StubServer server;

    @Before
    public void logInToTheServers() throws Exception {
        // The portal and sign base addresses are static fields; setting both before logging in
        // sends the screens' requests to this server.
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        logIn("zhangsan", "Zs#2026pass");
        // What the end of the login chain records (LoginTaskManager.onLoginResult).
        UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
        // findFirst returns null if the login stored no user; this line would then throw and the
        // test would fail in setup.
        UserIflySetting.getInstance().setSetting("USERSIGNID", user.getUserID());
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Builds an explicit intent for the given screen; the location test copies its extras onto the
     * intent that screen started, so that face screen gets the referrer too.
     */
    private static Intent open(Class<?> screen) {
        // The system gives a started screen its referrer; FaceRegisterActivity logs it.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.iflytek.iflyapp"));
    }

    @Test
    public void facePhotoIsEnrolledAndReported() throws Exception {
        FaceRegisterActivity face = Robolectric.buildActivity(FaceRegisterActivity.class, open(FaceRegisterActivity.class)).setup().get();
        // The assertion after the wait fails the test if the wait ended without the screen
        // finishing.
        face.findViewById(R.id.cameraButton).performClick();
        waitUntil(face::isFinishing);
        assertTrue(face.isFinishing());
        // The face entry must be exactly Boolean.TRUE, so a missing entry, read as null, fails
        // too.
        assertEquals(Boolean.TRUE, server.registrationsOf("zhangsan").get("face"));
        // The enrolled photo is also kept on disk, named after the account, under SysCode's image
        // path.
        assertTrue(new File(SysCode.IFLYSSEPLATFORM_IMG_PATH, "zhangsan.jpg").isFile());
    }

    @Test
    public void theLocationScreenAsksForTheFaceUntilItIsRegistered() throws Exception {
        ActivityController<LocationActivity> location = Robolectric.buildActivity(LocationActivity.class).setup();
        // The tip is read from resources, so the check follows whatever the string resource holds.
        String tip = location.get().getString(R.string.first_attendance_collection_tip);
        waitUntil(() -> shows(location.get(), tip));
        ((CheckBox) location.get().findViewById(R.id.agree_attendance_collection_box)).setChecked(true);
        // The consent box is ticked on the line above before the action, found by its label text,
        // is clicked.
        findText(location.get().getWindow().getDecorView(), location.get().getString(R.string.action_attendance_collection)).performClick();
        // Robolectric records the start instead of launching it, so the intent is taken from the
        // application's shadow and built into a screen by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // putExtras copies the referrer extra from open() onto the started intent, keeping its
        // target and its own extras.
        FaceRegisterActivity face = Robolectric.buildActivity(FaceRegisterActivity.class,
                next.putExtras(open(FaceRegisterActivity.class))).setup().get();
        face.findViewById(R.id.cameraButton).performClick();
        waitUntil(face::isFinishing);

        // Pausing and resuming gives the location screen a chance to ask the server again; the
        // loop then idles the looper 100 times 10 ms apart, about one second, because the final
        // assertion checks for absence and cannot be waited on.
        location.pause().resume();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(shows(location.get(), tip));
    }

    @Test
    public void theVoiceScreenLeftAsItOpensClosesQuietly() throws Exception {
        ActivityController<VoiceRegisterActivity> voice = Robolectric.buildActivity(VoiceRegisterActivity.class, open(VoiceRegisterActivity.class)).setup();
        voice.get().findViewById(R.id.mLeftBtnView).performClick();
        assertTrue(voice.get().isFinishing());
        voice.pause().stop().destroy();
        // the password download that the screen schedules as it opens is due now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passes only if the delayed work, run after destroy, throws nothing and the screen stays
        // destroyed.
        assertTrue(voice.get().isDestroyed());
    }

    @Test
    public void threeReadNumbersEnrollTheVoiceprint() throws Exception {
        // A microphone delivering 40 ms of sound per read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read takes 40 ms, so one round of about 200 ms of holding gives the
                // recorder roughly five reads.
                SystemClock.sleep(40);
                for (int i = offset; i < offset + size; i++) {
                    // Fills the buffer with a repeating pattern so the audio is not silence; index
                    // 40 gives 280, stored as 24 after the byte cast.
                    data[i] = (byte) (i * 7);
                }
                // Returning size reports a full buffer on every read.
                return size;
            }
        });
        VoiceRegisterActivity voice = Robolectric.buildActivity(VoiceRegisterActivity.class, open(VoiceRegisterActivity.class)).setup().get();
        // Advancing the clock a second lets the work scheduled on opening run; the prompt must
        // then show two four-digit groups separated by two spaces, such as 1234  5678.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView number = voice.findViewById(R.id.vocalEdtResult);
        assertTrue(number.getText().toString().matches("\\d{4}  \\d{4}"));

        View talk = voice.findViewById(R.id.btnVocalPressToTalk);
        // Three press-and-release rounds, one per number read; each holds the button for 20 idles
        // 10 ms apart while the source above supplies audio.
        for (int round = 0; round < 3; round++) {
            long now = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Releasing ends the round; the idle after it lets the screen handle the release
            // before the next press.
            talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits for both the server flag and the success layout, since the server record and the
        // on-screen result can arrive at different moments.
        waitUntil(() -> Boolean.TRUE.equals(server.registrationsOf("zhangsan").get("voice"))
                && voice.findViewById(R.id.registerVoiceSuccLayout).getVisibility() == View.VISIBLE);
        assertEquals(Boolean.TRUE, server.registrationsOf("zhangsan").get("voice"));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.registerVoiceSuccLayout).getVisibility());
        assertEquals("恭喜你！声纹采集通过！", ((TextView) voice.findViewById(R.id.voiceRegTextView)).getText().toString());
    }
}
