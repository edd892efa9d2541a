/*
 * The test saves a user record and one attachment for pin ct-pin1, then opens the attachment list
 * for that pin with a creator name. It checks that the row shows the file name, the sender and the
 * size, and that a click on the row starts the preview, which carries the same attachment.
 */
package cn.rongcloud.rce.kit.ui.pin;

import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;

/** A pin's attachments, cached from an earlier fetch, are listed with their sender and size, and open a preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinAttachmentListTest {

    @Test
    public void cachedAttachmentsAreListedAndOpenTheirPreview() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"version\":1}");
        // The single attachment is 2048 bytes, which the assertion below expects to read as 2.00K
        // (2048 / 1024).
        PinTask.getInstance().savePinAttachmentListToDb(new Gson().fromJson("[{\"uid\":\"ct-a1\",\"pin_uid\":\"ct-pin1\","
                + "\"name\":\"方案.docx\",\"mime_type\":\"application/msword\",\"size\":2048,\"url\":\"\",\"create_dt\":1}]",
                PinAttachmentInfo[].class));
        Application app = RuntimeEnvironment.getApplication();
        // pinUid matches the saved record's pin_uid, and creatorName is the sender text that the
        // row is expected to show.
        Intent intent = new Intent(app, PinAttachmentListActivity.class)
                .putExtra("pinUid", "ct-pin1").putExtra("creatorName", "王五");
        Activity activity = Robolectric.buildActivity(PinAttachmentListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.rce_pin_general_list);
        // The row is polled for because the adapter is not yet filled when setup returns.
        waitUntil(() -> list.getAdapter().getCount() == 1);

        String shown = text(list);
        // The whole rendered text serves as the failure message, and each substring checks one
        // field of the row.
        assertTrue(shown, shown.contains("方案.docx;") && shown.contains("王五 ") && shown.contains(" 2.00K;"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PinAttachPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the attachment as a Serializable extra, and its uid must be the one
        // saved above.
        assertEquals("ct-a1", ((PinAttachmentInfo) preview.getSerializableExtra("pinAttachInfo")).getUid());
    }
}
