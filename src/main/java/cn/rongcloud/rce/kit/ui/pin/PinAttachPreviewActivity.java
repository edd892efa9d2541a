/*
 * Reads the attachment from the intent, fills the title and text views, and then chooses the
 * picture. The downloaded file is decoded only when the name looks like an image and a file of
 * that name exists; otherwise a small icon for the file type is shown.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.FileUtils;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;

/**
 * One attachment of a pin ("pinAttachInfo"): its name and size, and the picture itself when it is
 * an image already downloaded to the attachment folder.
 */
public class PinAttachPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_pin_attach_preview);
        PinAttachmentInfo info = (PinAttachmentInfo) getIntent().getSerializableExtra("pinAttachInfo");
        actionBar.setOptionVisible(View.GONE);
        // Without the extra the layout stays as inflated, with no title or details set.
        if (info == null) {
            return;
        }
        actionBar.setTitle(info.getName());
        ((TextView) findViewById(R.id.rce_pin_attach_name)).setText(info.getName());
        ((TextView) findViewById(R.id.rce_pin_attach_size)).setText(FileUtils.formatFileSize(info.getSize()));
        ImageView imageView = (ImageView) findViewById(R.id.rce_pin_attach_image);
        // The local copy is looked up by attachment name alone in the download folder, so two
        // attachments with the same name map to the same file.
        File file = new File(FileUtils.getAttachDownloadDir(this), info.getName());
        if (FileUtils.isImageFile(info.getName()) && file.exists()) {
            // Decoded at full size on the main thread; if decodeFile returns null, the view is
            // left empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            imageView.setImageResource(FileUtils.getSmallIconByFileType(info.getName()));
        }
    }
}
