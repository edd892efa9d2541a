/*
 * Shows a web page under a title bar, with the URL and title text taken from the intent, and
 * exposes a smaller iflyapp bridge. The stored user is read once in onCreate into a ready-made
 * argument string, which getTokenAndUserAccount later hands to the page; the Realm used for that
 * stays open until onDestroy. A close request from the page is posted to viewHandler so finish
 * runs on the main thread, while the back icon finishes directly.
 */
package com.iflytek.home.ui.main.webview;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.githang.statusbar.StatusBarCompat;
import com.iflytek.base.LogUtils;
import com.iflytek.compatible.RceKitService;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.ui.main.base.BaseWebWithTitleActivity;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

@Route(path = "/iflyapp/WebviewForUrlPageActivity")
public class WebviewForUrlPageActivity extends BaseWebWithTitleActivity {
    /**
     * Message code that viewHandler treats as a request to close the screen.
     */
    public final int BACK_MAIN_TAG = 3;
    private Realm realm;
    /**
     * Argument list for transferTokenAndUserIDCallBack, built once in onCreate; with no stored
     * user it stays null and the page receives transferTokenAndUserIDCallBack(null).
     */
    private String userInfoStr;
    private UserInfo userInfo;
    /**
     * Builds an intent with hasTitle set to false, which makes onCreate hide the header.
     */
    public static Intent getNoTitleIntent(Context context){
        Intent intent = new Intent(context,WebviewForUrlPageActivity.class);
        intent.putExtra("hasTitle",false);
        return intent;
    }

    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {

        }

        @JavascriptInterface
        public void getTokenAndUserAccount(){
            // Sends the string prepared in onCreate, so later changes to the stored user are not
            // seen here.
            mWebview.loadJS("transferTokenAndUserIDCallBack("+ userInfoStr
                    +")");

        }

        @JavascriptInterface
        public void setBackButtonType(String type){
            // Only logs the value; unlike the other web screens, the type does not change back-key
            // handling here.
            LogUtils.info("setBackButtonType======================"+type);
        }

        @JavascriptInterface
        public void backToMainPage(){

            // Bridge calls arrive on a WebView background thread, so the close request is posted
            // to viewHandler instead of calling finish directly.
            viewHandler.obtainMessage(BACK_MAIN_TAG).sendToTarget();

        }

        @JavascriptInterface
        public void toPublicService(String serviceId,String parameters){
            ((RceKitService) ARouter.getInstance().build("/reckit/RceKitService").navigation()).toPublicService(WebviewForUrlPageActivity.this,serviceId, parameters);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        // Kept open in the realm field until onDestroy closes it.
        realm= Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfos =realm.where(UserInfo.class).findAll();
        if(userInfos.size()!=0) {
            userInfo=userInfos.first();
            userInfoStr="\""+userInfo.getUserAccount()+"\",\""+userInfo.getToken()+
                    "\",\""+userInfo.getUserName()+"\",\""+userInfo.getUserID()+"\",\""+userInfo.getUserOrgId()+"\",\""+userInfo.getUserCode()+
                    "\","+ RyUtil.getInstance().getAESCode();
        }
        imageView.setImageResource(R.drawable.ic__back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.showLog("TabBarAction=======","onDestroy的showTabBarAction被调用");
                WebviewForUrlPageActivity.this.finish();
            }
        });


        String url=getIntent().getStringExtra("url");
        try
        {
            // The header is hidden only when hasTitle is present and false; without that extra it
            // stays visible.
            if(getIntent().hasExtra("hasTitle") && !getIntent().getBooleanExtra("hasTitle",true)){
                mHeadLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

       titleText.setText( getIntent().getStringExtra("title"));
        // 注册 JS调用接口
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        mWebview.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate before the base cleanup.
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so handleMessage, and therefore finish, runs
     * on the main thread.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BACK_MAIN_TAG) {
                KLog.i();
                WebviewForUrlPageActivity.this.finish();
            }
        }
    };
}
