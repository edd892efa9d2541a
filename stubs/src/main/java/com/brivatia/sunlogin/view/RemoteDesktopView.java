// Stands in for the remote-desktop SDK's desktop view (com.brivatia.sunlogin.view.RemoteDesktopView), which draws
// the frames of the remote desktop: here a plain focusable View that draws nothing. It keeps where the desktop
// lies on it (mDesktopRect, moved and snapped as told), maps view points to desktop pixels, and reports a
// single tap.
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class RemoteDesktopView extends View {

    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent event);
    }

    /** Where the desktop lies on this view, in view pixels. */
    public Rect mDesktopRect = new Rect();

    private RemoteDesktopJni desktopJni;
    private OnSingleTapListener onSingleTapListener;
    private final GestureDetector gestureDetector;
    private boolean androidMode;
    private boolean control;
    private boolean stopMoveDesktop = true;
    private boolean drawing;
    private int desktopWidth;
    private int desktopHeight;
    private int keyboardHeight;
    private int upKeyboardHeight;
    private int keyboardViewHeight;

    public RemoteDesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap(e);
                }
                return true;
            }
        });
    }

    public void setDesktopJni(RemoteDesktopJni desktopJni) {
        this.desktopJni = desktopJni;
    }

    public void setAndroidMode(boolean androidMode) {
        this.androidMode = androidMode;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.onSingleTapListener = listener;
    }

    /** Takes the desktop's size in desktop pixels and fits it into the view again. */
    public void updateDesktopRect(int width, int height) {
        desktopWidth = width;
        desktopHeight = height;
        adjustView();
    }

    /**
     * Maps a view point (x, y) in place to desktop pixels; false, leaving it as it was, when the
     * point lies outside the desktop.
     */
    public boolean transformPointToDesktop(float[] point) {
        if (mDesktopRect.isEmpty() || !mDesktopRect.contains((int) point[0], (int) point[1])) {
            return false;
        }
        point[0] = (point[0] - mDesktopRect.left) * desktopWidth / mDesktopRect.width();
        point[1] = (point[1] - mDesktopRect.top) * desktopHeight / mDesktopRect.height();
        return true;
    }

    public void setStopMoveDesktop(boolean stop) {
        this.stopMoveDesktop = stop;
    }

    /** Pans the desktop by (dx, dy) unless panning is stopped. */
    public void moveDesktopView(int dx, int dy, int mouseX, int mouseY) {
        if (!stopMoveDesktop) {
            mDesktopRect.offset(dx, dy);
            invalidate();
        }
    }

    public void moveRectToBottomEdge() {
        mDesktopRect.offsetTo(mDesktopRect.left, visibleHeight() - mDesktopRect.height());
        invalidate();
    }

    public void moveRectToRightEdge() {
        mDesktopRect.offsetTo(getWidth() - mDesktopRect.width(), mDesktopRect.top);
        invalidate();
    }

    /** Fits the whole desktop, keeping its aspect, into the part of the view the keyboards leave free. */
    public void adjustView() {
        int width = getWidth();
        int height = visibleHeight();
        if (desktopWidth <= 0 || desktopHeight <= 0 || width <= 0 || height <= 0) {
            mDesktopRect.setEmpty();
            return;
        }
        float scale = Math.min((float) width / desktopWidth, (float) height / desktopHeight);
        int w = Math.round(desktopWidth * scale);
        int h = Math.round(desktopHeight * scale);
        mDesktopRect.set((width - w) / 2, (height - h) / 2, (width - w) / 2 + w, (height - h) / 2 + h);
        invalidate();
    }

    private int visibleHeight() {
        return getHeight() - keyboardHeight - upKeyboardHeight - keyboardViewHeight;
    }

    /** Height of the soft keyboard over the view. */
    public void setKeyboardHight(int height) {
        keyboardHeight = height;
    }

    /** Height of the modifier key bar. */
    public void setUpkeyboardHight(int height) {
        upKeyboardHeight = height;
    }

    /** Height of the key panel. */
    public void setkeyboardViewHight(int height) {
        keyboardViewHeight = height;
    }

    public void startDraw() {
        drawing = true;
    }

    public void stopDraw() {
        drawing = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
