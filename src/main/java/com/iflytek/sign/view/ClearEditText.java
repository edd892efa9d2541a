/*
 * Calls updateClearMark on every text change, including the initial call in init. It sets
 * clearDrawable as the right compound drawable while the length is above 0 and clears it
 * otherwise. onTouchEvent uses the presence of that right drawable to decide whether a release
 * near the right edge clears the text.
 */
package com.iflytek.sign.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field with a clear mark at its right end while it holds text; a tap on the mark empties
 * it.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * The mark drawable is sized square at 1.2 times the text size; for 20px text it is 24 by 24
     * pixels.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        // Explicit bounds are required because setCompoundDrawables uses each drawable's existing
        // bounds. Unbounded, the mark would draw with zero size.
        clearDrawable.setBounds(0, 0, size, size);
        // Shows the mark for text already set from XML attributes before the watcher is attached.
        updateClearMark();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearMark();
            }
        });
    }

    private void updateClearMark() {
        // The array holds left, top, right and bottom drawables; only the right one (index 2) is
        // replaced and the others are kept.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is handled here, so presses and moves still reach the normal editing
        // behaviour. getTotalPaddingRight includes the mark's width, so any x inside that right
        // strip counts as a tap on the mark.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Emptying the text fires afterTextChanged, which removes the mark.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
