/*
 * getBitmap first searches this view's children depth-first for a TextureView and returns its
 * snapshot. When none is ready, it draws the whole view into a new ARGB_8888 bitmap. Every call
 * allocates a new bitmap, which the caller owns.
 */
package com.iflytek.bill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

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
        // A zero width or height would make Bitmap.createBitmap throw, so an unmeasured view
        // returns null like a closed camera.
        if (!isCameraOpened() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        TextureView textureView = findTextureView(this);
        // isAvailable is true only once the texture's surface exists; before that the fallback
        // drawing path is used.
        if (textureView != null && textureView.isAvailable()) {
            return textureView.getBitmap();
        }
        // The fallback captures whatever this view's own draw renders, at the view's current size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Depth-first in child order: the first TextureView found wins, and null comes back when there
     * is none.
     */
    private static TextureView findTextureView(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextureView found = findTextureView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
