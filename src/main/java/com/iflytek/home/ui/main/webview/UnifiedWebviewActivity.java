/*
 * Shows a full-screen web page, reachable through its router path, and loads it either by GET or
 * by POST. It also exposes a JavaScript bridge named iflyapp that the page uses to fetch the
 * stored login user, encrypt a password, open a public service, close the screen or set how the
 * back key behaves. onCreate registers the bridge before loading, so the page's first scripts can
 * already call it. The bridge and the back-key handling share the type field: the page writes it
 * through setBackButtonType, and backKeyTouch reads it to decide whether to finish or hand the
 * back action to the page.
 */
package com.iflytek.home.ui.main.webview;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.githang.statusbar.StatusBarCompat;
import com.iflytek.base.LogUtils;
import com.iflytek.base.SecurityHelper;
import com.iflytek.base.StringUtil;
import com.iflytek.compatible.RceKitService;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.storage.model.UserInfo;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import org.apache.http.util.EncodingUtils;

@Route(path = "/iflyapp/unifiedwebview")
public class UnifiedWebviewActivity extends BaseWebActivity {
    /**
     * Guards illegalTokenAction so that repeated token-failure calls from the page show one toast
     * and trigger one logout; onCreate resets it to false.
     */
    private boolean isTokenExit = false;

    private boolean isPost = false;
    /**
     * Intent extra keys written by getPostIntent and read back in onCreate.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_PARAMS="PARAMS";
    public static final String KEY_IS_POST = "IS_POST";
    private byte[] postParams;

    /**
     * Builds an intent that makes onCreate POST the given form string to the url instead of
     * loading it with GET; the string travels in KEY_PARAMS and is sent as UTF-8 bytes.
     */
    public static Intent getPostIntent(Context context, String url, String string){
        Intent intent = new Intent(context,UnifiedWebviewActivity.class);
        intent.putExtra(KEY_URL,url);
        intent.putExtra(KEY_PARAMS,string);
        intent.putExtra(KEY_IS_POST,true);
        return intent;
    }

    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {
            //JS调用android的方法
            ToastUtil.show(tag);
        }

        /**
         * 判断用户token是否失效或者被顶掉，跳转登录界面
         */
        @JavascriptInterface
        public void illegalTokenAction() {
            // Once true, later calls return at once, so only the first token failure on this
            // screen logs the user out.
            if (isTokenExit)
                return;
            isTokenExit = true;
            ToastUtil.show("用户token验证失效，请重新登录", Toast.LENGTH_SHORT);
            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);

        }

        @JavascriptInterface
        public void getTokenAndUserAccount(){
            // Opens a Realm just for this lookup and closes it in finally; when no user is stored
            // the method returns and the page gets no callback at all.
            realm= Realm.getDefaultInstance();
            try {
                RealmResults<UserInfo> userInfos =realm.where(UserInfo.class).findAll();
                if(userInfos.size()==0)
                    return;
                userInfo=userInfos.first();
                // Calls the page's transferTokenAndUserIDCallBack with six quoted strings
                // (account, token, name, user ID, org ID, user code) and then the AES code without
                // quotes, so that last value is inserted as a raw JavaScript expression, e.g.
                // account a and token t start the call as
                // transferTokenAndUserIDCallBack("a","t",...
                mWebview.loadJS("transferTokenAndUserIDCallBack(\""+userInfo.getUserAccount()+"\",\""+userInfo.getToken()+
                        "\",\""+userInfo.getUserName()+"\",\""+userInfo.getUserID()+"\",\""+userInfo.getUserOrgId()+"\",\""+userInfo.getUserCode()+
                        "\","+ RyUtil.getInstance().getAESCode()+
                        ")");
            } finally {
                realm.close();
            }
        }

        @JavascriptInterface
        public void backToMainPage(){
            UnifiedWebviewActivity.this.finish();

        }

        @JavascriptInterface
        public void passwordToAes256(String password){
            // Encrypts the page-supplied password with the fixed key string and returns the result
            // to the page as a quoted argument of passwordVerifyCallBack.
            String aesCode= SecurityHelper.aesEncrypt(password, "AES_KEY_PLACEHOLDER");
            mWebview.loadJS("passwordVerifyCallBack(\""+aesCode.toString()+"\")");
        }

        // Resolves RceKitService through its router path and lets it open the service, with this
        // activity as the context.
        @JavascriptInterface
        public void toPublicService(String serviceId,String parameters){
            ((RceKitService) ARouter.getInstance().build("/reckit/RceKitService").navigation()).toPublicService(UnifiedWebviewActivity.this,serviceId, parameters);
        }

        @JavascriptInterface
        public void setBackButtonType(String type) {
            // Logs the value being replaced, not the new one.
            LogUtils.info("setBackButtonType======================"+UnifiedWebviewActivity.this.type);
            // The stored type is what backKeyTouch checks on the next back press.
            UnifiedWebviewActivity.this.type = type;

        }


    };
    private UserInfo userInfo;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load, so the first page can already reach iflyapp.
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        // 接收传递过来的链接
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "file:///" + url;
        }

        isTokenExit =false;
        //如果是用post方式打开网页
        if(getIntent().hasExtra(KEY_IS_POST) && getIntent().getBooleanExtra(KEY_IS_POST,false)){
            String params = "";
            // For this one fixed auth page, the POST body is built from the first stored user as
            // userAccount=...&token=..., with removeNull applied to each value; with no stored
            // user the body stays empty. Every other URL posts the KEY_PARAMS extra.
            if(url.equals("https://portal.example/vehicle-web/mobile/carManage/auth.html")){
                realm= Realm.getDefaultInstance();
                try {
                    RealmResults<UserInfo> userInfos =realm.where(UserInfo.class).findAll();
                    if(userInfos.size()!=0) {
                        userInfo=userInfos.first();
                        params = "userAccount=" + StringUtil.removeNull(userInfo.getUserAccount()) + "&token=" + StringUtil.removeNull(userInfo.getToken());
                    }
                } finally {
                    realm.close();
                }
            }
            else{
                params = StringUtil.removeNull(getIntent().getStringExtra(KEY_PARAMS));
            }

            // The form string is sent as the UTF-8 encoded request body.
            mWebview.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
        }
        else{
            // Without the POST flag, the page is loaded through the base class's loadWebApp.
            mWebview.loadWebApp(url);
        }

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, both down and up, is consumed here, so the default back handling
        // never runs and backKeyTouch alone decides; other keys go to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backKeyTouch(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private String type;

    public void backKeyTouch(KeyEvent event) {
        // Acts only on the first down event of a press, so the matching up event and auto-repeats
        // do nothing.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            LogUtils.info("type======================" + type);
            // Type "3" or no type set closes the screen; any other value leaves the screen open
            // and asks the page to step back by calling BackToBefore, then
            // registerBackButtonCallBack.
            if (type != null && "3".equals(type)) {

                finish();
            } else if (type == null) {
                finish();
            } else {
                mWebview.loadUrl("javascript:BackToBefore()");
                mWebview.loadJS("registerBackButtonCallBack()");
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebview != null) {
            // Cookies are cleared and child views removed before destroy.
            mWebview.clearCookies(mWebview.getContext());
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void updateStatusBarColor(String color) {//设置状态栏背景色
        try {
            // A null or empty color, and any string Color.parseColor rejects (it throws
            // IllegalArgumentException, caught below), fall back to a white status bar.
            if (color != null && !"".equals(color))
                StatusBarCompat.setStatusBarColor(this, Color.parseColor(color), true);//传入状态栏颜色
            else
                StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);//传入状态栏颜色
        } catch (Exception e) {
            e.printStackTrace();
            StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);//传入状态栏颜色
        }
    }
}
