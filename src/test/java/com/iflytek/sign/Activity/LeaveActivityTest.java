/*
 * Tests the leave form's local checks. A user is stored in Realm, the form is opened and field
 * texts are set directly; the submit button's refusal is read from the latest toast. A second test
 * confirms both time pickers without turning them. It checks that the start field then holds
 * today's date and the end fields keep the values they had before their picker opened.
 */
package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The leave form compares the times only when start and end fall on the same day; times
 * confirmed as their wheels opened are the ones the wheels showed.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest {

    /**
     * Reads the message view inside the app's custom toast layout.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.iflytek.login.R.id.message)).getText().toString();
    }

    /**
     * Writes a field's text directly, skipping the pickers.
     */
    private static void set(LeaveActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The form of a stored user, with no attendance server behind it. */
    private static LeaveActivity open() {
        // SIGN_IP is static and other tests point it at a running server, so it is reset here
        // before the screen is built.
        SignApiFactory.SIGN_IP = "http://127.0.0.1:9/";
        // copyToRealmOrUpdate needs a primary key on UserInfo and updates an existing row instead
        // of adding a duplicate when open() runs again.
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("10086");
            user.setUserAccount("zhangsan");
            r.copyToRealmOrUpdate(user);
        });
        return Robolectric.buildActivity(LeaveActivity.class).setup().get();
    }

    @Test
    public void sameDayNeedsAnEarlierStartTimeOtherDaysDoNot() {
        LeaveActivity activity = open();
        set(activity, R.id.leave_start_time_text, "2026-01-05");
        set(activity, R.id.leave_start_time_text2, "18:00");
        set(activity, R.id.leave_end_time_text, "2026-01-06");
        set(activity, R.id.leave_end_time_text2, "09:00");
        // With the end a day after the start, 18:00 then 09:00 is not compared, so the first error
        // reached is the missing leave type.
        activity.findViewById(R.id.leave_submit_button).performClick();
        assertEquals("请选择请假类型！", toastText());

        set(activity, R.id.leave_end_time_text, "2026-01-05");
        // With both on the same day, 18:00 against 09:00 is compared and refused before the type
        // check.
        activity.findViewById(R.id.leave_submit_button).performClick();
        assertEquals("开始时间应小于结束时间！", toastText());
    }

    @Test
    public void timesConfirmedAsTheWheelsOpenedAreTheOnesShown() {
        LeaveActivity activity = open();
        // The start wheels open at the present; the end wheels at a time chosen earlier.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        activity.findViewById(R.id.leave_start_time).performClick();
        // Confirming without turning the wheels keeps the time they opened at.
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_dialg_sure).performClick();
        set(activity, R.id.leave_end_time_text, "2099-03-09");
        set(activity, R.id.leave_end_time_text2, "14:30");
        // The end wheels open at the values written just before, so confirming must write back the
        // same text.
        activity.findViewById(R.id.leave_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_dialg_sure).performClick();

        assertEquals(today, ((TextView) activity.findViewById(R.id.leave_start_time_text)).getText().toString());
        assertEquals("2099-03-09 14:30", ((TextView) activity.findViewById(R.id.leave_end_time_text)).getText()
                + " " + ((TextView) activity.findViewById(R.id.leave_end_time_text2)).getText());
    }
}
