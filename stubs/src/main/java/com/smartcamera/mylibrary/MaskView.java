/*
 * Stand-in for the smartcamera library's MaskView (com.smartcamera.mylibrary): the frame drawn over
 * the preview (size and offset from the centre, line colour, width and corner radius) and, when
 * shown, a scan line moving down through it.
 */
package com.smartcamera.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class MaskView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskWidth;
    private int maskHeight;
    private int offsetX;
    private int offsetY;
    private int maskRadius;
    private boolean showScanLine;
    private int scanStartColor;
    private int scanEndColor;
    private int scanSpeed = 5;
    private int scanGradientSpread = 60;
    private float scanPosition;

    public MaskView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setMaskLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setMaskLineWidth(int width) {
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setMaskRadius(int radius) {
        maskRadius = radius;
        invalidate();
    }

    public void setShowScanLine(boolean show) {
        showScanLine = show;
        invalidate();
    }

    public void setScanLineGradient(int startColor, int endColor) {
        scanStartColor = startColor;
        scanEndColor = endColor;
    }

    /** Pixels the scan line moves each frame. */
    public void setScanSpeed(int speed) {
        scanSpeed = speed;
    }

    /** Height in pixels of the gradient trailing the scan line. */
    public void setScanGradientSpread(int spread) {
        scanGradientSpread = spread;
    }

    public void setMaskSize(int width, int height) {
        maskWidth = width;
        maskHeight = height;
        invalidate();
    }

    /** Shift of the frame's centre from the view's centre. */
    public void setMaskOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    /** The frame in a view of the given size; the whole view while no frame size is set. */
    RectF maskRect(int width, int height) {
        if (maskWidth <= 0 || maskHeight <= 0) {
            return new RectF(0, 0, width, height);
        }
        float left = (width - maskWidth) / 2f + offsetX;
        float top = (height - maskHeight) / 2f + offsetY;
        return new RectF(left, top, left + maskWidth, top + maskHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = maskRect(getWidth(), getHeight());
        canvas.drawRoundRect(rect, maskRadius, maskRadius, linePaint);
        if (showScanLine && rect.height() > 0) {
            scanPosition = (scanPosition + scanSpeed) % rect.height();
            float y = rect.top + scanPosition;
            scanPaint.setShader(new LinearGradient(0, y - scanGradientSpread, 0, y, scanEndColor, scanStartColor,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(rect.left, Math.max(rect.top, y - scanGradientSpread), rect.right, y, scanPaint);
            postInvalidateOnAnimation();
        }
    }
}
