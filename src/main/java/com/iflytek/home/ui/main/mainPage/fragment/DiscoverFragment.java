/*
 * Hosts a web page in an X5WebView and exposes a JavaScript bridge named "iflyapp" to it. Through
 * the bridge the page asks for the stored user's credentials, reports an invalid token, opens
 * links in a separate activity and reports which page is showing. The page state is kept in type,
 * where "3" marks the main page. backKeyTouch reads that state either to post an event that
 * returns to the home fragment or to ask the page to step back. The user record is read from Realm
 * while the view is created, before the bridge is registered and the page loads.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.base.event.EventTags;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.home.ui.main.base.BaseWebFragment;
import com.iflytek.home.ui.main.mainPage.MyTouchListener;
import com.iflytek.home.ui.main.webview.WebviewForUrlPageActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/iflyapp/DiscoverFragment")
public class DiscoverFragment extends BaseWebFragment implements MyTouchListener{

    /**
     * 当前Web页面加载的类型
     */
    private String type;

    private long mLstbackTime = -1000;

    /**
     * Mirrors the latest visibility hint from setUserVisibleHint.
     */
    private boolean start = false;
    UserInfo userInfo;
    Realm realm;

    /**
     * Guards illegalTokenAction so that repeated reports exit only once; reset on each
     * onCreateView.
     */
    private boolean isTokenExit = false;
    /**
     * Argument list passed to transferTokenAndUserIDCallBack; stays null when Realm holds no user.
     */
    private String userInfoStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_basenotitle, container, false);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Starts on the main page, so the back key goes home until the page calls
        // setBackButtonType.
        type = "3";
        isTokenExit = false;

        mWebview = (X5WebView) view.findViewById(R.id.web_view);
        mWebview.getSettings().setBuiltInZoomControls(false);

        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
        // Only the first stored UserInfo is used; with none, userInfo keeps whatever value it
        // already had.
        if (userInfos.size() != 0) {
            userInfo = userInfos.first();
        }
        // Builds six quoted values followed by the AES code without quotes, e.g.
        // "acc","tok","name","id","org","code",X.
        if (userInfo != null)
            userInfoStr = "\"" + userInfo.getUserAccount() + "\",\"" + userInfo.getToken() + "\",\""
                    + userInfo.getUserName() + "\",\"" + userInfo.getUserID() + "\",\""
                    + userInfo.getUserOrgId() + "\",\"" + userInfo.getUserCode() + "\"," + RyUtil.getInstance().getAESCode();
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        String url = MethodCode.NEWS_URL;
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "file:///" + url;
        }

        mWebview.loadWebApp(url);
        realm.close();

        LogUtils.info("information=====onCreateView=========================" + url);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        start = isVisibleToUser;
    }


    /**
     * web页面交互
     */
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        /**
         * 返回toast
         * @param tag
         */
        @Override
        public void onJsFunctionCalled(String tag) {
            ToastUtil.show(tag);
        }

        /**
         * js返回token
         */
        @JavascriptInterface
        public void getTokenAndUserAccount() {
            // With no stored user the concatenation yields transferTokenAndUserIDCallBack(null).
            mWebview.loadJS("transferTokenAndUserIDCallBack(" + userInfoStr + ")", 2000L);
        }

        @JavascriptInterface
        public void illegalTokenAction() {
            // Only the first invalid-token report triggers a logout until the view is recreated.
            if (isTokenExit) {
                return;
            }
            isTokenExit = true;
            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
        }

        @JavascriptInterface
        public void goToUrlPage(String json) {
            LogUtils.info("goToUrlPage=========================" + json);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Malformed JSON leaves jsonObject null, so nothing opens; only appLoadType "4" starts
            // the URL page activity.
            if (jsonObject != null && jsonObject.optString("appLoadType").equals("4")) {
                //跳转WebView页面
                Intent intent = new Intent(getActivity(), WebviewForUrlPageActivity.class);
                intent.putExtra("url", jsonObject.optString("url"));
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void backToMainPage() {
            String url = MethodCode.NEWS_URL;
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "file:///" + url;
            }
            String page = url;
            // Bridge methods run off the UI thread, so the load is posted to the WebView.
            mWebview.post(() -> mWebview.loadWebApp(page));

            // Marks the main page again so that the next back press goes home.
            type = "3";
        }

        @JavascriptInterface
        public void backToMainPageAction() {
            String url = MethodCode.NEWS_URL;
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "file:///" + url;
            }
            String page = url;
            mWebview.post(() -> mWebview.loadWebApp(page));

            // Does the same as backToMainPage: reloads the main page and marks it as current.
            type = "3";
        }

        @JavascriptInterface
        public void setBackButtonType(String type) {
            LogUtils.info("setBackButtonType======================" + type);
            // Qualified because the parameter shadows the outer field.
            DiscoverFragment.this.type = type;
        }

        @JavascriptInterface
        public void hideTabBarAction() {

        }

        @JavascriptInterface
        public void showTabBarAction() {
            LogUtils.showLog("TabBarAction=======","News的showTabBarAction被调用");
        }
    };

    @Override
    public void backKeyTouch(KeyEvent key) {
        //返回键按下
        if (key.getKeyCode() == KeyEvent.KEYCODE_BACK && key.getAction() == KeyEvent.ACTION_DOWN && key.getRepeatCount() == 0) {
            try {
                //在新闻主页时返回首页，否则交给网页回退
                if (type != null && "3".equals(type)) {
                    // On the main page, the fragment asks the host to switch to the home fragment.
                    EventBus.getDefault().post(new EventTags.GOTO_HOME_FRAGMENT<>(null));
                } else {
                    // Otherwise the page steps back through BackToBefore and then re-registers its
                    // back-button callback.
                    mWebview.loadUrl("javascript:BackToBefore()");
                    mWebview.loadJS("registerBackButtonCallBack()");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
