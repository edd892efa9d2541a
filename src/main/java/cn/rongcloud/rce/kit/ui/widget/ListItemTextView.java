/*
 * Builds a two-column row in code, with title and detail each taking half the width. The title is
 * read straight from the android:text attribute on the row's own XML.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings-style row: a label on the left (android:text) and a detail text on the right. */
public class ListItemTextView extends LinearLayout {
    private final TextView titleView;
    private final TextView detailView;

    public ListItemTextView(Context context) {
        this(context, null);
    }

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        detailView = new TextView(context);
        // Gravity END pushes the detail text to the right edge of its half.
        detailView.setGravity(Gravity.END);
        if (attrs != null) {
            // A string resource reference yields a nonzero id and is loaded through setText(int).
            // A literal string gives 0 here and is read as raw text instead, which is null when
            // the attribute is absent.
            int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (res != 0) {
                titleView.setText(res);
            } else {
                titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            }
        }
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(detailView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    public String getDetail() {
        return detailView.getText().toString();
    }
}
