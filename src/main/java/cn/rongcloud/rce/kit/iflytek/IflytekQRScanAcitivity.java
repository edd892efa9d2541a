/*
 * Scanner screen with two tabs, chosen through a pair of checkboxes: a QR scanning fragment and a
 * card-photo fragment loaded by ARouter route. Each fragment is made once and swapped into the
 * same container. A dropdown menu offers QR management, picking a gallery image and QR creation. A
 * picked image goes Matisse → content URI → file path → QRCodeManager, and a decoded result is
 * handed to the QR fragment's capture handler. The picture button is registered with
 * CallBackManager in onCreate and cleared in onDestroy.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.utils.MediaUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.meeting.QrCreateActivity;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class IflytekQRScanAcitivity extends AppCompatActivity {
    CheckBox rce_iflytek_qr_btn;
    CheckBox rce_iflytek_card_btn;
    FrameLayout rce_iflytek_fragment_container;
    /**
     * Ties the two checkboxes together and reports the checked id, which onButtonChecked maps to a
     * fragment.
     */
    RadioGroupManager radioGroupManager;
    Button rce_iflytek_picture_btn;
    private Fragment cardFragment;
    private IflytekQRScanFragment qrFragment;
    ImageView rce_iq_more_img;
    IflytekQrOptionMenu optionMenu;
    /**
     * Tags the gallery request so onActivityResult can tell its result apart.
     */
    private final int READ_REQUEST_CODE = 42;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iflytek_qrscan_acitivity);

        rce_iflytek_qr_btn = findViewById(R.id.rce_iflytek_qr_btn);
        rce_iflytek_card_btn = findViewById(R.id.rce_iflytek_card_btn);
        rce_iflytek_picture_btn = findViewById(R.id.rce_iflytek_picture_btn);
        rce_iflytek_fragment_container = findViewById(R.id.rce_iflytek_fragment_container);
        rce_iq_more_img = findViewById(R.id.rce_iq_more_img);

        radioGroupManager = new RadioGroupManager(rce_iflytek_qr_btn, rce_iflytek_card_btn);
        radioGroupManager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onButtonChecked(checkedId);
            }
        });
        // Selects id 0, which onButtonChecked maps to the QR tab.
        radioGroupManager.setCheck(0);

        optionMenu = new IflytekQrOptionMenu(this);
        // The dropdown is anchored to the more icon and shifted right by the icon's x position.
        rce_iq_more_img.setOnClickListener(view -> optionMenu.showAsDropDown(rce_iq_more_img, (int) rce_iq_more_img.getX(), 0));
        optionMenu.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menuItemQrManage) {
                    ARouter.getInstance().build("/iflyapp/QrManageActivity").navigation(IflytekQRScanAcitivity.this);
                } else if (v.getId() == R.id.menuItemPicture) {
                    selectPicture();
                } else if (v.getId() == R.id.menuItemQrCreate) {
                    startActivity(new Intent(IflytekQRScanAcitivity.this, QrCreateActivity.class));
                }
                // The menu closes after any item, including ids it does not handle.
                optionMenu.dismiss();
            }
        });

        // Hands the picture button to CallBackManager so other code can reach it. onDestroy clears
        // the reference.
        CallBackManager.getInstance().setCardCameraView(rce_iflytek_picture_btn);
    }

    private void selectPicture() {
        // Single-image picker that also allows camera capture through the named FileProvider
        // authority. The result returns to onActivityResult under READ_REQUEST_CODE.
        Matisse.from(IflytekQRScanAcitivity.this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Zhihu)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.iflytek.iflyapp.FileProvider"))
                .forResult(READ_REQUEST_CODE);
    }

    /**
     * Created lazily with this activity's extras and then reused, so switching tabs shows the same
     * instance and the gallery result reaches its capture.
     */
    public IflytekQRScanFragment getQrFragment() {
        if (null == qrFragment) {
            qrFragment = IflytekQRScanFragment.newInstance(getIntent().getExtras());
        }
        return qrFragment;
    }

    /**
     * 切换按钮的点击回调实现处
     *
     * @param checkId
     */
    private void onButtonChecked(int checkId) {
        KLog.i(checkId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Id 0 shows the QR fragment and hides the picture button. Any other id shows the card
        // fragment with the button visible.
        switch (checkId) {
            case 0:
                rce_iflytek_picture_btn.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.rce_iflytek_fragment_container, getQrFragment());
                fragmentTransaction.commit();
                break;
            default:
                rce_iflytek_picture_btn.setVisibility(View.VISIBLE);
                // The card fragment is fetched by route only once and reused after that.
                if (cardFragment == null)
                    cardFragment = (Fragment) ARouter.getInstance()
                            .build("/iflyapp/BillPictureCardFragment").navigation();
                fragmentTransaction.replace(R.id.rce_iflytek_fragment_container, cardFragment);
                fragmentTransaction.commit();
                break;
        }
    }


    /**
     * The View parameter is unused, and the method just closes the screen.
     */
    public void finishPager(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // An empty selection does nothing, and only the first URI is decoded.
            if (mSelected.size() > 0) {
                Uri img_uri = mSelected.get(0);
                String imgPath = MediaUtils.getFilePathFromContentUri(img_uri, getApplicationContext().getContentResolver());
                QRCodeManager.discernImage(imgPath, qrCallback);
            }
        }
    }

    /**
     * A decoded text goes to the QR fragment's capture handler, creating the fragment if needed,
     * and a failed decode does nothing.
     */
    private QRCodeManager.AnalyzeCallback qrCallback = new QRCodeManager.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
            getQrFragment().getCapture().rceHandleQrCode(result);
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };

    private void parseQrResult(String result) {
    }

    @Override
    protected void onDestroy() {
        // The button reference is dropped before the activity is destroyed.
        CallBackManager.getInstance().setCardCameraView(null);//防止内存泄露
        super.onDestroy();
    }
}
