/*
 * Checks the notification setting round trip against the stub. openFromSettings clicks the
 * settings screen's notification row and asserts that the started intent targets
 * SetNotificationActivity. It then builds that activity and waits until its switch is enabled
 * before returning it. The test flips the switch twice. Each time it waits for
 * DevicesManagerTask.isNotification to follow, and reopens the screen to see the saved state.
 */
package cn.rongcloud.rce.kit.ui;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.iflytek.base.SysCode;
import com.iflytek.setting.SettingSecondPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import stubserver.StubServer;

/**
 * The settings' "消息提醒" opens the kit's notification screen, whose switch shows the flag the
 * server holds and saves a change there.
 */
@RunWith(RobolectricTestRunner.class)
public class SetNotificationActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static Switch openFromSettings() throws Exception {
        SettingSecondPageActivity settings = Robolectric.buildActivity(SettingSecondPageActivity.class).setup().get();
        settings.findViewById(com.iflytek.sign.R.id.notification_layout).performClick();
        // The started intent is read from the application's shadow, which records activities
        // started by the settings screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetNotificationActivity.class.getName(), intent.getComponent().getClassName());
        SetNotificationActivity screen = Robolectric.buildActivity(SetNotificationActivity.class, intent).setup().get();
        Switch flag = screen.findViewById(R.id.rce_set_notification_switch);
        // The switch is read only once it is enabled, so its checked state is the loaded one.
        waitUntil(flag::isEnabled);
        assertTrue(flag.isEnabled());
        return flag;
    }

    @Test
    public void theSwitchShowsAndChangesTheServersFlag() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("snshao", "Sn#2026pass");

        Switch flag = openFromSettings();
        // The stubbed account starts with notifications off.
        assertFalse(flag.isChecked());
        flag.performClick();
        // The static flag is polled because the save completes asynchronously.
        waitUntil(() -> DevicesManagerTask.isNotification);
        assertTrue(DevicesManagerTask.isNotification);

        // A freshly opened screen must show the saved state, not the previous screen's.
        Switch again = openFromSettings();
        assertTrue(again.isChecked());
        again.performClick();
        waitUntil(() -> !DevicesManagerTask.isNotification);
        assertFalse(openFromSettings().isChecked());
    }
}
