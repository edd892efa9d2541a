/*
 * Logs in against a stub server, taps the update entry in settings, and confirms the release
 * dialog. It then runs the requested service by hand, because Robolectric records service starts
 * without running them. Finally it checks the installer intent and the downloaded file.
 */
package cn.rongcloud.rce.kit.update;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iflytek.base.SysCode;
import com.iflytek.setting.SettingSecondPageActivity;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** 设置 → 检查更新 → 确定: the release is downloaded into files/update.apk and handed to the system installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateInstallTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDownloadedPackageGoesToTheInstaller() throws Exception {
        server = StubServer.start();
        // Points the portal at the stub before login, so the login and update requests both reach
        // it.
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        Application app = RuntimeEnvironment.getApplication();
        SettingSecondPageActivity settings = Robolectric.buildActivity(SettingSecondPageActivity.class).setup().get();
        settings.findViewById(com.iflytek.sign.R.id.infoUpdateLayout).performClick();
        waitUntil(() -> findText(settings.getWindow().getDecorView(), "修复问题") != null);
        findText(settings.getWindow().getDecorView(), "确定").performClick();

        // Built from the captured intent, so the service gets the extras the confirm tap set.
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getFilesDir(), "update.apk");
        // Only the file name is compared here; the expected path is opened directly below.
        assertEquals("update.apk", install.getData().getLastPathSegment());
        // ZipFile throws on a missing or non-archive file, so this also proves the download is a
        // readable archive.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.size() > 0);
        }
    }
}
