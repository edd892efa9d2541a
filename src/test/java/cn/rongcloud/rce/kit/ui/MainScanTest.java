package cn.rongcloud.rce.kit.ui;

import static cn.rongcloud.rce.kit.KitLogin.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.iflytek.IflytekQRScanAcitivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import stubserver.StubServer;

/** J25: the main screen's "+" → 扫一扫 → a picture with a web page's QR code → the page opens in the kit's web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainScanTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = KitLogin.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scanningAPictureOfAWebAddressOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_option).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemStartScanning).performClick();
        IflytekQRScanAcitivity scan = next(main);
        scan.findViewById(R.id.rce_iq_more_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemPicture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();

        String address = "https://apps.corp.example/qr-page";
        File picture = new File(app.getCacheDir(), "qr-scan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QRCodeManager.generateImage(address, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", picked));
        shadowOf(Looper.getMainLooper()).idle();

        RceWebActivity web = next(scan);
        assertEquals(address, shadowOf((WebView) web.findViewById(io.rong.imkit.R.id.rc_webview)).getLastLoadedUrl());
    }
}
