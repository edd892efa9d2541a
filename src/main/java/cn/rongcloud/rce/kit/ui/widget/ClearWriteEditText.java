/*
 * Wraps an EditText and a clear icon in a horizontal row. The inner field is built from the same
 * XML attributes as the row, so hint and input settings declared on the layout land on the field.
 * A text watcher ties the icon's visibility to whether the field holds text. The icon's click
 * empties the field and then notifies the single clear listener, while the remaining public
 * methods pass straight through to the inner field.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

/**
 * An input field with a clear button that shows while there is text; the field's attributes
 * (hint, inputType, imeOptions) come from the view's XML. getText gives the text as a String.
 */
public class ClearWriteEditText extends LinearLayout {
    public interface OnTextClearListener {
        void onTextClear(View view);
    }

    private final EditText editText;
    private final ImageView clearButton;
    private OnTextClearListener textClearListener;

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context, attrs);
        // Passing attrs also copies any android:id from the layout, so it is reset here; a lookup
        // by that id then finds the row, not the field.
        editText.setId(NO_ID);
        // Width 0 with weight 1 lets the field take all the space the clear icon leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.rce_search_clear);
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires the watcher below, which hides the icon again before the clear
                // listener runs.
                editText.setText("");
                if (textClearListener != null) {
                    textClearListener.onTextClear(ClearWriteEditText.this);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" shows the icon, and deleting it back to length 0 hides it;
                // setText called from code triggers this as well.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Only one clear listener is held; a later call replaces the earlier one.
     */
    public void addTextClearListener(OnTextClearListener listener) {
        this.textClearListener = listener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }
}
