/*
 * Extends TextView to paint a bar in the primary color along the bottom edge, after the text,
 * whenever the stored visibility equals VISIBLE.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

/** A tab label that can show a line under its text (the selected tab). */
public class UnderlineTextView extends TextView {
    private final Paint paint = new Paint();
    /**
     * Starts hidden; INVISIBLE and GONE both mean no line, since only VISIBLE is checked.
     */
    private int underlineVisibility = View.GONE;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.color_primary));
    }

    public void setUnderlineVisibility(int visibility) {
        underlineVisibility = visibility;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineVisibility == View.VISIBLE) {
            // 2 dp tall; at density 3.0 the bar covers the bottom 6 px.
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), paint);
        }
    }
}
