/*
 * Follows a leave request through three screens against a StubServer. The form picks the first
 * leave type from the server and an approver found by name, submits and closes, and the leave
 * management list then shows the request. Reporting the leave taken a day early from that list
 * changes the listed end time. Results between screens are passed by hand through Robolectric's
 * recorded starts and receiveResult.
 */
package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.home.ui.main.mainPage.VacationManageActivity;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.sign.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A leave of the first type, with an approver found by name, is submitted,
 * closes the form, and is listed on the leave management screen; then the leave taken, reported
 * from that list, replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveApplicationTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 idles 10 ms apart, returning without error when time runs out; callers then assert
     * on the condition or use what it waited for.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void submittedLeaveIsListed() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        ChangePasswordTest.logIn("wangwu", "Ww#2026pass");

        LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        TextView type = leave.findViewById(R.id.leave_type_text);
        // The type picker opens once the server's leave types have arrived.
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            // Each round clicks again, since a click made too early shows no picker; the loop ends
            // once a dialog is showing or after 500 tries.
            leave.findViewById(R.id.leave_type).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Confirming with the wheel untouched takes the first type the server sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_dialg_sure).performClick();
        assertEquals("年假", type.getText().toString());
        set(leave, R.id.leave_start_time_text, "2026-12-21");
        set(leave, R.id.leave_start_time_text2, "09:00");
        set(leave, R.id.leave_end_time_text, "2026-12-22");
        set(leave, R.id.leave_end_time_text2, "18:00");
        set(leave, R.id.leave_reason_text, "回老家");

        // The approver field starts the approvers screen for a result; that intent is built into a
        // screen here and its result fed back by hand.
        leave.findViewById(R.id.leave_approvers).performClick();
        ShadowActivity shadowLeave = shadowOf(leave);
        ShadowActivity.IntentForResult pick = shadowLeave.getNextStartedActivityForResult();
        ApproversActivity approvers = Robolectric.buildActivity(ApproversActivity.class, pick.intent).setup().get();
        ((EditText) approvers.findViewById(R.id.approversEdit)).setText("李四");
        approvers.findViewById(R.id.approvers_search).performClick();
        ListView found = approvers.findViewById(R.id.approversList);
        // The search goes to the server, so the list is polled until its adapter has rows.
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        // getView with no recycled view builds row 0, the first match; clicking it sets the
        // approvers screen's result.
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("行政部", ((TextView) row.findViewById(R.id.approves_dept)).getText().toString());
        row.performClick();
        // receiveResult hands the approvers screen's result code and data to the form as the
        // system would after that screen finishes.
        shadowLeave.receiveResult(pick.intent, shadowOf(approvers).getResultCode(), shadowOf(approvers).getResultIntent());
        assertEquals("李四", ((TextView) leave.findViewById(R.id.leave_approvers_text)).getText().toString());

        leave.findViewById(R.id.leave_submit_button).performClick();
        waitUntil(leave::isFinishing);
        assertTrue(leave.isFinishing());

        VacationManageActivity manage = Robolectric.buildActivity(VacationManageActivity.class).setup().get();
        // The list id comes from the sign module's R although the screen's class is in the home
        // package.
        ListView list = manage.findViewById(com.iflytek.sign.R.id.vacation_manage_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Adapter positions count header rows first, so the first request sits at
        // getHeaderViewsCount().
        View leaveRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("请假类型-年假", ((TextView) leaveRow.findViewById(R.id.vmd_vacation_type)).getText().toString());
        assertEquals("开始时间 2026-12-21 09:00", ((TextView) leaveRow.findViewById(R.id.vmd_starttime)).getText().toString());

        // Back a day early, the user reports the leave taken.
        leaveRow.findViewById(R.id.vmd_first_but).performClick();
        // Idles so the work the row button posted runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        DestroyVacationActivity report = Robolectric.buildActivity(DestroyVacationActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        set(report, R.id.leave_end_time_text, "2026-12-21");
        set(report, R.id.leave_reason_text, "提前返岗");
        report.findViewById(R.id.leave_approvers).performClick();
        // No approvers screen is built here: a result with code 1 and name and empID extras goes
        // straight to the report form.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("name", "李四").putExtra("empID", "E1002"));
        report.findViewById(R.id.leave_submit_button).performClick();
        waitUntil(report::isFinishing);
        // A new management screen loads the list again, so the change is read back from the
        // server.
        VacationManageActivity again = Robolectric.buildActivity(VacationManageActivity.class).setup().get();
        ListView listAgain = again.findViewById(com.iflytek.sign.R.id.vacation_manage_listview);
        waitUntil(() -> listAgain.getAdapter() != null && listAgain.getAdapter().getCount() > 0);
        View reported = listAgain.getAdapter().getView(listAgain.getHeaderViewsCount(), null, listAgain);
        // The end day now matches the report's end day, with 18:00 kept as the end hour.
        assertEquals("结束时间 2026-12-21 18:00", ((TextView) reported.findViewById(R.id.vmd_endtime)).getText().toString());
    }
}
