/*
 * Stand-in for the smartcamera library's SmartCameraView (com.smartcamera.mylibrary): the camera
 * view with its mask frame and document scanner. Scanning is switched on and off as told; with no
 * preview frames there is nothing to detect. cropJpegImage cuts the mask frame out of a picture.
 */
package com.smartcamera.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talritix.demo.mylibrary.SmartScanner;

public class SmartCameraView extends CameraImpl {

    public interface CropCallback {
        void onCropped(Bitmap bitmap);
    }

    private final SmartScanner smartScanner = new SmartScanner();
    private View maskView;
    private boolean scanning;

    public SmartCameraView(Context context) {
        this(context, null);
    }

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaskView(new MaskView(context));
    }

    public SmartScanner getSmartScanner() {
        return smartScanner;
    }

    public View getMaskView() {
        return maskView;
    }

    public void setMaskView(View view) {
        if (maskView == view) {
            return;
        }
        if (maskView != null) {
            removeView(maskView);
        }
        maskView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    /** The rotation of the preview against the screen: the display's rotation, in degrees. */
    public int getPreviewRotation() {
        return getDisplay() == null ? 0 : getDisplay().getRotation() * 90;
    }

    /**
     * Decodes the picture and answers with the part under the mask frame, scaled from view to
     * picture size; null when the picture cannot be decoded.
     */
    public void cropJpegImage(byte[] data, CropCallback callback) {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null || getWidth() <= 0 || getHeight() <= 0 || !(maskView instanceof MaskView)) {
            callback.onCropped(picture);
            return;
        }
        RectF rect = ((MaskView) maskView).maskRect(getWidth(), getHeight());
        float sx = (float) picture.getWidth() / getWidth();
        float sy = (float) picture.getHeight() / getHeight();
        int left = Math.max(0, Math.round(rect.left * sx));
        int top = Math.max(0, Math.round(rect.top * sy));
        int right = Math.min(picture.getWidth(), Math.round(rect.right * sx));
        int bottom = Math.min(picture.getHeight(), Math.round(rect.bottom * sy));
        if (right <= left || bottom <= top) {
            callback.onCropped(null);
            return;
        }
        callback.onCropped(Bitmap.createBitmap(picture, left, top, right - left, bottom - top));
    }
}
