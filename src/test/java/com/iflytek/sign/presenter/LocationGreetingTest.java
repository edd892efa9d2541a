package com.iflytek.sign.presenter;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.base.SysCode;
import com.iflytek.sign.databinding.ActivityLocationBinding;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The location screen's greeting (B100000022): its presenter shows the user's greeting with the
 * service notice and keeps the sign screen's switches. The presenter is built on the screen's
 * binding as LocationActivity.onCreate builds it; the screen itself stops at its route lookup
 * (/iflyapp/SignOutService names no CheckFaceRegAndGestureService).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationGreetingTest {

    @Test
    public void greetingNamesTheUserWithTheServiceNotice() throws Exception {
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            logIn("zhangsan", "Zs#2026pass");
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLocationBinding binding = ActivityLocationBinding.inflate(screen.getLayoutInflater());
            UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
            LocationPresenter presenter = new LocationPresenter(screen, binding, user);
            presenter.defaultAction();
            waitUntil(() -> binding.locationServiceTextView.getText().length() > 0);

            String shown = binding.locationServiceTextView.getText().toString();
            assertTrue(shown, shown.startsWith("张三，") && shown.contains("考勤服务正常，如有疑问请联系行政部"));
            assertTrue(presenter.isWordSwitch());
            assertFalse(presenter.isGiftSwitch());
        } finally {
            server.stop();
        }
    }
}
