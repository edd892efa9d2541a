/*
 * Logs in, edits the responsibility and the phone number on their own screens, built with the same
 * extras the profile passes, and waits for each screen to finish after confirming. A freshly built
 * profile screen must then show both saved values from the gateway, together with the superior 王五
 * taken from the staff records.
 */
package com.iflytek.modify;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.home.ui.main.mainPage.UserInfoActivity;
import com.iflytek.sign.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The profile's responsibility and phone number edited on their screens are kept on the gateway
 * and shown on the profile with the superior from the staff records.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editedResponsibilityAndPhoneAreShownOnTheProfile() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        // What the profile sends to "/iflyapp/PersonResponsibilityModifyActivity" and "/iflyapp/PhoneModifyActivity".
        PersonResponsibilityModifyActivity duty = Robolectric.buildActivity(PersonResponsibilityModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonResponsibilityModifyActivity.class)
                        .putExtra("responsibility", "")).setup().get();
        // Waits until the screen's loading counter is back to zero before typing, so the text is
        // entered after the initial load.
        waitUntil(() -> duty.loadingCount == 0);
        ((EditText) duty.findViewById(R.id.responsibilityEdit)).setText("移动端开发");
        duty.findViewById(R.id.confirmBtn).performClick();
        // The screen finishing after confirm shows the save was accepted.
        waitUntil(duty::isFinishing);
        PhoneModifyActivity phone = Robolectric.buildActivity(PhoneModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneModifyActivity.class)
                        .putExtra("phone", "13800000001")).setup().get();
        ((EditText) phone.findViewById(R.id.phoneEdit)).setText("13900000009");
        phone.findViewById(R.id.confirmBtn).performClick();
        waitUntil(phone::isFinishing);

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView duties = profile.findViewById(R.id.person_responsibility_text);
        // The profile loads its data asynchronously, so the test waits for the responsibility text
        // before asserting all three fields.
        waitUntil(() -> duties.getText().length() > 0);
        assertEquals("移动端开发", duties.getText().toString());
        assertEquals("13900000009", ((TextView) profile.findViewById(R.id.phone_number_text)).getText().toString());
        assertEquals("王五", ((TextView) profile.findViewById(R.id.user_leader_textview)).getText().toString());
    }
}
