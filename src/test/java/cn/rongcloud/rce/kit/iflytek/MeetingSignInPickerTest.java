package cn.rongcloud.rce.kit.iflytek;

import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.compatible.CallBackManager;
import com.iflytek.meeting.QrCreateActivity;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import stubserver.StubServer;

/** Creating a sign-in code, the invitees picked by name come back as the row of their portraits and as the signer list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingSignInPickerTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedInviteesAreListedForTheSignIn() throws Exception {
        server = KitLogin.start();
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("u1001");
            user.setUserAccount("zhangsan");
            user.setUserName("张三");
            r.copyToRealmOrUpdate(user);
        });
        IflytekQrSelectContactCallBack callBack = new IflytekQrSelectContactCallBack();
        CallBackManager.getInstance().setQrSelectContactCallBack(callBack);
        QrCreateActivity create = Robolectric.buildActivity(QrCreateActivity.class).setup().get();
        create.findViewById(com.iflytek.sign.R.id.qr_check_in_btn).performClick();
        create.findViewById(com.iflytek.sign.R.id.qr_create_select_contract_layout).performClick();

        ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        MeetingContactMultiPickActivity picker = Robolectric.buildActivity(MeetingContactMultiPickActivity.class, request.intent).setup().get();
        ((EditText) picker.findViewById(R.id.rce_pick_search)).setText("周九");
        ListView results = picker.findViewById(R.id.rce_pick_result_list);
        waitUntil(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        waitUntil(picker::isFinishing);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, result);
        LinearLayout row = create.findViewById(com.iflytek.sign.R.id.qr_create_select_contract_result_layout);
        assertEquals(2, row.getChildCount());
        assertEquals("cb-u1", row.getChildAt(0).getTag());
        assertTrue(callBack.getResultJson().contains("\"signName\":\"周九\""));
    }
}
