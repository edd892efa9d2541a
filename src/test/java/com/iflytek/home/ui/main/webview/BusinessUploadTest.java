/*
 * Runs the business page's uploadFile bridge call end to end. The call starts a file explorer; the
 * test builds that explorer activity on a temporary folder holding one file and clicks the file.
 * It then waits for the page callback and checks what the stub server stored for the project. The
 * portal and business-upload addresses are pointed at the stub server and the user is logged in
 * before the activity is built.
 */
package com.iflytek.home.ui.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * A file the business page asks for is picked in the explorer and kept under its project.
 * RyUtil's native library cannot load on the JVM; instrumented, its native call answers null.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessUploadTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedFileIsUploadedToTheProject() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        // The business upload goes to its own address, so it is redirected to the stub separately
        // from the portal.
        SysCode.FILE_UPLOAD_URL = server.businessUploadUrl();
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class,
                new Intent().putExtra("url", "https://crm.example/index.html")).setup().get();
        ShadowWebView web = shadowOf(business.mWebview);
        Object bridge = web.getJavascriptInterface("iflyapp");
        // Project id P7 and callback name fileDone; the page's result script must start with that
        // callback name.
        bridge.getClass().getMethod("uploadFile", String.class, String.class).invoke(bridge, "P7", "fileDone");
        shadowOf(Looper.getMainLooper()).idle();

        File folder = Files.createTempDirectory("docs").toFile();
        Files.write(new File(folder, "报价单.txt").toPath(), "报价单".getBytes("UTF-8"));
        Intent explorer = shadowOf(business).getNextStartedActivity();
        // Replaces the data of the started intent so the explorer lists the temporary folder.
        explorer.setData(android.net.Uri.fromFile(folder));
        ExDialog dialog = Robolectric.buildActivity(ExDialog.class, explorer).setup().get();
        ListView list = dialog.getListView();
        // Clicks list position 1 with id 1; the single stored entry asserted below shows which
        // file was picked.
        list.performItemClick(null, 1, 1);
        // Polls up to about 5 s, draining the main looper each round, until a script starting with
        // fileDone( is evaluated.
        for (int i = 0; i < 500 && !String.valueOf(web.getLastEvaluatedJavascript()).startsWith("fileDone("); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().startsWith("fileDone("));
        // Exactly one entry must reach P7, carrying the picked file's name and the logged-in
        // account.
        assertEquals(Collections.singletonList("4 报价单.txt zhangsan"), server.businessFiles("P7"));
    }
}
