/*
 * Logs in, then drives a BillCardPresenter whose view records each callback as a string, feeding
 * it first a real 90 by 54 JPEG and then a text file with a .jpg name. The first should come back
 * as the recognition JSON with the uploaded file's URL added; the second as the presenter's
 * failure message.
 */
package com.iflytek.bill;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A business-card photo goes to the recognition service (the stand-in has no engine and answers
 * only the picture's size) and is then uploaded, its address added to the result; a file that is
 * not a picture is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BillCardPresenterTest {
    private StubServer server;
    /**
     * One entry per view callback, in arrival order; the waits below poll its size.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Runs after a failed assertion too, so the next test can start its own server.
        server.stop();
    }

    private BillCardPresenter presenter() {
        // The user that logIn stored; this must run after login, or findFirst finds no user.
        UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
        return new BillCardPresenter(new BillContract.CardView() {
            public void succeed(String result) { results.add(result); }
            // The "fail " prefix tells failures apart from the JSON of a success.
            public void fail(String reason) { results.add("fail " + reason); }
            public void showLoading() { }
            public void cancelLoading() { }
            public void setPresenter(BillContract.CardPresenter presenter) { }
        }, user);
    }

    @Test
    public void cardPictureIsUploadedAndANonPictureRefused() throws Exception {
        server = StubServer.start();
        // The portal, upload and recognition addresses point at this test's server before anything
        // is sent.
        SysCode.PROTAL_IP = server.portalUrl();
        MethodCode.UPDATEUSERIMAGE = server.uploadUrl();
        BillCardPresenter.WEBOCR_URL = server.ocrUrl();
        logIn("zhangsan", "Zs#2026pass");
        File card = File.createTempFile("card", ".jpg");
        // The width of 90 is what the assertion on the recognition data checks later.
        ImageIO.write(new BufferedImage(90, 54, BufferedImage.TYPE_INT_RGB), "jpg", card);
        presenter().takePhoto(card);
        // waitUntil gives up quietly after its rounds; a missing callback then shows as a failure
        // on the next line.
        waitUntil(() -> results.size() == 1);
        JSONObject result = new JSONObject(results.get(0));
        assertEquals("0", result.getString("code"));
        assertEquals(90, result.getJSONObject("data").getInt("width"));
        // The URL comes from the upload step, so it proves the picture was uploaded after
        // recognition.
        assertTrue(result.getString("url").startsWith(server.baseUrl() + "files/"));

        File notPicture = File.createTempFile("card", ".jpg");
        // Right suffix, wrong content: only the bytes make the presenter refuse it.
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        presenter().takePhoto(notPicture);
        waitUntil(() -> results.size() == 2);
        // Second entry, since each presenter call adds exactly one result.
        assertEquals("fail 名片识别失败，请稍后重试", results.get(1));
    }
}
