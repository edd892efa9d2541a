/*
 * Tests the location screen after logging in against a StubServer, with the GPS provider off.
 * Fixes are fed straight into the screen's location listener, and the result text, the refresh
 * spinner's animation and the shown dialogs are read back. setUp builds one screen per test, and
 * changing the static SIGN_IP between fixes makes single position reports fail or succeed.
 */
package com.iflytek.sign.Activity;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.iflytek.base.SysCode;
import com.iflytek.home.view.LocationLawDialog;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.sign.R;
import com.iflytek.sign.view.CustomDialog;
import com.iflytek.sign.view.LocationCustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The location tab's position check: the GPS reminder of an out-of-range position is shown once
 * however often the check runs; a lone failed report after a recovered one is retried quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {
    /**
     * The result text while a position is pending, led by two newlines; comparing against it tells
     * whether a check is still open.
     */
    private static final String LOCATING = "\n\n正在获取位置中...";
    private StubServer server;
    private LocationActivity screen;
    private TextView result;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        logIn("lisi", "Ls#2026pass");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is switched off before the screen is built, so the screen starts with GPS
        // already off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        result = screen.findViewById(R.id.location_result_textView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A fix from the location service, as it reaches the screen's listener. */
    private void locate(double lng, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setAccuracy(30);
        // Calls the screen's listener directly on the test thread, so each fix arrives at once and
        // in the order the test chooses.
        screen.locationListener.onLocationChanged(fix);
    }

    /** The confirm dialogs built with no layout, or with a theme alone, show the plain confirm/cancel dialog. */
    @Test
    public void confirmDialogsBuiltWithoutALayoutShowTheirButtons() {
        // One dialog of each kind built with no layout, plus a LocationLawDialog built with a
        // style only; each must have a confirm button once shown.
        Dialog[] dialogs = {new CustomDialog(screen), new LocationLawDialog(screen), new LocationLawDialog(screen, R.style.dialogStyle)};
        for (Dialog dialog : dialogs) {
            dialog.show();
            assertNotNull(dialog.findViewById(R.id.confirm_btn));
        }
    }

    @Test
    public void anOutOfRangeReminderIsShownOnce() throws Exception {
        // Two refresh rounds at the same outside point; each must reset the text to LOCATING and
        // then reach the out-of-range message.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.refresh_location_btn).performClick();
            assertEquals(LOCATING, result.getText().toString());
            locate(117.30, 31.90);
            waitUntil(() -> result.getText().toString().startsWith("您目前不在打卡范围内"));
        }
        int shown = 0;
        // Counts LocationCustomDialog instances still showing among all dialogs shown in this
        // test; two rounds must leave exactly one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog instanceof LocationCustomDialog && dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aLoneFailedReportAfterARecoveryIsRetried() throws Exception {
        View spinner = screen.findViewById(R.id.refresh_location_img);
        // Kept so the working address can be restored between reports.
        String reachable = SignApiFactory.SIGN_IP;
        // The attendance server is unreachable for one report, then answers again.
        SignApiFactory.SIGN_IP = "http://127.0.0.1:9/";
        // The spinner's current animation object is remembered; any other object, or null, later
        // marks the failed report as handled.
        Object locating = spinner.getAnimation();
        locate(117.1378, 31.8244);
        waitUntil(() -> spinner.getAnimation() != locating);
        // With the server reachable again, the next fix is reported and the result text leaves
        // LOCATING.
        SignApiFactory.SIGN_IP = reachable;
        locate(117.1378, 31.8244);
        waitUntil(() -> !result.getText().toString().equals(LOCATING));

        // Later the position is checked again and its report is lost once more.
        SignApiFactory.SIGN_IP = "http://127.0.0.1:9/";
        screen.findViewById(R.id.refresh_location_btn).performClick();
        // The refresh sets up a new spinner state, remembered the same way.
        Object relocating = spinner.getAnimation();
        locate(117.1378, 31.8244);
        // Waits for either the spinner or the text to change, then requires the text still to read
        // LOCATING: the lone failure after a recovery is retried without showing an error.
        waitUntil(() -> spinner.getAnimation() != relocating || !result.getText().toString().equals(LOCATING));
        assertEquals(LOCATING, result.getText().toString());
    }
}
