/*
 * Hosts the leave-request web page in a web view under a native title bar, exposing a JavaScript
 * bridge named "iflyapp". Through the bridge the page can ask for the stored user's account
 * details, which come back through transferTokenAndUserIDCallBack. It can also close the activity,
 * hide or show the title bar, and set a back-button type. That type is shared between the bridge
 * and dispatchKeyEvent, and it decides whether the back key closes the activity or is passed to
 * the page's routerBack. The page URL is loaded again in every onResume.
 */
package com.iflytek.sign.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONObject;

public class AskWebActivity extends BaseWebActivity implements View.OnClickListener {
    public X5WebView mWebview;
    public LinearLayout titleLayout;
    public LinearLayout rightBtn;
    public LinearLayout goBackHome;
    public TextView titleText;
    private String type;
    private UserInfo userInfo = null;
    private Realm realm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jqgl);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        rightBtn = (LinearLayout) findViewById(R.id.mRightBtnView);
        rightBtn.setVisibility(View.INVISIBLE);
        goBackHome = (LinearLayout) findViewById(R.id.mLeftBtnView);
        goBackHome.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.mTitleTextView);
        titleText.setText("请假");
        mWebview = (X5WebView) findViewById(R.id.web_view);
        // The bridge is registered here, before onResume loads the page, so page scripts can reach
        // it from the first load.
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
    }

    /**
     * Bridge methods are not called on the main thread, so title visibility changes are sent
     * through this handler. It is built while the activity is constructed. Message 0 hides the
     * title bar, 1 shows it, and any other value is ignored.
     */
    Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    titleLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    titleLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is reloaded every time the activity resumes, so returning to this screen starts
        // the page over.
        mWebview.loadWebApp(MethodCode.KQGLQJQJ_URL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mLeftBtnView) {
            finish();
        }
    }

    // 将值转为带引号并转义的 JS 字符串字面量
    private static String jsString(Object value) {
        // quote escapes quotes, backslashes and control characters and wraps the result in double
        // quotes. For example, the value a"b becomes "a\"b", and a null value becomes the quoted
        // text "null".
        return JSONObject.quote(String.valueOf(value));
    }

    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        @Override
        public void onJsFunctionCalled(String tag) {
            ToastUtil.show(tag);
        }

        @JavascriptInterface
        public void getTokenAndUserAccount() {
            // The Realm is opened on the bridge's calling thread. The finally block closes it on
            // every path, including the early return when no user is stored.
            realm = Realm.getDefaultInstance();
            try {
            RealmResults<UserInfo> realmResults = realm.where(UserInfo.class).findAll();
            if (0 != realmResults.size()) {
                userInfo = realmResults.first();
            }
            if (userInfo == null) {
                return;
            }
            // The first six arguments are quoted with jsString. The seventh, from getAESCode, is
            // inserted as it is.
            mWebview.loadJS("transferTokenAndUserIDCallBack(" + jsString(userInfo.getUserAccount()) + "," + jsString(userInfo.getToken()) + ","
                    + jsString(userInfo.getUserName()) + "," + jsString(userInfo.getUserID()) + "," + jsString(userInfo.getUserOrgId()) + ","
                    + jsString(userInfo.getUserCode()) + ","
                    + RyUtil.getInstance().getAESCode() + ")");
            } finally {
                realm.close();
            }
        }

        @JavascriptInterface
        public void goBackToLastPage() {
            finish();
        }

        @JavascriptInterface
        public void setBackButtonType(String type) {
            // Logs the previous type, then stores the new one for dispatchKeyEvent.
            LogUtils.info("setBackButtonType======================" + AskWebActivity.this.type);
            AskWebActivity.this.type = type;
        }

        @JavascriptInterface
        public void hideTitle() {
            viewHandler.obtainMessage(0).sendToTarget();
        }

        @JavascriptInterface
        public void showTitle() {
            viewHandler.obtainMessage(1).sendToTarget();
        }


    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only the first key-down of the back key is handled here. Repeats and key-ups go straight
        // to the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            try {
                // Type "3" or no type closes the activity, and the event still reaches the default
                // dispatch. Any other type hands navigation to the page's routerBack and consumes
                // the event.
                if (null != type && "3".equals(type)) {
                    finish();
                } else if (null != type) {
                    mWebview.loadJS("routerBack();");
                    return true;
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
