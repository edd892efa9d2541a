/*
 * Tests the takePhoto bridge call of a no-title web page. The page starts an image-upload screen
 * for result, and the test drives that screen through a gallery pick of a generated PNG. It then
 * either hands the screen's result back to the page or only checks that the screen finished.
 * pickOnePictureFor keeps the page and the pending request in fields, because the success test
 * needs both after the helper returns. Each test starts the stub server and logs in before calling
 * the helper.
 */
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
 * A web app asks for a picture; the one picked from the gallery is uploaded to the
 * page's address and the page gets its id and address. RyUtil's native call answers null here.
 */
@RunWith(RobolectricTestRunner.class)
public class PageImageUploadTest {
    private StubServer server;
    /**
     * Set by pickOnePictureFor; the success test reads its web view after the upload.
     */
    private WebviewNoTitleActivity page;
    /**
     * The request the page started for the upload screen, kept so the screen's result can be
     * delivered back to the page with the same intent.
     */
    private ShadowActivity.IntentForResult upload;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * 报修's page asks for one photo to go to the upload address; one picture
     * picked from the gallery is uploaded until the upload screen finishes (at most 5 s).
     */
    private ImageUploadActivity pickOnePictureFor(String uploadUrl) throws Exception {
        Intent open = new Intent().putExtra("url", "https://apps.example/repair/index.html").putExtra("appName", "报修");
        page = Robolectric.buildActivity(WebviewNoTitleActivity.class, open).setup().get();
        Object bridge = shadowOf(page.mWebview).getJavascriptInterface("iflyapp");
        // Request JSON: one picture allowed, source type repair, the upload address and callback
        // photosDone; uploadUrl is spliced in unescaped, so it must contain no quotes.
        bridge.getClass().getMethod("takePhoto", String.class).invoke(bridge, "{\"canUploadCount\":\"1\",\"sourceType\":\"repair\",\"url\":\""
                + uploadUrl + "\",\"callBack\":\"photosDone\"}");
        shadowOf(Looper.getMainLooper()).idle();
        KitLogin.findText(page.getWindow().getDecorView(), "从相册中选择").performClick();
        upload = shadowOf(page).getNextStartedActivityForResult();

        // Builds the upload screen from the page's intent so it sees the same request fields.
        ImageUploadActivity uploader = Robolectric.buildActivity(ImageUploadActivity.class, upload.intent).setup().get();
        File picture = File.createTempFile("meter", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Creates a real 8 by 8 PNG so the picked file decodes as an image.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(uploader).getNextStartedActivityForResult();
        shadowOf(uploader).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits up to 500 rounds of 10 ms for the screen to finish, draining the main looper so
        // callbacks posted there run; the helper returns either way, leaving the check to the
        // caller.
        for (int i = 0; i < 500 && !uploader.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return uploader;
    }

    @Test
    public void pickedPictureGoesToThePagesUpload() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

        ImageUploadActivity uploader = pickOnePictureFor(server.pageUploadUrl());
        ShadowWebView web = shadowOf(page.mWebview);
        // Forwards the upload screen's result code and data to the page as the answer to its
        // original request.
        shadowOf(page).receiveResult(upload.intent, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        String js = web.getLastEvaluatedJavascript();
        // Cuts off the callback name and the closing parenthesis, leaving the JSON array the page
        // received; for example photosDone([x]) yields [x].
        JSONArray sent = new JSONArray(js.substring("photosDone(".length(), js.length() - 1));
        assertEquals("1", sent.getJSONObject(0).getJSONObject("content").getString("id"));
        // The first upload to a fresh server is expected to get id 1 and the address baseUrl
        // followed by files/1.
        assertEquals(server.baseUrl() + "files/1", sent.getJSONObject(0).getJSONObject("content").getString("url"));
    }

    @Test
    public void failedUploadStillEndsTheUploadScreen() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

        // an upload address the server doesn't serve: the upload fails with HTTP 404
        ImageUploadActivity uploader = pickOnePictureFor(server.baseUrl() + "moved-upload/");
        // Requires the screen to finish even when the upload fails; the message describes the
        // failing case.
        assertTrue("the upload screen stays open after the failed upload", uploader.isFinishing());
    }
}
