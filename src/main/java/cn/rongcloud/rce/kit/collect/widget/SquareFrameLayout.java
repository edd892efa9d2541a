/*
 * A FrameLayout that always measures itself as a square, with the side set by the width constraint
 * from its parent.
 */
package cn.rongcloud.rce.kit.collect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        this(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec too means an exact width of 300px also gives
        // an exact height of 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
