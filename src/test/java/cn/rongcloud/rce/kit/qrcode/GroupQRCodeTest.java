/*
 * Opens group qr-g1's chat, goes through its option button to GroupChatDetailActivity and its 群二维码
 * entry to QRCodeGenerateActivity, then checks the card both as drawn pixels and as an action. The
 * drawn code is decoded with ZXing and must be the stub server's qr/QR.html page with a key that
 * is the URL-safe Base64 of the group id and user id joined by a comma. Forwarding saves the card
 * as a picture file and starts ForwardActivity for a result with an ImageMessage pointing at that
 * file.
 */
package cn.rongcloud.rce.kit.qrcode;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import stubserver.StubServer;

/** 群二维码 on the group's details shows the card of 扫码群 (qr-g1) with the configured page's address and forwards it as a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupQRCodeTest {
    /**
     * Started before and stopped after each test.
     */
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
    public void groupQRCodeCarriesTheGroupsKeyAndIsForwardedAsAPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = openChat(Conversation.ConversationType.GROUP, "qr-g1", "扫码群");
        // The option button is clicked only once the chat shows it.
        waitUntil(() -> chat.findViewById(R.id.imgbtn_chat_option).isShown());
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        GroupChatDetailActivity details = next(chat);
        // The details title reads the group name with its member count, (2) here, once the details
        // have loaded.
        waitUntil(() -> findText(details.getWindow().getDecorView(), "扫码群(2)") != null);
        findText(details.getWindow().getDecorView(), "群二维码").performClick();
        QRCodeGenerateActivity card = next(details);

        assertEquals("扫码群", ((TextView) card.findViewById(R.id.rce_qr_name)).getText().toString());
        // Reads the bitmap the card actually draws, so the check covers the rendered code and not
        // just the string behind it.
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.rce_qr_code)).getDrawable()).getBitmap();
        // Pixels are copied row by row with a stride equal to the width, the flat layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns luminance into black and white and MultiFormatReader locates and
        // decodes the code; decode throws when no code is found.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        String page = server.baseUrl() + "qr/QR.html?key=";
        assertTrue(text, text.startsWith(page));
        // Everything after key= decodes, URL-safe, to the group id and then the logged-in user id:
        // qr-g1,u1001.
        assertEquals("qr-g1,u1001", new String(Base64.decode(text.substring(page.length()), Base64.URL_SAFE)));

        // Storage permissions are granted and external storage marked mounted so the card can be
        // written out as a file before forwarding.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        card.findViewById(R.id.rce_qr_transfer).performClick();
        ShadowActivity.IntentForResult forward = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(ForwardActivity.class.getName(), forward.intent.getComponent().getClassName());
        assertEquals(53, forward.requestCode);
        Message message = forward.intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
        // The ImageMessage's local uri names a file that exists and is not empty.
        assertTrue(new File(((ImageMessage) message.getContent()).getLocalUri().getPath()).length() > 0);
        // ForwardActivity built from the same intent stays open rather than finishing at once, so
        // it accepts this message.
        assertFalse(Robolectric.buildActivity(ForwardActivity.class, forward.intent).setup().get().isFinishing());
    }
}
