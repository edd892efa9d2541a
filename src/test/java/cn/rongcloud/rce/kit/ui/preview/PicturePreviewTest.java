/*
 * Drives the chat-record screen to a full-screen picture. A real PNG is written to the app cache
 * and wrapped in an image message inside a one-entry forwarded record, which is handed to the
 * record screen by intent. Tapping the entry's image starts the pager screen. The test then polls
 * until the picture view holds a decoded image and its spinner is gone, and checks that the retry
 * view stayed hidden.
 */
package cn.rongcloud.rce.kit.ui.preview;

import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.mutil.ForwardMessageDisplay;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.subscaleview.SubsamplingScaleImageView;
import stubserver.StubServer;

/** Tapping a picture in a chat record opens it full screen: the picture is loaded and shown, no retry offered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicturePreviewTest {
    /**
     * Started inside the test itself, so the stub only exists while the test runs; tearDown stops
     * it afterwards.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappedPictureIsLoadedFullScreen() throws Exception {
        server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "cb-photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap written as a lossless PNG gives the viewer a file it can really
            // decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RCEMultiForwardMessage.MultiForwardModel entry = new RCEMultiForwardMessage.MultiForwardModel();
        // The same file serves as both URIs of the message, so whichever one the preview loads, it
        // finds the picture.
        entry.setData(ImageMessage.obtain(Uri.fromFile(picture), Uri.fromFile(picture), true));
        entry.setTargetId("cb-u1");
        entry.setConversationType(Conversation.ConversationType.PRIVATE);
        entry.setSenderUserInfo(new UserInfo("cb-u1", "周九", null));
        List<RCEMultiForwardMessage.MultiForwardModel> contents = new ArrayList<>();
        contents.add(entry);
        RCEMultiForwardMessage record = new RCEMultiForwardMessage();
        record.setName("周九和张三");
        record.setContents(contents);
        // The record travels under the extra key multi_forward_message, and setup() takes the
        // screen through its start-up lifecycle so its list gets built.
        ForwardMessageDisplay display = Robolectric.buildActivity(ForwardMessageDisplay.class,
                new Intent(app, ForwardMessageDisplay.class).putExtra("multi_forward_message", record)).setup().get();
        RecyclerView entries = display.findViewById(R.id.activity_forward_message_display_rv);
        // Finding the sender's name first shows that the entry's row is in the list before its
        // image view is looked up.
        KitLogin.findText(entries, "周九");
        // With a single entry, the first image view found in the list is this entry's picture.
        entries.findViewById(R.id.forward_message_image_item_layout_iv).performClick();

        ConversationPicturesPagerActivity pager = KitLogin.next(display);
        SubsamplingScaleImageView photo = pager.findViewById(R.id.rc_photoView);
        // Loading finishes asynchronously, so this polls for both a loaded image and the spinner
        // hidden before checking the retry view.
        waitUntil(() -> photo.hasImage() && pager.findViewById(R.id.rc_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, pager.findViewById(R.id.refresh_loading).getVisibility());
    }
}
