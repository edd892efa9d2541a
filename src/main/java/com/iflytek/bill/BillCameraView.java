package com.iflytek.bill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.google.android.cameraview.CameraView;

/**
 * The invoice and train-ticket screens' camera preview: getBitmap hands the frame the preview
 * shows at that moment (null while the camera is closed), which the presenter crops to the
 * guide frame.
 */
public class BillCameraView extends CameraView {

    public BillCameraView(Context context) {
        super(context);
    }

    public BillCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getBitmap() {
        if (!isCameraOpened() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
