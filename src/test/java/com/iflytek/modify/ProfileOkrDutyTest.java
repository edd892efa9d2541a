/*
 * Logs in as 张三, first tries a 51-character responsibility, which must be refused by a toast with
 * the screen left open, then saves exactly 50 characters and a first OKR on their screens. His
 * profile screen is opened for u1001: tapping the responsibility row must pass the saved text as
 * the "responsibility" extra, and the OKR row's intent must open an OKR screen that loads the
 * saved first OKR.
 */
package com.iflytek.modify;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.SysCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.IflytekOKRActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.kit.ui.utils.Const;
import stubserver.StubServer;

/**
 * 张三 saves his responsibility (more than 50 characters are refused) and his OKRs on their
 * screens; his profile then hands the saved responsibility to its screen, and its OKR row opens
 * the OKRs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileOkrDutyTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theProfileShowsTheSavedResponsibilityAndOkrs() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        Application app = RuntimeEnvironment.getApplication();
        PersonResponsibilityModifyActivity duty = Robolectric.buildActivity(PersonResponsibilityModifyActivity.class,
                new Intent(app, PersonResponsibilityModifyActivity.class).putExtra("responsibility", "")).setup().get();
        waitUntil(() -> duty.loadingCount == 0);
        // 51 characters get the screen's refusal; 50 are saved.
        String fifty = "移动端开发".repeat(10);
        EditText edit = duty.findViewById(com.iflytek.sign.R.id.responsibilityEdit);
        edit.setText(fifty + "。");
        duty.findViewById(com.iflytek.sign.R.id.confirmBtn).performClick();
        // The refusal text is read from the message view inside the latest toast's layout.
        assertEquals("个人职责不能超过50个字", ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.iflytek.login.R.id.message)).getText().toString());
        // The refused save leaves the screen open.
        assertFalse(duty.isFinishing());
        edit.setText(fifty);
        // The button takes one tap a second.
        Thread.sleep(1100);
        duty.findViewById(com.iflytek.sign.R.id.confirmBtn).performClick();
        waitUntil(duty::isFinishing);
        IflytekOKRActivity mine = Robolectric.buildActivity(IflytekOKRActivity.class, IflytekOKRActivity.getIntent(app, "u1001", true)).setup().get();
        ((EditText) mine.findViewById(R.id.edit_okr1)).setText("客户端改版上线");
        mine.findViewById(R.id.confirmButton).performClick();
        waitUntil(mine::isFinishing);

        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra(Const.USER_ID, "u1001")).setup().get();
        waitUntil(() -> profile.findViewById(R.id.liv_OKR) != null);
        LibSession.settle();
        // Discards an already queued started intent, so the next read returns the intent started
        // by the row tap.
        shadowOf(profile).getNextStartedActivity();
        profile.findViewById(R.id.liv_person_responsibility).performClick();
        // The responsibility row must hand exactly the 50 saved characters to its edit screen.
        assertEquals(fifty, shadowOf(app).getNextStartedActivity().getStringExtra("responsibility"));
        profile.findViewById(R.id.liv_OKR).performClick();
        // The OKR screen is built from the intent the OKR row started, so it receives the
        // profile's arguments.
        IflytekOKRActivity okrs = Robolectric.buildActivity(IflytekOKRActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText first = okrs.findViewById(R.id.edit_okr1);
        // Waiting for either loaded text or the screen finishing ends the wait on both outcomes;
        // the next assertion then rules out the finish.
        waitUntil(() -> first.getText().length() > 0 || okrs.isFinishing());
        assertFalse(okrs.isFinishing());
        assertEquals("客户端改版上线", first.getText().toString());
    }
}
