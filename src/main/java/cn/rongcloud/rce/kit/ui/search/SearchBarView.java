/*
 * Builds a horizontal row in code: a single-line EditText that fills the width, and a clear button
 * shown only while the field has text. Text changes, the keyboard's search key and clearing are
 * all reported to the one SearchBarListener that is set. With no listener, the view still shows
 * and hides the clear button but reports nothing.
 */
package cn.rongcloud.rce.kit.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

/**
 * A search field with a clear button: each change of the text starts a search for the trimmed
 * text (an empty text counts as a clear), the keyboard's search key and the clear button are
 * reported too.
 */
public class SearchBarView extends LinearLayout {
    private final EditText editText;
    private final ImageView clearButton;
    private SearchBarListener searchBarListener;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A width of 0 with weight 1 lets the field take all the space the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.rce_search_clear);
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing works through the text watcher: the empty text hides the button and
                // reports onClearButtonClick, so the button makes no report of its own.
                editText.setText("");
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
                // Trimmed for the search but not for the button: text of only spaces shows the
                // button yet reports a clear, and "  ab " searches for "ab".
                String keyword = s.toString().trim();
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // The button is updated before this check, so it stays correct even with no
                // listener.
                if (searchBarListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(keyword)) {
                    searchBarListener.onClearButtonClick();
                } else {
                    searchBarListener.onSearchStart(keyword);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchBarListener != null) {
                    searchBarListener.onSoftSearchKeyClick();
                    return true;
                }
                return false;
            }
        });
    }

    public void setSearchBarListener(SearchBarListener searchBarListener) {
        this.searchBarListener = searchBarListener;
    }

    public EditText getEditText() {
        return editText;
    }
}
