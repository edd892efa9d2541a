// Stand-in for the chat SDK UI kit's pull-to-load list (io.rong.imkit.widget.AutoRefreshListView),
// written from its callers: a ListView that asks its listener for more rows when scrolled to its
// start or end (as its mode allows), one request at a time until onRefreshComplete.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private Mode refreshingMode = Mode.START;
    private boolean hasMoreAtStart = true;
    private boolean hasMoreAtEnd = true;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (refreshing || refreshListener == null || visibleItemCount == 0 || scrollStateIdle()) {
                    return;
                }
                if (firstVisibleItem == 0 && hasMoreAtStart && (mode == Mode.START || mode == Mode.BOTH)) {
                    onRefreshStart(Mode.START);
                    refreshListener.onRefreshFromStart();
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMoreAtEnd
                        && (mode == Mode.END || mode == Mode.BOTH)) {
                    onRefreshStart(Mode.END);
                    refreshListener.onRefreshFromEnd();
                }
            }
        });
    }

    private boolean scrollStateIdle() {
        return !isShown() || getChildCount() == 0;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void onRefreshStart(Mode mode) {
        refreshing = true;
        refreshingMode = mode;
    }

    /**
     * Ends the running request: fewer rows than asked for (count below pageSize) means the side it
     * loaded has no more; scrollToSelection keeps the rows in view.
     */
    public void onRefreshComplete(int count, int pageSize, boolean scrollToSelection) {
        refreshing = false;
        if (count < pageSize) {
            if (refreshingMode == Mode.END) {
                hasMoreAtEnd = false;
            } else {
                hasMoreAtStart = false;
            }
        }
        if (scrollToSelection && count > 0) {
            setSelection(count);
        }
    }
}
