/*
 * Runs the takePhotoForRepair bridge call of the repair page end to end against a stub server. The
 * page opens a gallery choice and starts the repair upload screen for result. The test feeds that
 * screen a generated PNG, waits for it to finish and forwards its result to the page. The repair
 * upload address is redirected to the stub server before login and page creation. The check is on
 * the shape of the page callback, not on exact values.
 */
package com.iflytek.home.ui.main.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.home.uploadImage.RepairImageUploadActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import cn.rongcloud.rce.kit.KitLogin;
import stubserver.StubServer;

/**
 * The repair page asks for a picture; the one picked is uploaded to the repair
 * system and the page gets "name==server name==size-s-". RyUtil's native call answers null here.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairImageUploadTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedPictureIsAttachedToTheRepair() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        // The repair upload address lives in MethodCode rather than SysCode, so it is redirected
        // on its own.
        MethodCode.REPAIRUPLOAD_URL = server.repairUploadUrl();
        ChangePasswordTest.logIn("lisi", "Ls#2026pass");

        Intent open = new Intent().putExtra("url", "https://apps.example/repair/index.html").putExtra("appName", "报修");
        WebviewNoTitleActivity page = Robolectric.buildActivity(WebviewNoTitleActivity.class, open).setup().get();
        ShadowWebView web = shadowOf(page.mWebview);
        Object bridge = web.getJavascriptInterface("iflyapp");
        // Only canUploadCount is sent and no callback name is passed; the check below expects
        // showAddImageCallBack.
        bridge.getClass().getMethod("takePhotoForRepair", String.class).invoke(bridge, "{\"canUploadCount\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Chooses the gallery option in the dialog the bridge call opened, which starts the upload
        // screen for result.
        KitLogin.findText(page.getWindow().getDecorView(), "从相册中选择").performClick();
        ShadowActivity.IntentForResult upload = shadowOf(page).getNextStartedActivityForResult();

        RepairImageUploadActivity uploader = Robolectric.buildActivity(RepairImageUploadActivity.class, upload.intent).setup().get();
        File picture = File.createTempFile("leak", ".png");
        // Writes a real 8 by 8 PNG so the picked file decodes as an image.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(uploader).getNextStartedActivityForResult();
        shadowOf(uploader).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Polls up to about 5 s for the upload screen to finish; its result is forwarded
        // afterwards either way, and the callback check decides the outcome.
        for (int i = 0; i < 500 && !uploader.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(page).receiveResult(upload.intent, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Unescapes JSON-escaped slashes so the server path can be matched as plain text.
        String js = web.getLastEvaluatedJavascript().replace("\\/", "/");
        // (?s) lets .* cross line breaks; the pattern needs a stored path repair/1/name.png
        // between == marks, then a size in digits and -s-, for example ==repair/1/a.png==120-s-.
        assertTrue(js, js.startsWith("showAddImageCallBack(") && js.matches("(?s).*==repair/1/[^=]+\\.png==\\d+-s-.*"));
    }
}
