/*
 * Forwards every scroll change of this ScrollView to one listener as the new top offset, after the
 * base class has handled it.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its vertical scroll position as it moves. */
public class PinScrollView extends ScrollView {
    public interface OnScrollListener {
        void onScroll(int y);
    }

    private OnScrollListener onScrollListener;

    public PinScrollView(Context context) {
        super(context);
    }

    public PinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the scrolled distance in pixels from the top, so 0 means the content is at its
            // start; the horizontal values are dropped.
            onScrollListener.onScroll(t);
        }
    }
}
