/*
 * Runs a small touch state machine. On press, regionAt picks the region and raw coordinates are
 * recorded. Moves past the touch slop go to the listener as relative deltas, and release or cancel
 * ends the gesture with the matching up callback. The small flag selects both the drawing and the
 * hit regions. toBigMouse and toSmallMouse flip it and ask the listener to reposition the view.
 */
package io.rong.engine.oray.remotedesktop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import io.rong.remotecontrol.R;

/**
 * The virtual mouse over the remote desktop, a square view. Big, it is a mouse: the top left and
 * right are its buttons, the top middle its wheel, the bottom strip opens the key menu, and
 * dragging the middle moves the pointer (a double tap there shrinks it). Small, it is a knob in
 * the middle of the square that can be dragged along the screen's side and tapped to grow back.
 * Every touch is reported to the MouseListener, which moves the view.
 */
public class Mouse extends View {

    /**
     * The deltas passed to the move callbacks are raw screen pixels since the previous reported
     * move.
     */
    public interface MouseListener {
        /** Bring the big mouse back inside the screen. */
        void toCenter();

        /** Park the small mouse at the nearer side of the screen. */
        void toSide();

        void OnSmallMouseMove(float x, float y);

        void OnSmallMouseClick();

        void OnScrollUp();

        void OnScrollMove(MotionEvent ev);

        void OnRightUp();

        void OnRightDown();

        void OnMouseMove(float x, float y);

        void OnLeftUp();

        void OnLeftDown();

        void OnCenterDoubleCLick();

        void OnBottomClick();
    }

    /**
     * Region codes for the current gesture. NONE means the view declines the touch.
     */
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int WHEEL = 3;
    private static final int CENTER = 4;
    private static final int BOTTOM = 5;
    private static final int KNOB = 6;

    private final Drawable bigDrawable;
    private final Drawable smallDrawable;
    /** Half the side of the small knob, in pixels. */
    private final int knobHalf;
    /**
     * The distance a finger must travel before a press counts as a drag.
     */
    private final int touchSlop;
    /**
     * While this is null, onTouchEvent returns false and the view handles no touches.
     */
    private MouseListener mouseListener;
    private boolean small;
    /**
     * Fixed at press time and kept for the whole gesture, even if the finger leaves that region.
     */
    private int region = NONE;
    /**
     * Raw screen coordinates are used because the listener moves this view; view-local positions
     * would shift under the finger and distort the deltas.
     */
    private float lastX;
    private float lastY;
    /**
     * Set once the slop is exceeded. After that every move is reported, and release counts as a
     * drag rather than a tap.
     */
    private boolean moved;
    /**
     * Time of the last centre tap release, or 0 after a centre drag, so only two undragged taps
     * make a double tap.
     */
    private long lastCenterUpTime;

    public Mouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        bigDrawable = getResources().getDrawable(R.drawable.remote_desktop_mouse_big);
        smallDrawable = getResources().getDrawable(R.drawable.remote_desktop_mouse_small);
        // 17dp in pixels; at density 3 this is 51, making a 102px knob.
        knobHalf = Math.round(17 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMouseListener(MouseListener listener) {
        this.mouseListener = listener;
    }

    public boolean isSmall() {
        return small;
    }

    /**
     * Both mode switches redraw first, then let the listener move the view to fit the new size.
     */
    public void toBigMouse() {
        small = false;
        invalidate();
        if (mouseListener != null) {
            mouseListener.toCenter();
        }
    }

    public void toSmallMouse() {
        small = true;
        invalidate();
        if (mouseListener != null) {
            mouseListener.toSide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        if (small) {
            // Only the knob is drawn in small mode; the rest of the square stays blank and,
            // through regionAt, does not take touches.
            smallDrawable.setBounds(cx - knobHalf, cy - knobHalf, cx + knobHalf, cy + knobHalf);
            smallDrawable.draw(canvas);
        } else {
            bigDrawable.setBounds(0, 0, getWidth(), getHeight());
            bigDrawable.draw(canvas);
        }
    }

    /**
     * For a 100 by 100 big mouse: y below 40 gives LEFT for x below 40, RIGHT for x above 60 and
     * WHEEL in between. y above 80 gives BOTTOM, and anything else is CENTER. In small mode only
     * points within knobHalf of the centre on both axes hit KNOB.
     */
    private int regionAt(float x, float y) {
        float w = getWidth();
        float h = getHeight();
        if (small) {
            return Math.abs(x - w / 2) <= knobHalf && Math.abs(y - h / 2) <= knobHalf ? KNOB : NONE;
        }
        if (y < h * 0.4f) {
            return x < w * 0.4f ? LEFT : x > w * 0.6f ? RIGHT : WHEEL;
        }
        return y > h * 0.8f ? BOTTOM : CENTER;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mouseListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                region = regionAt(ev.getX(), ev.getY());
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                moved = false;
                if (region == LEFT) {
                    mouseListener.OnLeftDown();
                } else if (region == RIGHT) {
                    mouseListener.OnRightDown();
                } else if (region == WHEEL) {
                    // The wheel press event itself goes to OnScrollMove, so scrolling starts from
                    // the touch point.
                    mouseListener.OnScrollMove(ev);
                } else if (region == CENTER && ev.getEventTime() - lastCenterUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                    region = NONE;
                    mouseListener.OnCenterDoubleCLick();
                }
                // Returning false for NONE leaves touches outside any region, such as those around
                // the small knob, to the views underneath.
                return region != NONE;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - lastX;
                float dy = ev.getRawY() - lastY;
                // Until the slop is passed, lastX and lastY stay at the press point. With a slop
                // of 8, a 5px move is ignored, and a 10px move reports the full 10px.
                if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                moved = true;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                if (region == CENTER) {
                    mouseListener.OnMouseMove(dx, dy);
                } else if (region == KNOB) {
                    mouseListener.OnSmallMouseMove(dx, dy);
                } else if (region == WHEEL) {
                    mouseListener.OnScrollMove(ev);
                }
                // Moves during LEFT, RIGHT or BOTTOM gestures are consumed without a callback.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel still releases held buttons and the wheel, but never counts as a bottom
                // click or a knob tap.
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (region == LEFT) {
                    mouseListener.OnLeftUp();
                } else if (region == RIGHT) {
                    mouseListener.OnRightUp();
                } else if (region == WHEEL) {
                    mouseListener.OnScrollUp();
                } else if (region == CENTER) {
                    // Every centre release also calls toCenter, so after a drag the big mouse is
                    // pulled back inside the screen.
                    lastCenterUpTime = moved ? 0 : ev.getEventTime();
                    mouseListener.toCenter();
                } else if (region == BOTTOM && up) {
                    mouseListener.OnBottomClick();
                } else if (region == KNOB) {
                    // A dragged knob is parked at the nearer side; a knob released without
                    // dragging counts as a tap, which grows it back.
                    if (moved) {
                        mouseListener.toSide();
                    } else if (up) {
                        mouseListener.OnSmallMouseClick();
                    }
                }
                // Cleared so the next gesture starts from its own press.
                region = NONE;
                return true;
        }
        // Other actions, such as extra pointers, are consumed only while a gesture holds a region.
        return region != NONE;
    }
}
