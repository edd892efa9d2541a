/*
 * A Robolectric test walks the find-password flow through four screens against a stub server,
 * whose portal URL goes into SysCode.PROTAL_IP before the first screen is built. The helper next
 * waits for the intent a screen starts and builds the activity it names, so each click hands
 * control to the following screen. The code typed on the phone screen is the text the stub
 * recorded as sent to the staff record's phone. The run ends by logging in with the new password
 * through ChangePasswordTest's shared helpers and reading the stored user back from Realm.
 */
package com.iflytek.findpassword;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.shows;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.base.SysCode;
import com.iflytek.login.view.CodeUtils;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * A lost password found again from the login screen: account and job number (a wrong job number
 * is refused), a code sent to the phone on the staff record, the code typed, a new password that
 * the next login takes.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The peek leaves the started intent in place while polling; getNextStartedActivity then
     * consumes it, so a later call waits for the next screen. The class built comes from type, and
     * setup runs the lifecycle through resume so views exist.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void codeSentToThePhoneLetsTheUserSetANewPassword() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        // What LoginActivity's "忘记密码" sends to "/iflyapp/FindPassword" (no route table is loaded here).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class).putExtra("Account", "zhangsan");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        EditText jobNumber = find.findViewById(R.id.jobNumber);
        // This job number does not match the account in the stub's data, so the first try must be
        // refused.
        jobNumber.setText("E1002");
        ((EditText) find.findViewById(R.id.etPhoneCodes)).setText(CodeUtils.getInstance().getCode());
        find.findViewById(R.id.next_Btn).performClick();
        // The refusal comes back from the stub server, so the test polls for the text before
        // asserting it.
        waitUntil(() -> shows(find, "域账号或工号错误"));
        assertTrue(shows(find, "域账号或工号错误"));

        jobNumber.setText("E1001");
        ((EditText) find.findViewById(R.id.etPhoneCodes)).setText(CodeUtils.getInstance().getCode());
        find.findViewById(R.id.next_Btn).performClick();
        UsePhoneNumActivity phone = next(find, UsePhoneNumActivity.class);
        phone.findViewById(R.id.send_veri_code).performClick();
        PhoneCodeActivity code = next(phone, PhoneCodeActivity.class);
        // The stub records each message by phone number; this is the phone on zhangsan's staff
        // record.
        String sms = server.lastMessageTo("13800000001");
        ((EditText) code.findViewById(R.id.txt_pin_entry)).setText(sms.replaceAll("\\D", ""));
        code.findViewById(R.id.phone_next_btn).performClick();
        SetPassWordActivity set = next(code, SetPassWordActivity.class);
        ((EditText) set.findViewById(R.id.resetfirstnewpassword)).setText("Zs#2028pass");
        ((EditText) set.findViewById(R.id.resetsecondnewpassword)).setText("Zs#2028pass");
        set.findViewById(R.id.submitBtn).performClick();
        // The reset answer comes back asynchronously, so the dialog is awaited before its title is
        // read.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("密码重置成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        logIn("zhangsan", "Zs#2028pass");
        // findFirst reads the single stored user, whose password the login just stored.
        assertEquals("Zs#2028pass", Realm.getDefaultInstance().where(UserInfo.class).findFirst().getPwd());
    }
}
