/*
 * Exercises the main screen's scan flow against a stub server. Each test points the portal address
 * at the stub and logs in through the shared logIn helper. openScan goes from the main screen's
 * option popup to the scan activity, and scanPicture feeds that activity a generated QR image as
 * if it had been picked from the gallery. Meeting-card scans lead to the result screen, whose
 * success text, vertical order and closing are checked. A group-card scan yields a chat intent and
 * a stored membership. closeLeavesTheScanScreen checks only the close control. server is assigned
 * inside each test and stopped in tearDown.
 */
package cn.rongcloud.rce.kit.ui;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.meeting.IflytekQrResultActivity;
import com.iflytek.meeting.MeetingQrTest;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.iflytek.IflytekQRScanAcitivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.GroupTask;
import stubserver.StubServer;

/**
 * The main screen's "+" → 扫一扫 → a picture of a meeting's sign-in card → the scan result
 * screen, which shows the check-in icon, 签到成功 and 确定 under its banner once the gateway has
 * signed the invited user in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScanTest {
    /**
     * Assigned by each test (or by loggedInWithMeeting) and stopped after each test.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scanningAPictureOfAMeetingCardSignsTheUserIn() throws Exception {
        // The meeting invites the logged-in account, so the sign-in is expected to succeed.
        String code = loggedInWithMeeting("扫码签到会", "[{\"signAccount\":\"zhangsan\",\"signName\":\"张三\",\"signDept\":\"研发部\"}]");

        // The meeting's code is appended as the query of the scanned address.
        IflytekQRScanAcitivity scan = scanPicture("https://qr.example:7443/code/index.html?" + code);
        IflytekQrResultActivity result = next(scan);
        waitUntil(() -> findText(result.getWindow().getDecorView(), "签到成功").isShown());
        assertTrue(findText(result.getWindow().getDecorView(), "签到成功").isShown());
        // The title is looked up inside the banner layout, so a view with the same id elsewhere
        // would not match.
        TextView title = result.findViewById(com.iflytek.sign.R.id.headBanerLayout).findViewById(com.iflytek.sign.R.id.mTitleTextView);
        assertEquals(result.getString(com.iflytek.sign.R.string.check_in), title.getText().toString());
        // Below the banner, one under another: the check-in icon, 签到成功, 确定; 确定 at its place closes the screen.
        View screen = result.getWindow().getDecorView();
        View succeeded = findText(screen, "签到成功");
        View confirm = findText(screen, "确定");
        View icon = result.findViewById(com.iflytek.sign.R.id.iflytek_ic_check_in);
        // place gives each view's on-screen rectangle. Each bottom at or above the next top means
        // the banner, icon, 签到成功 and 确定 stack in that order without overlapping.
        assertTrue("icon, 签到成功 and 确定 under the banner, one under another",
                place(result.findViewById(com.iflytek.sign.R.id.headBanerLayout)).bottom <= place(icon).top && icon.isShown()
                        && place(icon).bottom <= place(succeeded).top && place(succeeded).bottom <= place(confirm).top && confirm.isShown());
        fingerTap(result, confirm);
        assertTrue(result.isFinishing());
    }

    /** 张三 scans the card of a meeting that invited only 李四: refused, the screen closes without ever showing 签到成功. */
    @Test
    public void anOutsidersScanIsRefusedWithoutShowingSignedIn() throws Exception {
        // The meeting invites only another account, so the logged-in user is an outsider.
        String code = loggedInWithMeeting("他人的会", "[{\"signAccount\":\"lisi\",\"signName\":\"李四\",\"signDept\":\"行政部\"}]");

        IflytekQrResultActivity result = next(scanPicture("https://qr.example:7443/code/index.html?" + code));
        // The success text is checked right away and again once the screen finishes, so it must be
        // hidden at both points.
        assertFalse(findText(result.getWindow().getDecorView(), "签到成功").isShown());
        waitUntil(result::isFinishing);
        assertTrue(result.isFinishing());
        assertFalse(findText(result.getWindow().getDecorView(), "签到成功").isShown());
    }

    /** 张三 logged in, with a meeting of his that invites the signers: its code. */
    private String loggedInWithMeeting(String title, String signers) throws Exception {
        server = StubServer.start();
        // Set before logIn so that the login and the later gateway calls reach the stub.
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        // The meeting's creator is taken as the first UserInfo in the default Realm, the account
        // just logged in.
        return MeetingQrTest.createMeeting(Realm.getDefaultInstance().where(UserInfo.class).findFirst(), title, signers);
    }

    /** The main screen's "+" → 扫一扫. */
    static IflytekQRScanAcitivity openScan() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_option).performClick();
        // The option button opens a popup window; the scan item is found in the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemStartScanning).performClick();
        return next(main);
    }

    /** From the main screen's "+" → 扫一扫 → 图片: the picked picture shows a code of text. */
    static IflytekQRScanAcitivity scanPicture(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IflytekQRScanAcitivity scan = openScan();
        scan.findViewById(R.id.rce_iq_more_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemPicture).performClick();
        // The scan screen asks for a picture with a result request; the captured request is
        // answered below with its own intent.
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();

        File picture = new File(app.getCacheDir(), "qr-scan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Encodes the text as a 300×300 QR bitmap and writes it as a PNG into the cache
            // directory; this is the picture the picker "returns".
            QRCodeManager.generateImage(text, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        // Answers the request with RESULT_OK and the picture's file URI in the
        // extra_result_selection list.
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", picked));
        // Idling the main looper lets the scan screen handle the result before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    /** A picture of 周报群's card, shared by its member fg-u1, joins 张三 to the group and opens its chat, which shows that he joined. */
    @Test
    public void scanningAGroupCardJoinsTheGroupAndOpensItsChat() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        // The group card's key is generated from the group id and the id of the member who shared
        // it, and is appended to the stub's QR page address.
        IflytekQRScanAcitivity scan = scanPicture(server.baseUrl() + "qr/QR.html?key=" + QRCodeManager.generateEncodeGroupQR("fg-g1", "fg-u1"));

        // Waits until the next started intent carries a data URI, which is how the chat is
        // addressed.
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity().getData() != null);
        Intent open = shadowOf(scan).getNextStartedActivity();
        // Resolving the intent through the package manager checks that it opens ChatActivity; the
        // targetId query parameter must name the group.
        assertEquals(ChatActivity.class.getName(), scan.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals("fg-g1", open.getData().getQueryParameter("targetId"));
        // u1001 is the logged-in user's id; the membership must already be stored when the chat
        // opens.
        assertNotNull(GroupTask.getInstance().getGroupMemberFromDb("fg-g1", "u1001"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("周报群", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        waitUntil(() -> findText(chat.getWindow().getDecorView(), "你 加入了群聊") != null);
    }

    /** The scan screen's 关闭 (finishPager) closes it. */
    @Test
    public void closeLeavesTheScanScreen() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        IflytekQRScanAcitivity scan = openScan();
        // tap finds the view showing 关闭 and clicks it.
        tap(scan.getWindow().getDecorView(), "关闭");
        assertTrue(scan.isFinishing());
    }
}
