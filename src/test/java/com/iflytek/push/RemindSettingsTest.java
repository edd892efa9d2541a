/*
 * Checks that message-reminder settings saved from the reminder screen are kept on the stub
 * gateway. One test turns on the unified backlog switch, sets the attendance repair reminder day
 * to 5 on its wheel dialog, then opens a new screen and expects both switches on and the day
 * shown. The other confirms the off-work time wheel as opened and expects no failure toast and the
 * time still shown as 17:30.
 */
package com.iflytek.push;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.base.SysCode;
import com.iflytek.sign.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The message reminders kept on the gateway: the unified backlog switch and the attendance repair
 * reminder with the day picked on its wheel are shown again when the screen is next opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindSettingsTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first NumberPicker in the view tree, checking a view
     * before its children; non-group views end the loop at once and null means no wheel was found.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void switchesAndRepairDayAreKeptOnTheServer() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("lisi", "Ls#2026pass");
        SettingMessageRemindActivity remind = Robolectric.buildActivity(SettingMessageRemindActivity.class).setup().get();
        // The screen loads the stored settings first; waiting until its loading counter is zero
        // keeps the clicks from being overwritten by that load.
        waitUntil(() -> remind.loadingCount == 0);
        remind.findViewById(R.id.unifiedBacklogRemindSwitch).performClick();
        remind.findViewById(R.id.remindAttendanceRepairTimeLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picks day 5 on the dialog's wheel before confirming.
        wheel(picker.getWindow().getDecorView()).setValue(5);
        picker.findViewById(R.id.leave_dialg_sure).performClick();
        // The counter back at zero means the saves started by the switch and the dialog have
        // completed.
        waitUntil(() -> remind.loadingCount == 0);

        // A second, new screen reloads the settings from the gateway, so its state shows what was
        // saved, not what the first screen held.
        SettingMessageRemindActivity again = Robolectric.buildActivity(SettingMessageRemindActivity.class).setup().get();
        CompoundButton backlog = again.findViewById(R.id.unifiedBacklogRemindSwitch);
        CompoundButton repair = again.findViewById(R.id.attendanceRepairRemindSwitch);
        waitUntil(() -> backlog.isChecked() && repair.isChecked());
        assertTrue(backlog.isChecked() && repair.isChecked());
        // The day text must be the screen's own day-of-month format filled with "5".
        assertEquals(String.format(again.getString(R.string.remind_day_of_month), "5"),
                ((TextView) again.findViewById(R.id.remindAttendanceRepairTimeValueText)).getText().toString());
    }

    @Test
    public void confirmingTheShownOffWorkTimeDoesNotFail() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("lisi", "Ls#2026pass");
        SettingMessageRemindActivity remind = Robolectric.buildActivity(SettingMessageRemindActivity.class).setup().get();
        waitUntil(() -> remind.loadingCount == 0);
        remind.findViewById(R.id.remindOffWorkTimeLayout).performClick();
        // 确定 on the wheel as it opened, at the stored 17:30
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_dialg_sure).performClick();
        waitUntil(() -> remind.loadingCount == 0);
        Toast toast = ShadowToast.getLatestToast();
        // No toast at all counts as no failure: shown is then "" and passes the check.
        String shown = toast == null ? "" : ((TextView) toast.getView().findViewById(com.iflytek.login.R.id.message)).getText().toString();
        assertTrue(shown, !"设置失败".equals(shown));
        // Confirming without moving the wheel must leave the shown time at 17:30.
        assertEquals("17:30", ((TextView) remind.findViewById(R.id.remindOffWorkTimeValueText)).getText().toString());
    }
}
