/*
 * Walks the UI from the main screen's menu to the scan screen, its QR menu and the QR create
 * screen, fills in a meeting sign-in form, picks six colleagues in the contact picker and feeds
 * the picker's result back. It checks that the six portraits and the add button sit on one row,
 * generates the card, saves it, and checks the media-scan broadcast, the saved file and the toast.
 * The installed QR drawing service is wrapped so every drawn content is captured; lisi then scans
 * the first captured content and must be signed in. A second test confirms the start-time wheel as
 * opened and checks the shown and stored time agree.
 */
package com.iflytek.meeting;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.base.SysCode;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.compatible.QrCreateService;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.iflytek.IflytekQRScanAcitivity;
import cn.rongcloud.rce.kit.iflytek.MeetingContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import stubserver.StubServer;

/**
 * The scan screen's menu → 生成二维码 → 会议签到码 → a sign-in code for six colleagues picked by
 * name, whose portraits stand in one row above 生成二维码, shown with its tip and saved; one of them
 * scanning the card is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QrCreateTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedColleagueScanningTheCreatedCardIsSignedIn() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        // The original service is kept so the wrapper can still draw the image while recording
        // each content string the screen asks to draw.
        QrCreateService drawn = CallBackManager.getInstance().getQrCreateService();
        List<String> cards = new CopyOnWriteArrayList<>();
        CallBackManager.getInstance().setQrCreateService((content, width, height, logo) -> {
            cards.add(content);
            return drawn.createQr(content, width, height, logo);
        });

        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_option).performClick();
        // The main menu opens as a popup window, so its item is found in the latest popup's
        // content view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemStartScanning).performClick();
        IflytekQRScanAcitivity scan = next(main);
        scan.findViewById(R.id.rce_iq_more_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemQrCreate).performClick();
        QrCreateActivity create = next(scan);
        View screen = create.getWindow().getDecorView();
        KitLogin.fingerTap(create, findText(screen, "会议签到码"));
        assertTrue("会议签到码 opens the sign-in form, with its 参会人员 row", create.findViewById(com.iflytek.sign.R.id.qr_create_select_contract_layout).isShown());
        ((EditText) create.findViewById(com.iflytek.sign.R.id.qr_create_theme_value)).setText("周会");
        ((EditText) create.findViewById(com.iflytek.sign.R.id.qr_create_tip_edit)).setText("请准时");
        // Times are set on the picker manager directly; the 2000 to 2100 window contains any run
        // time, so the later scan is not refused for time.
        create.pickerManager.setSelectedStartTime("2000-01-01 09:00");
        create.pickerManager.setSelectedEndTime("2100-01-01 10:00");
        create.findViewById(com.iflytek.sign.R.id.qr_create_select_contract_layout).performClick();

        // Tapping the participant row started the picker for a result; its intent is reused to
        // build the picker screen.
        ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
        MeetingContactMultiPickActivity picker = Robolectric.buildActivity(MeetingContactMultiPickActivity.class, request.intent).setup().get();
        for (String name : new String[]{"李四", "王五", "赵六", "钱七", "孙八", "周九"}) {
            KitLogin.pick(picker, name);
        }
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        waitUntil(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result intent to the create screen as the system would, using the
        // request's intent so the screen matches it to its pending request.
        shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The six invitees' portraits and the add button stand in one row on the screen, 生成二维码 below it.
        View confirm = findText(screen, "生成二维码");
        LinearLayout row = create.findViewById(com.iflytek.sign.R.id.qr_create_select_contract_result_layout);
        // Seven children means six portraits plus the add button; each child's top of 0 within the
        // row means none has wrapped onto a second line.
        assertEquals(7, row.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals("portrait " + i + " in the row", 0, onScreen(row.getChildAt(i)).getTop());
        }
        KitLogin.fingerTap(create, onScreen(confirm));
        // The wrapped service recording a content shows the card was drawn after tapping 生成二维码.
        waitUntil(() -> !cards.isEmpty());
        // The code shows with its tip inside the window, and 保存到相册 at its place saves the card.
        View save = findText(screen, "保存到相册");
        TextView tip = create.findViewById(com.iflytek.sign.R.id.qr_result_tip_text);
        assertEquals("请准时", tip.getText().toString());
        KitLogin.onScreen(tip);
        KitLogin.fingerTap(create, save);
        // Saving the card finishes the create screen.
        assertTrue(create.isFinishing());
        // The last broadcast must be a media-scanner request whose file exists with a nonzero
        // length, i.e. the card image was written.
        Intent scanned = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanned.getAction());
        assertTrue("the card is saved", new File(scanned.getData().getPath()).length() > 0);
        assertTrue(findText(ShadowToast.getLatestToast().getView(), "已保存到系统相册") != null);

        List<String> events = new CopyOnWriteArrayList<>();
        // The first drawn content is what the generated card encodes, so scanning it as lisi, one
        // of the picked invitees, must sign him in.
        new CheckInPresenter(MeetingQrTest.scanner(events), MeetingQrTest.logIn("lisi", "Ls#2026pass")).setQrResult(cards.get(0));
        waitUntil(() -> !events.isEmpty());
        assertEquals("[signed in]", events.toString());
    }

    @Test
    public void confirmingTheShownStartTimeSetsIt() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        QrCreateActivity create = Robolectric.buildActivity(QrCreateActivity.class).setup().get();
        KitLogin.fingerTap(create, findText(create.getWindow().getDecorView(), "会议签到码"));
        TextView start = create.findViewById(com.iflytek.sign.R.id.qr_create_start_time_value);
        start.performClick();
        // 确定 on the wheel as it opened, at the current time
        ShadowDialog.getLatestDialog().findViewById(com.iflytek.sign.R.id.leave_dialg_sure).performClick();
        // The shown time must look like "yyyy-MM-dd HH:mm:00", with seconds fixed at 00, and equal
        // what the picker manager stores, so the display and the value sent share one format.
        assertTrue(start.getText().toString(), start.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:00"));
        assertEquals(start.getText().toString(), create.pickerManager.getSelectedStartTime());
    }
}
