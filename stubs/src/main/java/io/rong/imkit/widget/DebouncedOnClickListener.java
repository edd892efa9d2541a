// Stand-in for the chat SDK UI kit's click debouncer (io.rong.imkit.widget.DebouncedOnClickListener),
// written from its callers: clicks closer than the interval to the one before are dropped.
package io.rong.imkit.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedOnClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClick;

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClick == 0 || now - lastClick >= INTERVAL) {
            lastClick = now;
            onDebouncedClick(v);
        }
    }
}
