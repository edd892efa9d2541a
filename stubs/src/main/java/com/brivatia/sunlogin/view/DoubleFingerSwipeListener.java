// Stands in for the remote-desktop SDK's two-finger swipe callbacks (com.brivatia.sunlogin.view.DoubleFingerSwipeListener).
package com.brivatia.sunlogin.view;

public interface DoubleFingerSwipeListener {
    void onDoubleFingerSwipeVertical(double distance, int x, int y);

    void onDoubleFingerSwipeLand(double distance, int x, int y);
}
