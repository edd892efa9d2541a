package com.iflytek.compatible.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Coloured texts for text views.
 */
public class SpannableUtil {

    /**
     * The text in the colour given; an empty text for null.
     */
    public static SpannableString getColorStr(String text, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The parts one after the other, each keeping its own colours.
     */
    public static SpannableStringBuilder getSpannableStringBuilder(CharSequence... parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CharSequence part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder;
    }
}
