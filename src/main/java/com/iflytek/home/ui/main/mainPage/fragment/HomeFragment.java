/*
 * Shows the home H5 page from local assets in a WebView and gives it a JavaScript bridge named
 * "iflyapp". onCreateView reads the first cached UserInfo from Realm, keeps its account, token and
 * a prebuilt argument string, then loads the page. The page calls bridge methods to get that data,
 * search, dial, encrypt, go home or open other screens. goToUrlPage keeps the request JSON in
 * gotoUrlPageString and, when a gesture check is needed, checkGesture starts the lock screen with
 * request code 70. onActivityResult then replays the saved JSON through goToUrlPageOnFragment. The
 * back key is handled here or in the page, depending on type, and a connectivity receiver tells
 * the page when the network returns.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.iflytek.base.LogUtils;
import com.iflytek.base.SecurityHelper;
import com.iflytek.base.event.EventTags;
import com.iflytek.freeRide.activity.FreeRideActivity;
import com.iflytek.gesture.GestureManager;
import com.iflytek.gesture.SetGestureLockActivity;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.home.ui.main.base.BaseWebFragment;
import com.iflytek.home.ui.main.mainPage.MyTouchListener;
import com.iflytek.home.ui.main.webview.BusinessActivity;
import com.iflytek.home.ui.main.webview.KeytaskActivity;
import com.iflytek.home.ui.main.webview.WebviewForUrlPageActivity;
import com.iflytek.home.ui.main.webview.WebviewNoTitleActivity;
import com.iflytek.home.ui.main.webview.WebviewWithTitleActivity;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.annotation.aspect.Permission;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.Activity.MainActivity;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Registers the fragment with ARouter under this path, so it can be looked up by path instead of
 * by class.
 */
@Route(path = "/iflyapp/HomeFragment")
public class HomeFragment extends BaseWebFragment implements MyTouchListener {
    private Realm realm;

    /**
     * Guards illegalTokenAction so the toast and the logout run once per view; onCreateView resets
     * it to false.
     */
    private boolean isTokenExit = false; //判断是否颁发了token失效

    private UserInfo userInfo;

    /**
     * Holds the JSON of the last goToUrlPage request that needed a server lookup or a gesture
     * check, so onActivityResult can replay it after the lock screen succeeds.
     */
    private String gotoUrlPageString = ""; //暂时保留的webFragment跳转url

    private String userAccount = "";

    private String userToken = "";

    /**
     * A comma-separated argument list spliced straight into transferTokenAndUserIDCallBack(...);
     * it stays null when no UserInfo is cached.
     */
    private String userInfoStr; //保存用户信息的字符串

    /**
     * Collects the app lookup subscriptions made by goToUrlPage; onDestroy clears it so pending
     * responses stop calling back.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();

    public static final int PHOTOMESSAGE = 65540;

    /**
     * 方法名：WebViewJavaScriptFunction
     * 功能 ：JavaScript调用java中的方法使用
     */
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {
        /**
         * 方法名：onJsFunctionCalled
         * 功能 ：接口回调
         */
        @Override
        public void onJsFunctionCalled(String tag) {
            // Bridge callback that only shows the given tag as a toast.
            ToastUtil.show(tag);
        }

        /**
         * 把用户账号、token等信息回传给H5
         */
        @JavascriptInterface
        public void getTokenAndUserAccount(){
            // userInfoStr is inserted as-is, so the JS callback gets six quoted strings, then the
            // unquoted value from getAESCode.
            mWebview.loadJS("transferTokenAndUserIDCallBack("+userInfoStr+")");
        }

        @JavascriptInterface
        public void illegalTokenAction() {
            // After the first call, later calls return at once, so repeated bad-token reports from
            // the page log out only once.
            if(isTokenExit)return;
            KLog.e("HomeFragment", "----------------------调用JavaScript接口方法");
            isTokenExit = true;
            ToastUtil.show("用户token验证失效，请重新登录", Toast.LENGTH_SHORT);
            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
        }

        @JavascriptInterface
        public void search114_UserInfo(final String keyword){
            // Request for the search, built from the cached account and token plus the page's
            // keyword; methodCode selects the server operation.
            Map<String,String> map=new HashMap<>();
            map.put("userAccount",userAccount);
            map.put("token",userToken);
            map.put("keyword",keyword);
            map.put("methodCode", "B100060009");

            // Only onNext answers the page; on error or no result, get114InfoCallBack is never
            // called.
            ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Map<String, Object> stringObjectMap) {
                    // The response map is serialized and passed as a literal JS object argument.
                    JSONObject jsonObject = new JSONObject(stringObjectMap);
                    LogUtils.info("114============" + jsonObject.toString());
                    mWebview.loadJS("get114InfoCallBack("+jsonObject.toString()+")");
                }
            });
        }

        /**
         * 需要密码校验时先做手势校验，否则直接跳转
         */
        @JavascriptInterface
        public void goToUrlPage(String json) {
            // A parse failure only prints the stack trace, so jsonobject stays null on the lines
            // below.
            LogUtils.info("goToUrlPage=========================" + json);
            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Three paths: pwdStatus true goes straight to the gesture check; no appId opens the
            // page directly; otherwise the server decides whether the app needs the gesture check.
            final String appId = jsonobject.optString("appId", "");
            boolean pwdStatus = jsonobject.optBoolean("pwdStatus", false);
            if (pwdStatus) {
                gotoUrlPageString = json;
                checkGesture();
            } else {
                if (appId.equals("")) {
                    goToUrlPageOnFragment(json);
                } else {
                    gotoUrlPageString = json;
                    // The domain field is sent with the same value as userAccount.
                    final Map<String, String> map = new HashMap<>();
                    map.put("userAccount", userAccount);
                    map.put("domain", userAccount);
                    map.put("appId", appId);
                    map.put("token", userToken);
                    map.put("methodCode", "B100010068");
                    // On error the page opens without a check. In onNext, only result true acts:
                    // content true starts the gesture check, content false opens the page, and
                    // result false does nothing.
                    Subscription subscription = ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
                        @Override
                        public void onCompleted() {
                            // Lowers the loading counter; see cancelLoading for when the dialog is
                            // actually dismissed.
                            cancelLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            cancelLoading();
                            goToUrlPageOnFragment(json);
                        }

                        @Override
                        public void onNext(Map<String, Object> map) {
                            KLog.i(map.toString());
                            JSONObject jsonObject = new JSONObject(map);
                            // The response goes to the shared network exception handler before
                            // result is read.
                            NetWorkExceptionHandler.getInstance().getException(jsonObject).parse(null);
                            if (jsonObject.optBoolean("result", false)) {
                                if (jsonObject.optBoolean("content", false)) {
                                    checkGesture();
                                } else {
                                    goToUrlPageOnFragment(json);
                                }
                            }
                        }
                    });
                    // Tracked so onDestroy can drop the call if the fragment goes away first.
                    compositeSubscription.add(subscription);
                }
            }
        }

        /**
         * 方法名：backToMainPage
         * 功能 ：返回首页
         */
        @JavascriptInterface
        public void backToMainPage() {
            // post queues the load on the view's own thread, since bridge calls may arrive off it.
            // Setting type to "3" gives back-key handling back to the native code.
            String url = "file:///" + "android_asset/mobilePage/home/index.html";
            mWebview.post(() -> mWebview.loadUrl(url));
            type = "3";
        }

        /**
         * 方法名：backToMainPageAction
         * 功能 ：返回首页
         */
        @JavascriptInterface
        public void backToMainPageAction() {
            // Same effect as backToMainPage: reloads the local home page and sets type to "3".
            String url = "file:///" + "android_asset/mobilePage/home/index.html";
            mWebview.post(() -> mWebview.loadUrl(url));
            type = "3";
        }

        /**
         * 方法名：setBackButtonType
         * 功能 ：设置返回的类型
         */
        @JavascriptInterface
        public void setBackButtonType(String tag) {
            LogUtils.info("setBackButtonType======================" + tag);
            // Any value other than "3" makes backKeyTouch hand the back key to the page.
            type = tag;
        }

        /**
         * 方法名：callSomeOneAction
         * 功能 ：打电话功能
         */
        @Permission(Manifest.permission.CALL_PHONE)  //调用动态权限注解
        @JavascriptInterface
        public void callSomeOneAction(String tag) {
            // "".equals(tag) is false for null, so the null check that follows still catches a
            // null tag.
            if ("".equals(tag) || tag == null) {
                ToastUtil.show("号码为空", Toast.LENGTH_SHORT);
            } else {
                // ACTION_CALL dials at once, without the dialer's confirm step; the Permission
                // annotation above asks for CALL_PHONE.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tag));
                startActivity(intent);
            }
        }

        /**
         * 方法名：passwordToAes256
         * 功能 ：口令密码AES加密
         */
        @JavascriptInterface
        public void passwordToAes256(String tag) {
            // The encrypted text is wrapped in double quotes so the page gets it as a JS string
            // argument.
            String encryStr = SecurityHelper.aesEncrypt(tag, "YOUR_AES_KEY");
            mWebview.loadJS("passwordVerifyCallBack(\"" + encryStr.toString() + "\")");
        }

        /**
         * 方法名：goToinformation
         * 功能 ：跳转到资讯
         */
        @JavascriptInterface
        public void goToinformation() {
            KLog.i("跳转到资讯");
            // Asks, over EventBus, for the discover fragment to be shown; the payload is null.
            EventBus.getDefault().post(new EventTags.GOTO_DISCOVER_FRAGMENT<String>(null));
        }

        /***
         * 显示底部标签栏
         **/
        @JavascriptInterface
        public void showTabBarAction() {
            // Only logs; the tab bar itself is not changed here.
            LogUtils.showLog("TabBarAction=======", "Home的showTabBarAction被调用");
        }

        /***
         * 隐藏底部标签栏
         **/
        @JavascriptInterface
        public void hideTabBarAction() {
        }

        /**
         * 打开共享服务中心页面
         */
        @JavascriptInterface
        public void gotoCustomerService(String url){
            // Opens the given url in the titled web activity with a fixed title.
            Intent intent = new Intent(getActivity(), WebviewWithTitleActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title","共享服务中心");
            startActivity(intent);
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getWindow is reached through getActivity, so the fragment must be attached when this
        // runs.
        View view = inflater.inflate(R.layout.activity_basenotitle, container, false);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Each new view starts with native back handling and a fresh token-exit guard.
        type = "3";
        isTokenExit = false;
        realm = Realm.getDefaultInstance();
        // Only the first stored UserInfo is used. If none is stored, userAccount and userToken
        // stay "" and userInfoStr stays null.
        RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
        if (userInfos.size() != 0) {
            userInfo = userInfos.first();
        }
        if (userInfo != null) {
            userAccount = userInfo.getUserAccount();
            userToken = userInfo.getToken();
            // For account a, token t, name n, id i, org o and code c this yields
            // "a","t","n","i","o","c", followed by the AES code.
            userInfoStr = "\"" + userInfo.getUserAccount()+ "\",\"" + userInfo.getToken() + "\",\"" + userInfo.getUserName() + "\",\"" + userInfo.getUserID() + "\",\"" + userInfo.getUserOrgId() + "\",\"" + userInfo.getUserCode() + "\"," + RyUtil.getInstance().getAESCode();
        }
        // The needed strings are already copied into fields, so the Realm is closed right after
        // reading.
        realm.close();

        mWebview = view.findViewById(R.id.web_view);
        mWebview.getSettings().setBuiltInZoomControls(false);
        X5WebView.setWebContentsDebuggingEnabled(false);
        // Progress can reach 100 more than once, but parseIntentAction removes its extra, so the
        // message action fires only once per intent.
        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (newProgress == 100) {
                    parseIntentAction();
                }
            }
        });
        mWebview.setFocusable(true);
        // The page reaches the bridge methods as window.iflyapp.<method>.
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        String loadUrl = "file:///" + "android_asset/mobilePage/home/index.html";
        mWebview.loadUrl(loadUrl);
        return view;
    }

    /**
     * Only "ACTION_CUSTOM_MESSAGE" calls inMessage() in the page, but the action extra is removed
     * for any value, so it is never handled twice.
     */
    private void parseIntentAction() {
        //消息、推送事件
        if (!getActivity().getIntent().hasExtra("action")) return;
        if (getActivity().getIntent().getStringExtra("action").equals("ACTION_CUSTOM_MESSAGE")) {
            KLog.i();
            mWebview.loadUrl("javascript:inMessage()");
        }
        getActivity().getIntent().removeExtra("action");
    }
    private String type;//"3" 表示由原生处理返回键
    /**
     * Starting at -1000 ms makes the first press always land outside the 2 s window. Presses at
     * 10000 and 11500 ms differ by 1500 < 2000, so the second press finishes the activity.
     */
    private long mLstbackTime = -1 * 1000;

    /**
     * 返回键触摸事件监听
     *
     * @param mEvent
     */
    @Override
    public void backKeyTouch(KeyEvent mEvent) {
        // Reacts only to the first ACTION_DOWN of the back key; held-key repeats and key-up events
        // are ignored.
        if (mEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && mEvent.getAction() == KeyEvent.ACTION_DOWN && mEvent.getRepeatCount() == 0) {
            try {
                if (type != null && "3".equals(type)) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - mLstbackTime < 2 * 1000) {
                        getActivity().finish();
                    } else {
                        ToastUtil.show("再按一次退出程序.");
                        mLstbackTime = curTime;
                    }
                } else {
                    // When the page owns back handling, it is told to go back and then asked to
                    // register its back callback again.
                    mWebview.loadUrl("javascript:BackToBefore()");
                    mWebview.loadJS("registerBackButtonCallBack()");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 这个方法控制当页面隐藏或显示的时候触发
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the base class.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Checks the flag first, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if(netReceiverIsRegistered){
            getActivity().unregisterReceiver(netReceiver);
        }
        cancelLoading();//取消显示的loading提示框
        // Stops any pending app lookups, so their callbacks can't open screens after the fragment
        // is destroyed.
        compositeSubscription.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers the connectivity receiver again if it had unregistered itself.
        reloadByReceiver();
    }

    /**
     * True while netReceiver is registered; it keeps register and unregister calls paired.
     */
    boolean netReceiverIsRegistered =false;
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system delivers this broadcast with the current state when the receiver is
            // registered, so a connected device triggers requestDealt() right after each resume.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                boolean netWorkState = false;
                if (activeNetInfo != null
                        && activeNetInfo.isConnectedOrConnecting()) {
                    netWorkState = true;
                }
                KLog.i(netWorkState);
                // Once online, the page is told to retry (requestDealt()) and the receiver
                // unregisters itself, so each registration triggers this at most once.
                if (netWorkState) {
                    if (mWebview!=null)
                    mWebview.loadJS("requestDealt()");
                    KLog.i();
                    getActivity().unregisterReceiver(this);
                    netReceiverIsRegistered = false;
                    KLog.i();
                }
            }
        }
    };
    private void reloadByReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Skips registering again while already registered.
        if(!netReceiverIsRegistered){
            netReceiverIsRegistered = true;
            getActivity().registerReceiver(netReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the flag so onDestroy, which runs later, does not unregister a second time.
        if (netReceiverIsRegistered) {
            getActivity().unregisterReceiver(netReceiver);
            netReceiverIsRegistered = false;
        }
        super.onDestroyView();
    }

    /**
     * web发送跳转URL的跳转方式
     * @param json
     */
    public void goToUrlPageOnFragment(String json) {
        // The target screen is chosen by appLoadType first, then by appName or url substrings; the
        // first matching branch wins.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String appName = jsonObject.optString("appName");
        String appLoadType = jsonObject.optString("appLoadType");
        String appId = jsonObject.optString("appId", "");
        // Load type "4" opens WebviewForUrlPageActivity with the url and appName as title.
        if (appLoadType.equals("4")) {
            Intent intent = new Intent(getActivity(), WebviewForUrlPageActivity.class);
            intent.putExtra("url", jsonObject.optString("url"));
            intent.putExtra("title", appName);
            startActivity(intent);
        } else if (appLoadType.equals("2")||appLoadType.equals("5")||appLoadType.equals("6")) {
            Intent intent = new Intent(getActivity(), WebviewWithTitleActivity.class);
            intent.putExtra("title", appName);
            intent.putExtra("url", jsonObject.optString("url"));
            intent.putExtra("data", jsonObject.optString("param"));
            // Any one of these hides the header. Example: a url holding "live" with appStatusColor
            // "true" still gets headLayout "false".
            if (jsonObject.optString("url").contains("forum") ||
                    jsonObject.optString("appName").contains("钻石社区")
                    ||jsonObject.optString("url").contains("live")
                    ||jsonObject.optString("url").contains("xfkfapi")
                    ||jsonObject.optString("appStatusColor").equals("false")
                    ) {
                intent.putExtra("headLayout", "false");
            }
            LogUtils.showLog("console", "=====console======" + jsonObject.optString("param"));
            startActivity(intent);
        } else if (appName.equals("考勤")) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (appName.equals("商机管理") || jsonObject.optString("url").contains("business")) {
            Intent intent = new Intent(getActivity(), BusinessActivity.class);
            intent.putExtra("url", jsonObject.optString("url"));
            startActivity(intent);
        } else if (appName.equals("关键任务") || jsonObject.optString("url").contains("keytask")) {
            Intent intent = new Intent(getActivity(), KeytaskActivity.class);
            intent.putExtra("url", jsonObject.optString("url"));
            startActivity(intent);
        } else if (appName.equals("AI拼") || jsonObject.optString("url").contains("dist")) {
            String url = jsonObject.optString("url");
            Intent intent = new Intent(getActivity(), FreeRideActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("appName", appName);
            startActivity(intent);
        } else {
            // Fallback for every other request: the untitled web activity with url and appName.
            String url = jsonObject.optString("url");
            KLog.i(url);
            Intent intent = new Intent(getActivity(), WebviewNoTitleActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("appName", appName);
            startActivity(intent);
        }
    }
    /**
     * 显示提示框
     */
    PromptDialog promptDialog;

    /**
     * The dialog is created lazily and shown only when the counter goes from 0 to 1; nested calls
     * just add to the counter.
     */
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(getActivity());
        }
        if (loadingCount!=0){
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    /**
     * Number of loading requests that are still open; showLoading raises it and cancelLoading
     * lowers it.
     */
    int loadingCount = 0;
    /**
     * 取消显示提示框
     */
    public void cancelLoading() {
        // Dismisses only when the counter goes from 1 to 0. After two showLoading calls, the first
        // cancel takes it to 1 and the second dismisses.
        if (loadingCount !=1){
            loadingCount--;
            return;
        }
        loadingCount --;
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 70 is the lock screen started by checkGesture; only RESULT_OK replays the saved
        // request.
        if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            goToUrlPageOnFragment(gotoUrlPageString);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void checkGesture() {
        // An empty stored gesture means no gesture is set. The user is told to set one, and the
        // saved request is not replayed.
        String gesturePasswordStr = GestureManager.getInstance().getGesturePasswordStr();
        if (gesturePasswordStr.equals("")) {
            // observeOn moves the dialog's build and show to the main thread, since checkGesture
            // can be called from a bridge or network callback thread.
            Observable.just(new AlertView.Builder().setContext(getContext())
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(getContext().getString(R.string.tips))
                    .setDestructive(getContext().getString(R.string.confirm))
                    .setMessage(getContext().getString(R.string.gesture_unset_tip))
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (o instanceof AlertView) {
                                ((AlertView) o).dismiss();
                            }
                        }
                    })).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AlertView.Builder>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(AlertView.Builder builder) {
                    builder.build().show();
                }
            });
        } else {
            // A gesture exists, so the lock screen opens in check mode for request code 70.
            Intent intent = new Intent(getContext(), SetGestureLockActivity.class);
            intent.putExtra(SetGestureLockActivity.INTENT_FLAG_MODE_CHECK, SetGestureLockActivity.INTENT_ACTION_MODE_APP_LOCK);
            startActivityForResult(intent, 70);
        }
    }
}
