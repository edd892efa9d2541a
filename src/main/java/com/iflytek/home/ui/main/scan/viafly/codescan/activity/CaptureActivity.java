/*
 * Shows the back camera full screen with a button that takes a still picture, and searches the
 * picture for a code with zxing. Found text is posted as a sticky SCAN_CODE event, so a subscriber
 * that registers later still receives it, and the screen finishes. Otherwise a toast asks the user
 * to aim and try again.
 */
package com.iflytek.home.ui.main.scan.viafly.codescan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.cameraview.CameraView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.iflytek.base.event.EventTags;

import org.greenrobot.eventbus.EventBus;

/**
 * Scans a code for a web page: the back camera's picture is decoded (QR and the other formats
 * zxing reads); the text goes to the page as a sticky SCAN_CODE event and the screen closes.
 */
public class CaptureActivity extends Activity {

    private CameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        cameraView = new CameraView(this);
        cameraView.setFacing(CameraView.FACING_BACK);
        root.addView(cameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button scanButton = new Button(this);
        scanButton.setText("扫描");
        root.addView(scanButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView view, byte[] data) {
                // A picture arrives through this callback some time after takePicture, not as a
                // result of the button's click.
                onPicture(data);
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        // Stopping here frees the camera whenever the screen leaves the foreground; onResume
        // starts it again.
        cameraView.stop();
        super.onPause();
    }

    private void onPicture(byte[] data) {
        // decodeByteArray gives null when the bytes are not an image, which decode reports as no
        // code found.
        String text = decode(BitmapFactory.decodeByteArray(data, 0, data.length));
        if (text == null) {
            Toast.makeText(this, "未识别到二维码，请对准后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getDefault().postSticky(new EventTags.SCAN_CODE<String>(text));
        finish();
    }

    /** The text of the code in the picture, or null when none is found. */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row, as RGBLuminanceSource expects; a 1920 by 1080
        // picture needs about 2.07 million ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // HybridBinarizer turns the luminance into black and white with local thresholds, and
            // MultiFormatReader tries each format it supports.
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            // No code found gives null, the same result as a picture that could not be read.
            return null;
        }
    }
}
