/*
 * Shows a page by POSTing the "data" extra, encoded as UTF-8, to the "url" extra. Its title bar
 * has a left button that closes the activity and a right button that stays invisible. In onDestroy
 * it clears the WebView's cookies and child views and then destroys it.
 */
package com.iflytek.home.ui.main.webview;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.apache.http.util.EncodingUtils;

public class WebviewWithTitleLiveActivity extends BaseWebActivity implements View.OnClickListener{

    public X5WebView mWebview;

    public LinearLayout goBackHome;
    public LinearLayout rightBtn;
    public TextView titleText;

    private Realm realm;
    private UserInfo userInfo;
    private String userInfoStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jqgl);
        mWebview = findViewById(R.id.web_view);
        goBackHome = findViewById(R.id.mLeftBtnView);
        goBackHome.setOnClickListener(this);
        rightBtn = findViewById(R.id.mRightBtnView);
        // INVISIBLE keeps the button's space in the layout, so the title keeps its place.
        rightBtn.setVisibility(View.INVISIBLE);

        titleText =findViewById(R.id.mTitleTextView);

        // Both extras are read with no check, and the request is always a POST even when there is
        // no body data.
        mWebview.postUrl(getIntent().getStringExtra("url"), EncodingUtils.getBytes(getIntent().getStringExtra("data"), "UTF-8"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebview != null) {
            mWebview.clearCookies(mWebview.getContext());
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mLeftBtnView) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish explicitly after the default back handling has run.
        finish();
    }
}
