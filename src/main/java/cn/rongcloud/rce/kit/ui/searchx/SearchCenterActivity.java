/*
 * Runs the search screen. Keywords typed in the search bar go to a BaseSearchCenterFragment. That
 * fragment is taken from the fragment manager by tag, or added new. The fragment calls back
 * through updateActionBar to switch the top bar: portal mode shows the editable search bar,
 * otherwise a plain title shows instead. The keyboard opens 500 ms after creation and again
 * whenever a module is selected. It closes on pause and on touches inside the content container.
 * The back key goes to the fragment first, and the activity finishes only if the fragment does not
 * handle it.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.search.SearchBarListener;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.common.OnSearchModuleSelectListener;
import cn.rongcloud.rce.kit.ui.utils.Utils;

import io.rong.imkit.RongConfigurationManager;

/**
 * 搜索管理界面，用于搜索联系人，群组等信息
 */

public class SearchCenterActivity extends FragmentActivity implements View.OnClickListener, SearchSupportActivity, OnSearchModuleSelectListener {
    BaseSearchCenterFragment fragment;
    protected ImageView backImageView;
    protected TextView titleTextView;
    protected SearchBarView searchBarView;
    private View container;
    private SearchBarListener searchBarListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the one returned by RongConfigurationManager before the
        // activity uses it.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_searchx_activity_search_manager);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        //点击退出事件
        backImageView.setOnClickListener(this);
        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        searchBarView.setVisibility(View.VISIBLE);
        //标题
        titleTextView = (TextView) findViewById(R.id.search_title);
        titleTextView.setVisibility(View.GONE);
        container = findViewById(R.id.container);
        //设置搜索栏的搜索结果监听器
        searchBarListener = new SearchBarListener() {
            @Override
            public void onSearchStart(final String keywords) {
                fragment.resetSearch();
                fragment.search(keywords);
            }

            @Override
            public void onSoftSearchKeyClick() {
                Utils.closeKeyBoard(SearchCenterActivity.this, searchBarView);
            }

            @Override
            public void onClearButtonClick() {
                // Clearing the text runs a search with an empty string rather than resetting the
                // fragment.
                fragment.search("");
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);

        //内容区域
        // A recreated activity takes back the fragment that was restored, rather than adding another.
        fragment = (BaseSearchCenterFragment) getSupportFragmentManager().findFragmentByTag("searchManagerFragment");
        if (fragment == null) {
            fragment = new SearchCenterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "searchManagerFragment").commitAllowingStateLoss();
        }
        fragment.setSearchModuleSelectListener(this);
        // The Handler is created on the main thread, so the keyboard request runs there half a
        // second after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyBoard();
            }
        }, 500);



    }
    @Override
    public void onBackPressed() {
        // The fragment gets first chance at the back key; only when it returns false does the
        // activity close.
        if (!fragment.onBackPressed()) {
            finish();
        }
    }

    private void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this activity as its click listener.
        if (v.getId() == R.id.iv_back) {
            onBackClick();
        }
    }

    @Override
    public void updateActionBar(boolean isPortalMode, String currentKeyword, String searchHint, String title) {
        //区分是门户页还是搜索结果页
        if (!isPortalMode) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            searchBarView.setVisibility(View.GONE);
        } else {
            searchBarView.setVisibility(View.VISIBLE);
            String keyword = currentKeyword == null ? "" : currentKeyword;
            // The bar's listener is detached while the text, selection and focus are rewritten, so
            // those changes do not reach onSearchStart or onClearButtonClick. It is put back
            // afterwards.
            searchBarView.setSearchBarListener(null);
            // The text is replaced only when the trimmed current text differs from the keyword.
            // For example, "abc " against keyword "abc" counts as equal and is left untouched.
            if (!TextUtils.equals(searchBarView.getEditText().getText().toString().trim(), keyword)) {
                searchBarView.getEditText().setText(keyword);
            }
            searchHint = searchHint == null ? "" : searchHint;
            searchBarView.getEditText().setHint(searchHint);
            // The keyword is never null after the check above, so the cursor goes to its end. An
            // empty keyword puts it at 0.
            searchBarView.getEditText().setSelection(keyword.length());
            searchBarView.getEditText().setFocusable(true);
            searchBarView.getEditText().requestFocus();
            searchBarView.getEditText().setFocusableInTouchMode(true);
            searchBarView.setSearchBarListener(searchBarListener);
            //隐藏标题
            titleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.closeKeyBoard(this, getWindow().getDecorView());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, including moves and ups, whose coordinates fall inside the content
        // container's visible rect drops the edit text's focus and closes the keyboard. The event
        // is then dispatched normally either way.
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
            // Turning focusable off clears the current focus. Turning focusable-in-touch-mode on
            // right after lets a later tap focus the field again.
            searchBarView.getEditText().setFocusable(false);
            searchBarView.getEditText().setFocusableInTouchMode(true);
            Utils.closeKeyBoard(this, getWindow().getDecorView());
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showKeyBoard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }

    @Override
    public void onSearchModuleSelected(View clickedView, SearchableModule searchModule) {
        // Picking a module in the portal reopens the keyboard so the user can type at once.
        showKeyBoard();
    }
}
