/*
 * Tests the upload and install bridge calls of web apps opened from the home fragment. setUp
 * starts a stub server, points the portal, business-upload and key-task-upload addresses at it and
 * logs in before each test. openHomeApp reproduces the home page's launch and returns the started
 * activity, and waitForCall waits for a named page callback. The key-task and business tests check
 * what the stub server stored per task or project. The two install tests share a helper that
 * places a downloaded package file and triggers the bridge's gotoupload call.
 */
package com.iflytek.home.ui.main.webview;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.KitLogin;

import com.iflytek.base.SysCode;
import com.iflytek.home.ui.main.mainPage.fragment.HomeFragment;
import com.iflytek.login.InstalPackagePermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * Uploads of the home page's key-task and business apps: a file picked for a key task reaches the
 * key-task system's upload under its task; a gallery picture for a business project reaches the
 * business system once. A downloaded DiDi app asks for the permission to install first.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAppUploadsTest {
    /**
     * Created fresh in setUp for each test and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        SysCode.FILE_UPLOAD_URL = server.businessUploadUrl();
        SysCode.KEYTASK_FILE_UPLOAD_URL = server.keytaskUploadUrl();
        logIn("zhangsan", "Zs#2026pass");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the home app as the home page's tap does and the screen it starts. */
    public static <T extends Activity> T openHomeApp(String appName, String url) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Builds the app JSON the way the home page passes it, with load type 1; appName and url
        // are inserted without escaping, so they must not contain quotes.
        home.goToUrlPageOnFragment("{\"appName\":\"" + appName + "\",\"appLoadType\":\"1\",\"url\":\"" + url + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The generic return type lets each caller assign the activity class it expects; a
        // different class fails with ClassCastException at the caller's assignment.
        return KitLogin.next(host);
    }

    private static void waitForCall(ShadowWebView web, String callback) throws Exception {
        // String.valueOf turns a script not yet set into the text null, so the check stays false
        // until a script starting with the callback name and an opening parenthesis appears.
        waitUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith(callback + "("));
        // Repeats the check as an assertion with the last script as its message, so a wait that
        // ends without the call fails and shows what the page did get.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().startsWith(callback + "("));
    }

    @Test
    public void fileForAKeyTaskReachesTheKeyTaskUpload() throws Exception {
        KeytaskActivity keytask = openHomeApp("关键任务", "https://tasks.example/index.html");
        ShadowWebView web = shadowOf(keytask.mWebview);
        Object bridge = web.getJavascriptInterface("iflyapp");
        // Task id T9 and callback fileDone; the call starts the key-task file explorer, which is
        // picked up below as the next started activity.
        bridge.getClass().getMethod("keytaskUploadFile", String.class, String.class).invoke(bridge, "T9", "fileDone");
        shadowOf(Looper.getMainLooper()).idle();

        File folder = Files.createTempDirectory("docs").toFile();
        Files.write(new File(folder, "report.txt").toPath(), "周报".getBytes("UTF-8"));
        Intent explorer = shadowOf(keytask).getNextStartedActivity();
        // Points the explorer at the temporary folder instead of the location the started intent
        // carried.
        explorer.setData(Uri.fromFile(folder));
        ListView list = Robolectric.buildActivity(KeyTaskExDialog.class, explorer).setup().get().getListView();
        list.performItemClick(null, 1, 1);
        waitForCall(web, "fileDone");
        // Exactly one entry under T9, carrying the file name and the logged-in account.
        assertEquals(Collections.singletonList("report.txt zhangsan"), server.keytaskFiles("T9"));
    }

    /** 用车's page, with the DiDi app already downloaded, asks to install it. */
    private static WebviewNoTitleActivity installDownloadedDidiApp() throws Exception {
        WebviewNoTitleActivity page = openHomeApp("用车", "https://apps.example/car/index.html");
        File apk = new File(SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH, "didi.apk");
        // mkdirs creates the download folder in case no earlier step has made it.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        Object bridge = shadowOf(page.mWebview).getJavascriptInterface("iflyapp");
        bridge.getClass().getMethod("gotoupload").invoke(bridge);
        return page;
    }

    @Test
    public void aDownloadedDidiAppAsksForTheInstallPermissionFirst() throws Exception {
        WebviewNoTitleActivity page = installDownloadedDidiApp();
        Intent asked = shadowOf(page).getNextStartedActivity();
        // Resolves the started intent through the package manager and compares the activity name,
        // so the check holds whether the intent names the class directly or matches it another
        // way.
        assertEquals(InstalPackagePermissionActivity.class.getName(),
                page.getPackageManager().resolveActivity(asked, 0).activityInfo.name);
    }

    @Test
    public void galleryPictureReachesTheBusinessProjectOnce() throws Exception {
        BusinessActivity business = openHomeApp("商机管理", "https://crm.example/business.html");
        ShadowWebView web = shadowOf(business.mWebview);
        Object bridge = web.getJavascriptInterface("iflyapp");
        bridge.getClass().getMethod("uploadPicture", String.class, String.class).invoke(bridge, "P8", "pictureDone");
        shadowOf(Looper.getMainLooper()).idle();
        // Chooses the gallery option in the picture source dialog the bridge call opened.
        KitLogin.findText(business.getWindow().getDecorView(), "从相册中选择").performClick();

        File picture = File.createTempFile("shop", ".jpg");
        // Writes a real 64 by 48 JPEG so the picked file decodes as an image.
        ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Answers the gallery request with the temporary picture's file URI, as a gallery
        // returning OK would.
        shadowOf(business).receiveResult(shadowOf(business).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForCall(web, "pictureDone");
        // Gives a second, late upload time to reach the server before the files are counted below.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // a second upload of the same file either reaches the project too or finds it deleted
        assertEquals(1, server.businessFiles("P8").size());
        // The latest toast uses a custom view, so its text is read from that view's message
        // TextView.
        assertEquals("上传成功", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.iflytek.login.R.id.message)).getText().toString());
    }

    @Test
    public void installsAllowedInTheSettingsInstallTheDidiApp() throws Exception {
        WebviewNoTitleActivity page = installDownloadedDidiApp();
        // Builds the permission screen from the intent the page started.
        InstalPackagePermissionActivity ask = Robolectric.buildActivity(InstalPackagePermissionActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The declared permission is granted at once; unknown apps stay blocked until the settings allow them.
        ask.onRequestPermissionsResult(InstalPackagePermissionActivity.INSTALL_PACKAGES_REQUESTCODE,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Tapping 设置 starts the settings screen for result; that request is answered below.
        KitLogin.findText(ask.getWindow().getDecorView(), "设置").performClick();
        shadowOf(ask.getPackageManager()).setCanRequestPackageInstalls(true);
        // SysCode's folders were fixed by the first test of this JVM to use them: they lie in this test's storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(SysCode.IFLYSSEPLATFORM_PATH).getParentFile().toPath());
        // The settings screen always returns RESULT_CANCELED.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The page then starts an intent typed as an Android package archive, and the permission
        // screen is finishing.
        assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());
        assertTrue(ask.isFinishing());
    }
}
