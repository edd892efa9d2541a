/*
 * Shows a group's QR card, with portrait, name, member count and code image, and lets the user
 * save the card as a PNG or forward it as an image message. onCreate reads the group data from
 * intent extras. It builds the link from the configured QR base URL and an encoded key for the
 * group and current user, then renders it with an app logo. Both buttons first need storage
 * permissions, then snapshot the card layout through viewSaveToImage and getBitmapFromView. Saving
 * also asks the media scanner to index the file. Forwarding wraps the file path in an ImageMessage
 * and opens ForwardActivity.
 */
package cn.rongcloud.rce.kit.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.socks.library.KLog;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * 二维码生成
 */
public class QRCodeGenerateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is assigned in onCreateActionBar. onCreate's group branch calls setTitle on it, so
     * onCreateActionBar must have run before that point.
     */
    ActionBar mActionBar;
    private ImageView icon;
    private TextView memberCount;
    private TextView saveButton;
    private Button transferButton;
    private LinearLayout card;
    /**
     * Holds the string form of a QRCodeManager.QRCodeType constant, compared using String.valueOf
     * of the enum.
     */
    private String type;
    private String targetId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_qrcode_generate);

        final ImageView imageView = (ImageView) findViewById(R.id.rce_qr_code);
        final TextView rceQrName = (TextView) findViewById(R.id.rce_qr_name);
        icon = (ImageView) findViewById(R.id.rce_qr_icon);
        memberCount = (TextView) findViewById(R.id.rce_qr_number);
        saveButton = (TextView) findViewById(R.id.rce_qr_save_phone);
        transferButton = (Button) findViewById(R.id.rce_qr_transfer);
        card = (LinearLayout) findViewById(R.id.rce_qr_code_card);
        saveButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        type = getIntent().getStringExtra(Const.QR_CODE_TYPE);
        // Only the GROUP branch fills name and targetId. For any other type they stay null when
        // used below.
        if (String.valueOf(QRCodeManager.QRCodeType.GROUP).equals(type)) {
            mActionBar.setTitle(getResources().getString(R.string.rce_qrcode_group));
            name = getIntent().getStringExtra(Const.GROUP_NAME);
            targetId = getIntent().getStringExtra(Const.TARGET_ID);
            String portraitUri = getIntent().getStringExtra(Const.GROUP_PORTRAIT);
            // Defaults to 0 when the extra is absent.
            int count = getIntent().getIntExtra(Const.GROUP_MEMBER_SIZE, 0);
            ImageLoader.getInstance().displayImage(portraitUri, icon);
            // The count is placed in front of the localized suffix. For example, 12 becomes "12"
            // followed by the person-count string.
            memberCount.setText(count+getResources().getString(R.string.rce_person_count));
        } else if (String.valueOf(QRCodeManager.QRCodeType.USER).equals(type)) {
            // 个人二维码暂未实现
        }
        rceQrName.setText(name);

        String url = FeatureConfigManager.getInstance().getQRCodeUrl();
        // A null or empty base URL shows an error and closes the screen before any QR image is
        // generated.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.rce_unknown_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Drops one trailing slash so that "base/" plus "/QR.html" does not double the slash. For
        // example, "base/" becomes "base/QR.html?key=...".
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        url += "/QR.html?key=" + QRCodeManager.generateEncodeGroupQR(targetId, CacheTask.getInstance().getUserId());

        // The bitmap size comes from the ImageView's declared layout width and height, in pixels.
        Bitmap result = QRCodeManager.generateImage(url, imageView.getLayoutParams().width, imageView.getLayoutParams().height,
                BitmapFactory.decodeResource(getResources(), R.drawable.iflyapp));
        imageView.setImageBitmap(result);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        mActionBar = actionBar;
        mActionBar.setTitle(getResources().getString(R.string.rce_qrcode));
        this.mActionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // If either storage permission is missing, it is requested and the click is dropped. The
        // user has to tap again after granting it.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions);
            return;
        }

        if (v.getId() == R.id.rce_qr_save_phone) {
            // An empty path means the snapshot was not written, so no success toast is shown.
            if (!TextUtils.isEmpty(viewSaveToImage(card, true))) {
                Toast.makeText(this, R.string.rce_save_success, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.rce_qr_transfer) {
            String savedPath = viewSaveToImage(card, false);
            if (!TextUtils.isEmpty(savedPath)) {
                // The file scheme turns the absolute path into a local Uri. The same Uri is used
                // for both the thumbnail and the local image.
                String path = "file://" + savedPath;
                ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(path), Uri.parse(path));
                // The message is created with no target id, and only its content is carried to the
                // forwarding screen.
                io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(null, Conversation.ConversationType.PRIVATE, imageMessage);
                Intent intent2Contact = new Intent(this, ForwardActivity.class);
                intent2Contact.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                intent2Contact.putExtra(ForwardConst.SINGLE_FORWARD, true);
                //多加一个值，标识是否从二维码群界面进入的
                intent2Contact.putExtra(ForwardConst.IS_FROM_QRCODE_GROUP, true);
                startActivityForResult(intent2Contact, 53);
            }
        }
    }

    /**
     * Returns the PNG's absolute path, or "" if writing failed. notify controls whether the media
     * scanner is told about the new file.
     */
    private String viewSaveToImage(View view, boolean notify) {
        Bitmap cacheBmp = getBitmapFromView(view);
        FileOutputStream fos;
        String imagePath = "";
        try {
            // When storage is not mounted, the thrown exception goes to the same catch, so the
            // method returns "".
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sd = Environment.getExternalStorageDirectory();
                // The name is the current time in milliseconds, so each tap writes a new file in
                // the external storage root instead of overwriting the last one.
                String name = Calendar.getInstance().getTimeInMillis() + ".png";
                File file = new File(sd, name);
                fos = new FileOutputStream(file);
                // Write the image in a compression to the stream
                cacheBmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // The path is recorded only after the stream is flushed and closed. A failure
                // before this leaves it as "".
                imagePath = file.getAbsolutePath();
                if (file.exists() && notify) {
                    MediaScannerConnection.scanFile(this, new String[]{sd.getPath() + File.separator + name}, null, null);
                }
            } else {
                throw new Exception("Create file failed!");
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        KLog.i("save", "imagePath=" + imagePath);

        return imagePath;

    }

    private Bitmap getBitmapFromView(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The background is painted first, or solid white if there is none, so transparent parts
        // of the card come out white in the PNG. view.draw then paints the content on top.
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        else
            canvas.drawColor(0xffffffff);
        view.draw(canvas);

        return bmp;
    }
}
