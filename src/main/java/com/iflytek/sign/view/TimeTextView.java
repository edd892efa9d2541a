package com.iflytek.sign.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for times and counts: digits in a fixed-width face, so a value that changes keeps
 * its width and does not shift the views beside it.
 */
public class TimeTextView extends AppCompatTextView {

    public TimeTextView(Context context) {
        super(context);
        setTypeface(Typeface.MONOSPACE);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE);
    }
}
