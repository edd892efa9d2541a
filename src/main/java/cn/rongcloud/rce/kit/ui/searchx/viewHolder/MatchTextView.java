package cn.rongcloud.rce.kit.ui.searchx.viewHolder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

/** A result's title with the part matching the keyword in the primary colour. */
public class MatchTextView extends TextView {
    public MatchTextView(Context context) {
        super(context);
    }

    public MatchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** start/end: the match in text; outside the text (e.g. -1) nothing is marked. */
    public void setTextAndStyle(String text, int start, int end) {
        if (text == null || start < 0 || end > text.length() || start >= end) {
            setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }
}
