package io.rong.engine.oray.remotedesktop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.rong.remotecontrol.R;

/**
 * The scroll ring shown beside the mouse while its wheel is dragged: a ring centred on the wheel,
 * with a dot that follows the finger up and down inside it.
 */
public class CircleScroll extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float centerX;
    private float centerY;
    private float fingerY;

    public CircleScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 40 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(radius / 8);
        ringPaint.setColor(getResources().getColor(R.color.remote_desktop_scroll_ring));
        dotPaint.setColor(getResources().getColor(R.color.remote_desktop_scroll_dot));
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * Shows the ring at x (and the centre set by setCenterY), with its dot at the finger's y
     * kept inside the ring.
     */
    public void moveScoller(float x, float y, MotionEvent event) {
        centerX = x;
        fingerY = Math.max(centerY - radius, Math.min(centerY + radius, y));
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        canvas.drawCircle(centerX, fingerY, radius / 4, dotPaint);
    }
}
