/*
 * Drives the attendance app against a stub server through its screens: a login, a sign on the sign
 * screen, the exception list, the missed-punch form, and pull-to-refresh on that list. Each test
 * points the static base URLs at the server before logging in. It then uses waitUntil to run the
 * main looper until replies reach the screens. The list is read through its adapter with header
 * and footer rows skipped, so counts and positions refer to data rows only.
 */
package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.home.ui.main.mainPage.VacationManageActivity;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.sign.R;
import com.iflytek.storage.sp.UserIflySetting;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A day signed in but not out is listed as an exception; its handling, sent from the list,
 * settles it.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedPunchTest {
    /**
     * Each test starts its own server, and tearDown stops it after that test.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, which is about
     * five seconds plus looper time. It returns quietly on timeout, so the assertion that follows
     * is what fails.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Every call builds a new list screen, so the list is loaded afresh each time; the wait ends
     * once the screen has set an adapter.
     */
    private static ListView listed() throws InterruptedException {
        VacationManageActivity manage = Robolectric.buildActivity(VacationManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.vacation_manage_listview);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The location screen's sign at the office point, sent from the sign screen. */
    private static void signAtTheOffice() throws InterruptedException {
        UserIflySetting.getInstance().setSetting("LANLNG", "117.2272_31.8206");
        UserIflySetting.getInstance().setSetting("LANLNGTYPE", "6");
        SignWordActivity sign = Robolectric.buildActivity(SignWordActivity.class, new Intent()).setup().get();
        sign.findViewById(R.id.signSureBtn).performClick();
        // The sign counts as done only when the screen finishes, so a list load that starts before
        // then could miss the new exception.
        waitUntil(sign::isFinishing);
    }

    @Test
    public void missedSignOutIsListedThenSettled() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        ChangePasswordTest.logIn("lisi", "Ls#2026pass");
        signAtTheOffice();

        ListView list = listed();
        // The list's adapter counts header views first, so position getHeaderViewsCount() is the
        // first data row; with one header, the row at position 1 is read.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("异常原因-下班未打卡", ((TextView) row.findViewById(R.id.vmd_vacation_type)).getText().toString());
        row.findViewById(R.id.vmd_first_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click only records the intent for the handling screen, so the test builds
        // NopunchApplyActivity from that recorded intent.
        NopunchApplyActivity maintain = Robolectric.buildActivity(NopunchApplyActivity.class,
                shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity()).setup().get();
        // Repeats the reason click, idling the looper each time, until a dialog is showing. It
        // stops after 500 tries like waitUntil, because the first click need not open it.
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            maintain.findViewById(R.id.maintain_reason).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Confirming without turning the picker takes the option it opened on, and the next
        // assertion expects that option to be 外出.
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_dialg_sure).performClick();
        assertEquals("外出", ((TextView) maintain.findViewById(R.id.maintain_reason_text)).getText().toString());
        ((EditText) maintain.findViewById(R.id.maintainReasonEdit)).setText("客户现场加班，忘记打卡");
        maintain.findViewById(R.id.maintain_approvers).performClick();
        // The approver choice starts an activity for a result. The test answers that request
        // directly with result code 1 and the name and empID extras, so no approver screen runs.
        shadowOf(maintain).receiveResult(shadowOf(maintain).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("name", "王五").putExtra("empID", "E1003"));
        maintain.findViewById(R.id.maintain_submit).performClick();
        waitUntil(maintain::isFinishing);

        // A fresh list screen reloads from the server, and zero data rows means the handled
        // exception is gone.
        assertEquals(0, listed().getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The user's pull down the list from its top. */
    private static void pullDown(ListView list) {
        // One gesture at x 10, 50 ms apart: press at y 10, moves to 60 and 70, then release at 70
        // plus twice the height plus 200. For a 400-pixel list the release is at y 1070, so the
        // drag is longer than the list.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 70, 70 + 2 * list.getHeight() + 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 10, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedRefreshLeavesTheListRefreshable() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        ChangePasswordTest.logIn("lisi", "Ls#2026pass");
        ListView list = listed();

        // the attendance server is not reached: the refresh fails
        SignApiFactory.SIGN_IP = server.baseUrl() + "moved-sign/";
        pullDown(list);
        // The toast carries a custom view, so its text is read from the message view, using the
        // login module's id.
        waitUntil(() -> ShadowToast.getLatestToast() != null && "获取数据失败！".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(com.iflytek.login.R.id.message)).getText().toString()));

        // With the URL restored and a new sign made, a second pull on the same list must load
        // again, which shows the failed refresh left it usable.
        SignApiFactory.SIGN_IP = server.signUrl();
        signAtTheOffice();
        pullDown(list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Exactly one data row is expected: the exception the new sign gives, as in the first
        // test.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
