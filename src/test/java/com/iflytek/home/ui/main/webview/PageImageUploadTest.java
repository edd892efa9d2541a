package com.iflytek.home.ui.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.home.uploadImage.ImageUploadActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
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
 * Jobs 4 and 12: a web app asks for a picture; the one picked from the gallery is uploaded to the
 * page's address and the page gets its id and address. RyUtil's native call answers null here.
 */
@RunWith(RobolectricTestRunner.class)
public class PageImageUploadTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedPictureGoesToThePagesUpload() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

        Intent open = new Intent().putExtra("url", "https://apps.example/repair/index.html").putExtra("appName", "报修");
        WebviewNoTitleActivity page = Robolectric.buildActivity(WebviewNoTitleActivity.class, open).setup().get();
        ShadowWebView web = shadowOf(page.mWebview);
        Object bridge = web.getJavascriptInterface("iflyapp");
        bridge.getClass().getMethod("takePhoto", String.class).invoke(bridge, "{\"canUploadCount\":\"1\",\"sourceType\":\"repair\",\"url\":\""
                + server.pageUploadUrl() + "\",\"callBack\":\"photosDone\"}");
        shadowOf(Looper.getMainLooper()).idle();
        KitLogin.findText(page.getWindow().getDecorView(), "从相册中选择").performClick();
        ShadowActivity.IntentForResult upload = shadowOf(page).getNextStartedActivityForResult();

        ImageUploadActivity uploader = Robolectric.buildActivity(ImageUploadActivity.class, upload.intent).setup().get();
        File picture = File.createTempFile("meter", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(uploader).getNextStartedActivityForResult();
        shadowOf(uploader).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        for (int i = 0; i < 500 && !uploader.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(page).receiveResult(upload.intent, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        String js = web.getLastEvaluatedJavascript();
        JSONArray sent = new JSONArray(js.substring("photosDone(".length(), js.length() - 1));
        assertEquals("1", sent.getJSONObject(0).getJSONObject("content").getString("id"));
        assertEquals(server.baseUrl() + "files/1", sent.getJSONObject(0).getJSONObject("content").getString("url"));
    }

    @Test
    public void failedUploadStillEndsTheUploadScreen() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

        Intent open = new Intent().putExtra("url", "https://apps.example/repair/index.html").putExtra("appName", "报修");
        WebviewNoTitleActivity page = Robolectric.buildActivity(WebviewNoTitleActivity.class, open).setup().get();
        Object bridge = shadowOf(page.mWebview).getJavascriptInterface("iflyapp");
        // an upload address the server doesn't serve: the upload fails with HTTP 404
        bridge.getClass().getMethod("takePhoto", String.class).invoke(bridge, "{\"canUploadCount\":\"1\",\"sourceType\":\"repair\",\"url\":\""
                + server.baseUrl() + "moved-upload/\",\"callBack\":\"photosDone\"}");
        shadowOf(Looper.getMainLooper()).idle();
        KitLogin.findText(page.getWindow().getDecorView(), "从相册中选择").performClick();

        ImageUploadActivity uploader = Robolectric.buildActivity(ImageUploadActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        File picture = File.createTempFile("meter", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(uploader).getNextStartedActivityForResult();
        shadowOf(uploader).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        for (int i = 0; i < 500 && !uploader.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the upload screen stays open after the failed upload", uploader.isFinishing());
    }
}
