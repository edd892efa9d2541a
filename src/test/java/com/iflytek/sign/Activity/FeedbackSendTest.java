package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.login.LoginActivity;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J11: a suggestion is sent to the gateway, which keeps it; the screen thanks and closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSendTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void suggestionIsSent() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.iflytek.login.R.id.editUser)).setText("zhangsan");
        ((EditText) login.findViewById(com.iflytek.login.R.id.editPassword)).setText("Zs#2026pass");
        login.findViewById(com.iflytek.login.R.id.btnLogin).performClick();
        for (int i = 0; i < 500; i++) {
            UserInfo stored = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
            if (stored != null && !TextUtils.isEmpty(stored.getToken())) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.fbSuggestRadio).performClick();
        ((EditText) activity.findViewById(R.id.feedbackContent)).setText("考勤页希望显示本周记录");
        activity.findViewById(R.id.submitBtn).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iflytek.login.R.id.message);
        assertEquals("反馈成功", toast.getText().toString());
    }
}
