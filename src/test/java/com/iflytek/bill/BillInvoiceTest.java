/*
 * Logs in, opens a home app's web page and calls its file chooser with the accept type "zs", which
 * should start the bill camera for a result. The camera activity is built from that request, its
 * shutter is pressed, and its result is handed back to the page. The callback the page was given
 * must then receive exactly one picture URI ending in ".jpg".
 */
package com.iflytek.bill;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.iflytek.base.SysCode;
import com.iflytek.home.ui.main.webview.HomeAppUploadsTest;
import com.iflytek.home.ui.main.webview.WebviewNoTitleActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** A home app's page asks for a VAT invoice ("zs"): the bill camera's shot comes back to the page as a picture. */
@RunWith(RobolectricTestRunner.class)
public class BillInvoiceTest {

    @Test
    public void invoicePhotoReturnsToThePage() throws Exception {
        // Stopped in the finally block below, even when an assertion fails.
        StubServer server = StubServer.start();
        try {
            SysCode.PROTAL_IP = server.portalUrl();
            logIn("zhangsan", "Zs#2026pass");
            WebviewNoTitleActivity page = HomeAppUploadsTest.openHomeApp("报销", "https://bills.example/index.html");
            // Filled by the page when it passes the chosen files to the callback.
            AtomicReference<Uri[]> chosen = new AtomicReference<>();
            ValueCallback<Uri[]> input = chosen::set;
            // The chooser is called directly on the page's WebChromeClient, as the WebView would
            // call it; the params say "zs" and single-file open mode.
            shadowOf(page.mWebview).getWebChromeClient().onShowFileChooser(page.mWebview, input, new WebChromeClient.FileChooserParams() {
                public String[] getAcceptTypes() { return new String[]{"zs"}; }
                public int getMode() { return MODE_OPEN; }
                public boolean isCaptureEnabled() { return false; }
                public CharSequence getTitle() { return null; }
                public String getFilenameHint() { return null; }
                public android.content.Intent createIntent() { return null; }
            });
            // The page's request for a result; its intent is used both to start the camera and to
            // match the result later.
            ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
            // Built from the page's own intent, so it gets whatever extras the page put on it.
            BillPictureInvoiceActivity invoice = Robolectric.buildActivity(BillPictureInvoiceActivity.class, camera.intent).setup().get();
            // SysCode's picture folder was fixed by the first test of this JVM to use it: it lies in
            // this test's storage, as on a phone.
            ShadowEnvironment.setExternalStorageDirectory(new File(SysCode.IFLYSSEPLATFORM_PATH).getParentFile().toPath());
            invoice.findViewById(com.iflytek.sign.R.id.cameraButton).performClick();
            // The activity finishes itself once the shot is saved and its result is set.
            waitUntil(invoice::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
            // Handing back the same request intent lets the page route the result to the pending
            // file chooser.
            shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
            assertEquals(1, chosen.get().length);
            // The URI is also the failure message, so a wrong path shows in the report.
            assertTrue(chosen.get()[0].toString(), chosen.get()[0].toString().endsWith(".jpg"));
        } finally {
            server.stop();
        }
    }
}
