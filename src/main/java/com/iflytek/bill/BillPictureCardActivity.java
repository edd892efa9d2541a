/*
 * Camera screen that captures a business card and returns the recognition result to its caller.
 * initView opens Realm and builds the presenter from the first stored UserInfo, then configures
 * the mask overlay, the scanner settings and the camera callback. Pressing the button takes a
 * picture and stops scanning. The cropped bitmap stops the camera, is compressed to a JPEG file
 * and is handed to the presenter. succeed finishes with RESULT_OK and the JSON string, while fail
 * shows a toast, restarts the camera and re-enables the button. onResume and onPause start and
 * stop the camera; onDestroy cancels presenter work before closing Realm.
 */
package com.iflytek.bill;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ViewDataBinding;

import com.iflytek.base.SysCode;
import com.iflytek.base.camera.CameraHelper;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityBillPictureCardBinding;
import com.iflytek.storage.model.UserInfo;
import com.smartcamera.mylibrary.CameraImpl;
import com.smartcamera.mylibrary.MaskView;
import com.smartcamera.mylibrary.SmartCameraView;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.SmartScanner;

import io.realm.Realm;

import java.io.File;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

public class BillPictureCardActivity extends DataBindingActivity<ActivityBillPictureCardBinding, ViewDataBinding> implements BillContract.CardView {
    CameraHelper mCameraHelper;
    public static final String INTENT_FLAG_OCR_RESULT = "ocr_result";
    BillContract.CardPresenter presenter;

    PromptDialog promptDialog;
    Realm realm;
    /**
     * Static copy of the last successful result, written in succeed in addition to the returned
     * intent.
     */
    public static String CARD_RESULT = "";
    private AlertDialog alertDialog;
    private ImageView ivDialog;
    private FrameLayout frameLayout;
    private MaskView maskView;
    RectF rectF;
    PointF offset;
    /**
     * Point and screen size in a 750x1334 reference frame, scaled to the real display in onCreate.
     */
    PointF topIos = new PointF(30, 410);
    PointF iosScreen = new PointF(750, 1334);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Float division because the divisor is a float. Example: a 1080x1920 display gives fx =
        // 1.44 and fy ≈ 1.439. The offset is then (43.2, ≈590.1), and rectF is 1008 wide and
        // ≈670.7 high, moved to start at that offset.
        float fx = displayMetrics.widthPixels / iosScreen.x;
        float fy = displayMetrics.heightPixels / iosScreen.y;
        offset = new PointF(topIos.x * fx, topIos.y * fy);
        rectF = new RectF(0, 0, 700 * fx, 466 * fy);
        rectF.offset(offset.x, offset.y);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_picture_card;
    }

    @Override
    public void initView() {
        realm = Realm.getDefaultInstance();
        // Requires at least one stored UserInfo, and Realm must be opened first because the query
        // runs on it.
        setPresenter(new BillCardPresenter(this, realm.where(UserInfo.class).findAll().first()));
        findViewById(R.id.mLeftImageView).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        mViewBinding.headbanner.mTitleTextView.setText(R.string.take_picture_card);
        initMaskView();
        initScannerParams();
        initCameraView();

        mViewBinding.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning stops as soon as the shot is requested; onPictureTaken handles the
                // image.
                mViewBinding.cameraView.takePicture();
                mViewBinding.cameraView.stopScan();
            }
        });
    }


    private void initMaskView() {
        final MaskView maskView = (MaskView) mViewBinding.cameraView.getMaskView();
        maskView.setMaskLineColor(0xff3D8EEF);
        maskView.setShowScanLine(false);
        maskView.setScanLineGradient(0xff3D8EEF, 0x3D8EEF);
        maskView.setMaskLineWidth(2);
        maskView.setMaskRadius(5);
        maskView.setScanSpeed(6);
        maskView.setScanGradientSpread(80);


        // Posted because the view has no size until layout; the runnable runs after measuring.
        // Portrait width 1080 gives a 648 x ≈1028 mask moved up 108 px. Landscape width 1920 gives
        // a 1152 x ≈725 mask.
        mViewBinding.cameraView.post(new Runnable() {
            @Override
            public void run() {
                int width = mViewBinding.cameraView.getWidth();
                int height = mViewBinding.cameraView.getHeight();
                if (width < height) {
                    maskView.setMaskSize((int) (width * 0.6f), (int) (width * .6f / .63));
                    maskView.setMaskOffset(0, -(int) (width * 0.1));
                } else {
                    maskView.setMaskSize((int) (width * 0.6f), (int) (width * 0.6f * .63));
                }
            }
        });
        mViewBinding.cameraView.setMaskView(maskView);
    }

    private void initScannerParams() {
        // These are static fields, so the settings apply to every SmartScanner user in the
        // process.
        SmartScanner.DEBUG = false;
        SmartScanner.cannyThreshold1 = 30;
        SmartScanner.cannyThreshold2 = 50;
        SmartScanner.houghLinesThreshold = 130;
        SmartScanner.houghLinesMinLineLength = 80;
        SmartScanner.houghLinesMaxLineGap = 10;
        SmartScanner.gaussianBlurRadius = 3;
        SmartScanner.detectionRatio = 0.2f;
        SmartScanner.checkMinLengthRatio = 0.7f;
        SmartScanner.maxSize = 300;
        SmartScanner.angleThreshold = 10f;
        SmartScanner.reloadParams();
    }

    private void initCameraView() {
        mViewBinding.cameraView.getSmartScanner().setPreview(false);
        mViewBinding.cameraView.addCallback(new CameraImpl.Callback() {
            @Override
            public void onCameraOpened(CameraImpl cameraView) {
                super.onCameraOpened(cameraView);
            }

            @Override
            public void onPictureTaken(CameraImpl cameraView, final byte[] data) {
                super.onPictureTaken(cameraView, data);

                // Blocks another capture while cropping and recognition run; fail or a null crop
                // re-enables it.
                mViewBinding.cameraButton.setEnabled(false);

                mViewBinding.cameraView.cropJpegImage(data, new SmartCameraView.CropCallback() {
                    @Override
                    public void onCropped(Bitmap bitmap) {
                        if (bitmap != null) {
                            // 停止拍摄，显示扫描线
                            if (mViewBinding.cameraView.isCameraOpened()) {
                                ((MaskView) mViewBinding.cameraView.getMaskView()).setShowScanLine(true);
                                mViewBinding.cameraView.stop();
                                mViewBinding.cameraView.stopScan();
                            }
                            KLog.i(mViewBinding.cameraView.getPreviewRotation());

                            // Writes a JPEG into the temp directory; the presenter deletes that
                            // file once recognition ends.
                            Compress.with(BillPictureCardActivity.this, bitmap)
                                    .setFormat(Bitmap.CompressFormat.JPEG)
                                    .setTargetDir(SysCode.IFLYSSEPLATFORM_TEMP_PATH)
                                    .setCompressListener(new CompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            presenter.takePhoto(file);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // String.valueOf turns a null message into "null", so
                                            // the toast always gets text.
                                            fail(String.valueOf(e.getMessage()));
                                        }
                                    }).strategy(Strategies.luban())
                                    .setIgnoreSize(100, false).launch();
                        } else {
                            // The camera was not stopped on this path, so only scanning and the
                            // button need restoring.
                            KLog.e("cropped bitmap is null");
                            mViewBinding.cameraView.startScan();
                            mViewBinding.cameraButton.setEnabled(true);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void fail(String msg) {
        ToastUtil.show(msg);
        if (!mViewBinding.cameraView.isCameraOpened()) {
            // 恢复拍摄，关闭扫描线
            ((MaskView) mViewBinding.cameraView.getMaskView()).setShowScanLine(false);
            mViewBinding.cameraView.start();
            mViewBinding.cameraView.startScan();
        }
        mViewBinding.cameraButton.setEnabled(true);
    }

    @Override
    public void succeed(String result) {
        // Sets RESULT_OK with the JSON under INTENT_FLAG_OCR_RESULT, then finishes.
        CARD_RESULT = result;
        Intent intent = new Intent();
        intent.putExtra(INTENT_FLAG_OCR_RESULT, result);
        setResult(RESULT_OK, intent);
        KLog.i(result);
        finish();
    }

    @Override
    public void setPresenter(BillContract.CardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Nesting counter: the dialog is shown only when the count goes from 0 to 1 and dismissed only
     * when it goes from 1 to 0. For example, two showLoading calls need two cancelLoading calls
     * before the dialog closes.
     */
    private int loadingCnt = 0;

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        if (loadingCnt != 0) {
            loadingCnt++;
        } else {
            loadingCnt++;
            promptDialog.showLoading("");
        }
    }

    @Override
    public void cancelLoading() {
        if (loadingCnt != 1) {
            loadingCnt--;
        } else {
            loadingCnt--;
            if (promptDialog != null) {
                promptDialog.dismiss();
            }
        }
    }


    @Override
    protected void onResume() {
        ((MaskView) mViewBinding.cameraView.getMaskView()).setShowScanLine(false);
        mViewBinding.cameraView.start();
        mViewBinding.cameraView.startScan();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the camera only if it is open, matching the check in onCropped.
        if (mViewBinding.cameraView.isCameraOpened()) {
            mViewBinding.cameraView.stop();
            mViewBinding.cameraView.stopScan();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Presenter work is cancelled before Realm closes, so no callback reaches the destroyed
        // screen.
        presenter.unsubscribe();
        super.onDestroy();
        realm.close();
    }


    /**
     * Shows a copy of the bitmap in a single dialog and ImageView created on first use; closing
     * the dialog restarts scanning.
     */
    private void showPicture(final Bitmap image) {
        final Bitmap finalImage = Bitmap.createBitmap(image);

        if (alertDialog == null) {
            ivDialog = new ImageView(this);
            alertDialog = new AlertDialog.Builder(this)
                    .setView(ivDialog)
                    .create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mViewBinding.cameraView.startScan();
                }
            });
        }

        ivDialog.setImageBitmap(finalImage);
        alertDialog.show();
    }
}
