/*
 * Detects a pull down from the list's top and asks the listener for one refresh per pull. downY is
 * recorded only while the list is at its top, either at the press or at the first move that
 * reaches the top. -1 means no pull is being tracked. The refreshing flag holds off further
 * refreshes until onRefreshComplete. Every event still reaches the ListView's own scrolling.
 */
package com.iflytek.home.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for a refresh when it is pulled down from its top by more than a fifth of
 * its height; no second refresh starts until onRefreshComplete.
 */
public class MyListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean atTop() {
        // An empty list counts as at its top; otherwise the first row must be showing, with its
        // top not above the padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && atTop()) {
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: on a list 1000 pixels tall, the finger must end more than 200 pixels
                // below downY.
                if (downY >= 0 && ev.getY() - downY > getHeight() / 5f && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
