/*
 * Hosts the leave-management web app in a web view and links it to native code through a
 * JavaScript bridge object. The user-info request answers the page with a callback, and it logs
 * the same call with the token and AES code masked. Title, tab bar, token and navigation requests
 * become viewHandler messages. The tab bar codes go on to a shared bottom-view handler. The
 * back-button type set by the page decides in dispatchKeyEvent whether Back goes to the main route
 * or to the page's router. File chooser and activity-result hooks hand off to the base class.
 */
package com.iflytek.sign.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.ConstantSetting;
import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 休假管理Web页面
 */
public class VacationManageWebActivity extends BaseWebActivity implements View.OnClickListener {
    private UserInfo userInfo = null;
    private Realm realm;
    public X5WebView mWebview;
    public LinearLayout goBackHome;
    public LinearLayout rightBtn;
    public LinearLayout titleLayout;
    /**
     * Set only by the page through setBackButtonType and null until then; dispatchKeyEvent handles
     * null, "3" and any other value differently.
     */
    private String type;

    public final int HIDE_TITLE_TAG = 0x0000;
    public final int SHOW_TITLE_TAG = 0x0001;
    public final int ILLEGAL_TOKEM_TAG = 0x0002;
    public final int BACK_MAIN_TAG = 0x0003;
    /**
     * The tab bar codes change no view of this activity; handleMessage forwards them to
     * ConstantSetting.mButtomViewHandle as 2 for show and 1 for hide.
     */
    public final int SHOW_TABBAR_TAG = 0x0004;
    public final int HIDE_TABBAR_TAG = 0x0005;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.w();
        setContentView(R.layout.activity_jqgl);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        mWebview = (X5WebView) findViewById(R.id.web_view);
        // Registered before the web app loads so the bridge is in place for that load.
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        // Installs the chrome client field inherited from BaseWebActivity.
        mWebview.setWebChromeClient(webChromeClient);
        goBackHome = (LinearLayout) findViewById(R.id.mLeftBtnView);
        goBackHome.setOnClickListener(this);
        rightBtn = (LinearLayout) findViewById(R.id.mRightBtnView);
        rightBtn.setOnClickListener(this);
        // Loads the address held in MethodCode.KQGL_URL_NEW through loadWebApp rather than a fixed
        // asset path.
        mWebview.loadWebApp(MethodCode.KQGL_URL_NEW);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here, so the web app keeps its state when the user returns from
        // AskWebActivity.
        super.onResume();
    }

    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        @Override
        public void onJsFunctionCalled(String tag) {
            ToastUtil.show(tag);
        }


        /**
         * 不打开登录界面 , 直接通过调用js 函数方式 将 登录信息 传输给webview
         *
         */
        @JavascriptInterface
        public void getTokenAndUserAccount() {
            // The Realm instance lives only for this call; the finally block closes it on the
            // early return and on any exception.
            realm = Realm.getDefaultInstance();
            try {
                RealmResults<UserInfo> resultsArray = realm.where(UserInfo.class).findAll();
                if (resultsArray.size() != 0) {
                    userInfo = resultsArray.first();
                } else {
                    // With no stored UserInfo the page receives no callback; otherwise only the
                    // first record is used.
                    return;
                }
                // token and AES code are masked in the log
                KLog.i("transferTokenAndUserIDCallBack(\"" + userInfo.getUserAccount()
                        + "\",\"***\",\"" + userInfo.getUserName() + "\",\"" + userInfo.getUserID() + "\",\"" + userInfo.getUserOrgId() + "\",\"" + userInfo.getUserCode() + "\",***)");
                // Arguments go in the order account, token, name, user ID, org ID, code, then the
                // unquoted AES code; the log line above mirrors this order with two fields masked,
                // so change both together.
                mWebview.loadJS("transferTokenAndUserIDCallBack(\"" + userInfo.getUserAccount()
                        + "\",\"" + userInfo.getToken() + "\",\"" + userInfo.getUserName() + "\",\"" + userInfo.getUserID() + "\",\"" + userInfo.getUserOrgId() + "\",\"" + userInfo.getUserCode() + "\"," + RyUtil.getInstance().getAESCode() + ")");
            } finally {
                realm.close();
            }
        }

        /**
         * 返回按钮
         */
        @JavascriptInterface
        public void goBackToLastPage() {

            // Closes this activity directly rather than stepping back through the web app's
            // history.
            finish();
        }

        /**
         * 设置后退按钮的类型
         */
        @JavascriptInterface
        public void setBackButtonType(String type) {
            LogUtils.info("setBackButtonType======================" + VacationManageWebActivity.this.type);
            // Stored as given; dispatchKeyEvent only compares it with null and "3".
            VacationManageWebActivity.this.type = type;
        }

        @JavascriptInterface
        public void hideTitle() {
            // Posted to viewHandler so the visibility change runs on the handler's thread, not
            // inside the page's call.
            viewHandler.obtainMessage(HIDE_TITLE_TAG).sendToTarget();
        }

        @JavascriptInterface
        public void showTitle() {
            viewHandler.obtainMessage(SHOW_TITLE_TAG).sendToTarget();
        }

        @JavascriptInterface
        public void hideTabbar() {
            // Goes through viewHandler first, which then messages the shared bottom-view handler.
            viewHandler.obtainMessage(HIDE_TABBAR_TAG).sendToTarget();
        }

        @JavascriptInterface
        public void showTabbar() {
            viewHandler.obtainMessage(SHOW_TABBAR_TAG).sendToTarget();
        }

        @JavascriptInterface
        public void illegalTokenAction() {

            // handleMessage turns this into a toast followed by a logout with the TOKEN exit
            // reason.
            viewHandler.obtainMessage(ILLEGAL_TOKEM_TAG).sendToTarget();

        }

        @JavascriptInterface
        public void backToMainPage() {
            viewHandler.obtainMessage(BACK_MAIN_TAG).sendToTarget();
        }
    };
    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity and runs
     * all bridge requests there.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case HIDE_TITLE_TAG:
                    titleLayout.setVisibility(View.GONE);
                    break;
                case SHOW_TITLE_TAG:
                    titleLayout.setVisibility(View.VISIBLE);
                    break;
                case ILLEGAL_TOKEM_TAG:
                    // Shows a short toast, then logs the user out with the TOKEN exit reason.
                    ToastUtil.show("\u7528\u6237token\u9a8c\u8bc1\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT);
                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                    break;
                case BACK_MAIN_TAG:
                    ARouter.getInstance().build("/reckit/MainActivity").navigation(VacationManageWebActivity.this);
                    break;
                case SHOW_TABBAR_TAG:
                    // ConstantSetting.mButtomViewHandle must already be set when the page asks for
                    // the tab bar, or this line throws.
                    ConstantSetting.mButtomViewHandle.obtainMessage(2).sendToTarget();
                    break;
                case HIDE_TABBAR_TAG:
                    ConstantSetting.mButtomViewHandle.obtainMessage(1).sendToTarget();
                    break;
            }
        }
    };

    /**
     * @param view 按钮被点击的view
     */
    @Override
    public void onClick(View view) {
        // The left button always opens the main route; the right button stacks AskWebActivity on
        // top of this one.
        int id = view.getId();
        if (id == R.id.mLeftBtnView) {
            ARouter.getInstance().build("/reckit/MainActivity").navigation(VacationManageWebActivity.this);
        } else if (id == R.id.mRightBtnView) {
            Intent intent = new Intent(VacationManageWebActivity.this, AskWebActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first Back press: ACTION_DOWN with repeat count 0. Repeats and
        // ACTION_UP go straight to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
            try {
                // A type of "3" or null opens the main route and still passes the event to super;
                // any other value, e.g. "2", runs routerBack() in the web app and returns true to
                // consume the key.
                if (type != null && "3".equals(type)) {
                    // 直接跳转到底部导航
                    ARouter.getInstance().build("/reckit/MainActivity").navigation(VacationManageWebActivity.this);
                } else {
                    if (type != null) {
                        mWebview.loadJS("routerBack();");
                        return true;
                    } else {
                        // 直接跳转到底部导航
                        ARouter.getInstance().build("/reckit/MainActivity").navigation(VacationManageWebActivity.this);
                    }
                }
            } catch (Exception e) {
                // Any exception is only printed; the event then still reaches super.
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void openFileChooseProcess(int codeType) {
        // Passes codeType to BaseWebActivity unchanged.
        super.openFileChooseProcess(codeType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the call site, then hands every request and result code to BaseWebActivity
        // unchanged.
        KLog.i();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
