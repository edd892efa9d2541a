/*
 * Makes a number-only text field whose length limit comes from android:maxLength, six by default,
 * and calls the listener whenever the text reaches that length.
 */
package com.iflytek.findpassword;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框：长度取 android:maxLength（默认 6）位数字，输满时回调 OnPinEnteredListener
 */
public class PinEntryEditText extends AppCompatEditText {
    private int mMaxLength = 6;
    private OnPinEnteredListener mOnPinEnteredListener;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Read from the android namespace directly, so maxLength="4" gives four digits, and
            // typing the fourth calls the listener with all four.
            mMaxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        }
        // Replaces every filter set before, leaving only this length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked on each change, so the listener is called again whenever the text
                // becomes full again, whether through editing a digit or through setText from
                // code.
                if (mOnPinEnteredListener != null && s.length() == mMaxLength) {
                    mOnPinEnteredListener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }
}
