/*
 * Captures an invoice photo for a caller that expects a result. A frame rectangle, scaled from
 * reference coordinates to the screen, is passed to BillPresenter with the camera view's current
 * bitmap under type 1. The presenter rotates the crop by 270 degrees before it checks and saves
 * it. On success the saved file goes back as a FileProvider content Uri in a list extra with
 * RESULT_OK. A rejected or failed image shows a toast and leaves the camera open for another try.
 * The camera runs from onResume to onPause, and onDestroy clears the presenter's pending work.
 */
package com.iflytek.bill;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;
import androidx.databinding.ViewDataBinding;

import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityBillPictureInvoiceBinding;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers this screen with ARouter under this path.
 */
@Route(path = "/iflyapp/BillPictureInvoiceActivity")
public class BillPictureInvoiceActivity extends DataBindingActivity<ActivityBillPictureInvoiceBinding, ViewDataBinding> implements BillContract.BillView {

    BillContract.BillPresenter presenter;
    PointF offset;
    RectF rectF;
    /**
     * Reference frame position and reference screen size, which onCreate scales to the real screen
     * one axis at a time.
     */
    PointF topIos = new PointF(30, 144);
    PointF iosScreen = new PointF(750, 1334);
    PromptDialog promptDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a 1080x1920 screen xScale = 1.44 and yScale ≈ 1.439, so the frame starts at (43.2,
        // 207.3) and measures 995 x 1489.6 pixels. The presenter truncates these values to int
        // when it crops.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float xScale = dm.widthPixels / iosScreen.x;
        float yScale = dm.heightPixels / iosScreen.y;
        offset = new PointF(topIos.x * xScale, topIos.y * yScale);

        rectF = new RectF(
                0,
                0,
                691f * xScale,
                1035f * yScale
        );
        rectF.offset(offset.x, offset.y);
        setPresenter(new BillPresenter(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_picture_invoice;
    }

    @Override
    public void initView() {
        findViewById(R.id.mLeftImageView).setOnClickListener(v ->
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        // 1 为增值税发票
        mViewBinding.cameraButton.setOnClickListener((v) -> {
            // The bitmap is read from the preview at tap time. The presenter shows loading, then
            // calls succeed or failReset.
            presenter.judeImage(
                    rectF,
                    mViewBinding.cameraView.getBitmap(),
                    1
            );
        });


    }

    @Override
    public void failReset(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void succeed(String path) {
        // The presenter calls this only after the file was saved; a missing file still ends
        // without a result.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority, so the temp directory must be one of them.
        Uri uri = FileProvider.getUriForFile(this, "com.iflytek.iflyapp.FileProvider", file);
        ArrayList<Uri> extra = new ArrayList<>();
        extra.add(uri);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_result_selection", extra);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setPresenter(BillContract.BillPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Counts nested loading requests so that only the first show and the last cancel touch the
     * dialog.
     */
    int loadingCount = 0;

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        if (loadingCount != 1) {
            loadingCount--;
            return;
        }
        loadingCount--;
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // The back camera is requested again before every start.
        mViewBinding.cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        mViewBinding.cameraView.start();

        super.onResume();
    }

    @Override
    protected void onPause() {
        mViewBinding.cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears pending presenter work so no callback reaches this activity after it is
        // destroyed.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
