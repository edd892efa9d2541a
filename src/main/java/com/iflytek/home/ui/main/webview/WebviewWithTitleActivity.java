/*
 * Hosts a titled web page and registers a JavaScript bridge named "iflyapp" through which the page
 * asks for the stored user details, a QR scan, a photo upload, a location fix, a voice recording
 * or a jump to a public service. onCreate reads the first stored UserInfo from Realm, picks
 * WebView settings from substrings of the "url" extra, and loads that URL by GET or POST. Results
 * go back to the page by calling a page function that the page named earlier. Bridge calls store
 * that name and their parameters in fields, and later callbacks read them: the upload result in
 * onActivityResult, and the recording upload response in onSavedListener.
 */
package com.iflytek.home.ui.main.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.iflytek.base.LogUtils;
import com.iflytek.base.SysCode;
import com.iflytek.base.event.EventTags;
import com.iflytek.compatible.RceKitService;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.ui.main.base.BaseWebWithTitleActivity;
import com.iflytek.home.ui.main.scan.viafly.codescan.activity.CaptureActivity;
import com.iflytek.home.uploadImage.ImageUploadActivity;
import com.iflytek.home.util.PcmRecorder;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.dialog.Builder;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.util.GDLocationListener;
import com.iflytek.sign.util.LocationUtils;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewWithTitleActivity extends BaseWebWithTitleActivity {

    /**
     * Opened in onCreate and closed in onDestroy; userInfo holds a detached copy, so it stays
     * readable after the close.
     */
    private Realm realm;
    //获取本地存储的用户信息
    private UserInfo userInfo;
    /**
     * Comma-separated quoted user fields followed by the unquoted getAESCode value; stays null
     * when no UserInfo is stored, and the page then receives transferTokenAndUserIDCallBack(null).
     */
    private String userInfoStr;
    private LocationUtils locationUtils;
    private PcmRecorder pcmRecorder;


    //AlertView
    private AlertView alertView;
    /**
     * Request code that links the startActivityForResult calls in addImageClickListener to the
     * check in onActivityResult.
     */
    private final static int INTENTTOUPLOADACTIVITY = 124;
    /**
     * Message code takePhoto sends so that the handler, not the bridge method, builds and shows
     * the alert.
     */
    private final static int SHOWALERT = 126;

    /**
     * Defaults to 6 until takePhoto overwrites it, and is forwarded to ImageUploadActivity under
     * the key "areadyUplaodImg".
     */
    private int canUploadCount = 6;//可以上传的图片的张数
    private String sourceType = "";//上传图片的类型
    private String uploadUrl = "";//上传图片的url
    /**
     * Name of the page function onActivityResult calls with the upload array; it keeps the value
     * from the most recent successful takePhoto.
     */
    private String callBack = "";//上传图片的回调方法

    /**
     * Makes illegalTokenAction log out only once per activity instance; onCreate resets it.
     */
    private boolean isTokenExit = false;

    //车位实况web标志
    private boolean isParkingSpaceLive = false;

    /**
     * Set by startRecord and read by onSavedListener once the recording has been saved, so a later
     * startRecord changes where an earlier recording is sent.
     */
    private String recordUrl = "";
    private String recordCallBack = "";

    //X5页面注入的JS函数
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        // Ignores tag callbacks; the page reaches this activity only through the
        // @JavascriptInterface methods below.
        @Override
        public void onJsFunctionCalled(String tag) {
        }

        //向页面传递用户登录信息（账号、token等）
        @JavascriptInterface
        public void getTokenAndUserAccount() {
            // The quoted fields become separate arguments, e.g.
            // transferTokenAndUserIDCallBack("acc","tok","name","id","org","code",<aes>).
            mWebview.loadJS("transferTokenAndUserIDCallBack(" + userInfoStr + ")");
        }

        //记录返回按钮类型
        @JavascriptInterface
        public void setBackButtonType(final String backButtonText) {
            // Only logs the value; nothing is stored.
            LogUtils.info("setBackButtonType======================" + backButtonText);
        }

        //启动二维码扫描
        @JavascriptInterface
        public void scan() {
            LogUtils.showLog("i讯飞========msg","二维码调用");
            startActivity(new Intent(WebviewWithTitleActivity.this, CaptureActivity.class));
        }

        //返回主页
        @JavascriptInterface
        public void backToMainPage() {
            // Posted as sticky, so a subscriber that registers after this activity finishes still
            // receives the reload request.
            EventBus.getDefault().postSticky(new EventTags.RELOAD_PAGE<String>("backToMainPage"));
            finish();
        }

        //token过期
        @JavascriptInterface
        public void illegalTokenAction() {
            // Repeated calls, for example from several rejected requests, give one toast and one
            // exit.
            if (isTokenExit) {return;}
            isTokenExit = true;
            ToastUtil.show("用户token验证失效，请重新登录",Toast.LENGTH_SHORT);
            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
        }



        //选择图片上传（拍照或相册）
        //canUploadCount 最大可上传图片，sourceType上传图片的类型，url 上传图片的url，callBack 回调方法
        @JavascriptInterface
        public void takePhoto(String data) {
            LogUtils.info("takePhoto======================" + data);
            try {
                JSONObject dataJson = new JSONObject(data);
                // optString returns "" for a missing key, so a missing or non-numeric count throws
                // NumberFormatException and no alert is shown; because the count is parsed first,
                // a failure leaves all four fields unchanged.
                canUploadCount = Integer.parseInt(dataJson.optString("canUploadCount"));
                sourceType = dataJson.optString("sourceType");
                uploadUrl = dataJson.optString("url");
                callBack = dataJson.optString("callBack");
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            LogUtils.info("takePhoto======================" + canUploadCount + "==" + sourceType + "==" + uploadUrl + "==" + callBack);
            // Hands off to the handler, which creates the AlertView on the thread the handler
            // belongs to.
            handler.sendEmptyMessage(SHOWALERT);
        }

        //获取经纬度信息
        @JavascriptInterface
        public void getLocation(final String callBackMethod) {
            // Both outcomes call the same page function with a Gson-serialised object, e.g.
            // {"result":false,"message":"<error>","content":""} on failure; on success the
            // location object is serialised into content.
            locationUtils.setGDLocationListener(new GDLocationListener() {
                @Override
                public void onResponse(AMapLocation aMapLocation) {
                    Map map = new HashMap<String, Object>();
                    map.put("result", true);
                    map.put("message", "定位成功");
                    map.put("content", aMapLocation);
                    Gson gson = new Gson();
                    String JsonStr = gson.toJson(map);
                    LogUtils.showLog("=====", JsonStr);
                    mWebview.loadJS(callBackMethod + "(" + JsonStr + ")");
                }

                @Override
                public void onErrorResponse(int code, String errorMsg) {
                    Map map = new HashMap<String, Object>();
                    map.put("result", false);
                    map.put("message", errorMsg);
                    map.put("content", "");
                    Gson gson = new Gson();
                    String JsonStr = gson.toJson(map);
                    LogUtils.showLog("=====", JsonStr);
                    mWebview.loadJS(callBackMethod + "(" + JsonStr + ")");
                }
            });
            locationUtils.startLocation();
        }

        // Only stores the target and the callback and starts capture; the upload happens after
        // stopRecord, once pcmRecorder reports a saved file to onSavedListener.
        @JavascriptInterface
        public void startRecord(String url,String callBack) {
                recordUrl = url;
                recordCallBack = callBack;
                KLog.i(url);
                KLog.i(callBack);
                pcmRecorder.start();
        }

        @JavascriptInterface
        public void stopRecord() {
                KLog.i("stopRecord");
                pcmRecorder.stop();
        }


        // Looks up the service by its ARouter path and casts the result to RceKitService before
        // delegating.
        @JavascriptInterface
        public void toPublicService(String accountId, String msgType) {
            ((RceKitService)(ARouter.getInstance().build("/reckit/RceKitService").navigation())).toPublicService(WebviewWithTitleActivity.this,accountId,msgType);

        }

    };


    /**
     * Created while the activity object is constructed, so it is bound to that thread's looper and
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOWALERT:
                    // The button array sets the positions: 0 takes a photo, 1 picks from the
                    // album; the listener ignores other positions.
                    alertView = new AlertView(
                            "上传图片", null, "取消", null, new String[]{"拍照", "从相册中选择"},
                            WebviewWithTitleActivity.this, AlertView.Style.ActionSheet, addImageClickListener);
                    alertView.show();
                    break;
            }
        }
    };

    //AlertView点击事件
    private OnItemClickListener addImageClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // Both branches build the same intent and differ only in isTakePhoto;
            // setCheckActivityResume(false) is called before each launch.
            if (position == 1) {
                Intent intent = new Intent(WebviewWithTitleActivity.this, ImageUploadActivity.class);
                intent.putExtra("isTakePhoto", false);
                intent.putExtra("areadyUplaodImg", canUploadCount);
                intent.putExtra("sourceType", sourceType);
                intent.putExtra("uploadUrl", uploadUrl);
                GestureManager.getInstance().setCheckActivityResume(false);
                startActivityForResult(intent, INTENTTOUPLOADACTIVITY);
            } else if (position == 0) {
                Intent intent = new Intent(WebviewWithTitleActivity.this, ImageUploadActivity.class);
                intent.putExtra("isTakePhoto", true);
                intent.putExtra("areadyUplaodImg", canUploadCount);
                intent.putExtra("sourceType", sourceType);
                intent.putExtra("uploadUrl", uploadUrl);
                GestureManager.getInstance().setCheckActivityResume(false);
                startActivityForResult(intent, INTENTTOUPLOADACTIVITY);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any work so that showResult can receive SCAN_CODE events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        isTokenExit = false;
        realm = Realm.getDefaultInstance();
        locationUtils = new LocationUtils(this);
        // Only the first stored UserInfo is used, and copyFromRealm detaches it from the Realm
        // instance.
        RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
        if (userInfos.size() != 0) {
            userInfo = realm.copyFromRealm(userInfos.first());
        }

        //""加上的作用是转为json的时候格式是["",""]而不是[,]
        if (userInfo != null)
            userInfoStr = "\"" + userInfo.getUserAccount() + "\"" + "," + "\"" + userInfo.getToken() + "\"" + "," + "\"" + userInfo.getUserName() + "\"" + "," + "\"" + userInfo.getUserID() + "\"" + "," + "\"" + userInfo.getUserOrgId() + "\"" + "," + "\"" + userInfo.getUserCode() + "\"" + "," + RyUtil.getInstance().getAESCode();

        // titleText, imageView and mHeadLayout are fields of the base class, which is why
        // super.onCreate must run first.
        titleText.setText(getIntent().getStringExtra("title"));
        if (getIntent().getStringExtra("back")!=null&&getIntent().getStringExtra("back").equals("back")){
            imageView.setImageResource(R.drawable.ic__back);
        }

        // The header is hidden only when the extra is the exact string "false".
        if (getIntent().getStringExtra("headLayout")!=null&&getIntent().getStringExtra("headLayout").equals("false")){
            mHeadLayout.setVisibility(View.GONE);
            KLog.i(mHeadLayout.getVisibility());
        }
        // The page reaches the methods above as iflyapp.<method>(...).
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        // X5页面设置长按事件失效
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });

        KLog.i(getIntent().getStringExtra("url"));
        // The branches are exclusive, so a URL that contains both substrings gets only the first
        // group of settings.
        if (getIntent().getStringExtra("url").contains("xfkfapi")) {
            WebSettings settings = mWebview.getSettings();
            settings.setGeolocationEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Grants every origin's location request and asks for the grant to be
                    // retained, without prompting the user.
                    callback.invoke(origin, true, true);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            };
            mWebview.setWebChromeClient(wvcc);
        }else if (getIntent().getStringExtra("url").contains("kefu")){
            KLog.i();
            WebSettings settings = mWebview.getSettings();
            settings.setSupportMultipleWindows(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDatabaseEnabled(true);

        }

        LogUtils.showLog("console", "=====console======" + getIntent().getStringExtra("url"));
        LogUtils.showLog("console", "=====console======" + getIntent().getStringExtra("data"));
        String url = getIntent().getStringExtra("url");
        if (!url.contains("http://") && !url.contains("https://")) {
            mWebview.loadUrl(url);
        } else {
            if (getIntent().hasExtra("data"))
                mWebview.postUrl(url, EncodingUtils.getBytes(getIntent().getStringExtra("data"), "UTF-8"));
            else
                mWebview.loadWebApp(getIntent().getStringExtra("url"));
        }

        // isUnifiedBacklog, progress and progressDialog are base-class fields; the dialog is
        // created only for this exact title.
        isUnifiedBacklog = getIntent().getStringExtra("title") != null && "统一待办".equals(getIntent().getStringExtra("title"));

        if (isUnifiedBacklog) {
                progress = 0;
                progressDialog = new PromptDialog(new Builder().withAnim(false), WebviewWithTitleActivity.this);
        }
        // Turns on the network blocking in onPause and onResume for the page with this exact title
        // only.
        isParkingSpaceLive = getIntent().getStringExtra("title")!=null&&"车位实况".equals(getIntent().getStringExtra("title"))?true:false;



        // Records to a fixed file under the temp path; onSavedListener receives the saved path.
        pcmRecorder = new PcmRecorder(SysCode.IFLYSSEPLATFORM_TEMP_PATH+"/tem.wav",onSavedListener);


    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels uploads tagged with this activity so that their callbacks do not reach a
        // destroyed WebView.
        OkHttpUtils.getInstance().cancelTag(this);
        if (mWebview != null) {
            mWebview.clearCookies(mWebview.getContext());
            mWebview.removeAllViews();
            mWebview.destroy();
        }
        EventBus.getDefault().unregister(this);
        if (realm != null) {
            realm.close();
        }
    }


    /**
     * JSONObject.quote turns the scanned text into a JS string literal, e.g. ab"c becomes "ab\"c";
     * removing the sticky event stops it from being delivered again on a later register.
     */
    @Subscribe
    public void showResult(EventTags.SCAN_CODE<String> msg){
        String content = msg.getEvent();
        // 扫码内容作为JS字符串字面量传入，避免注入
        mWebview.loadUrl("javascript:showResult(" + JSONObject.quote(content) + ")");
        EventBus.getDefault().removeStickyEvent(msg);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.info("INTENTTOUPLOADACTIVITY====================");
        // callBack comes from the last takePhoto call, and the "array" extra is inserted into the
        // JS call as it is.
        if (resultCode == RESULT_OK && requestCode == INTENTTOUPLOADACTIVITY) {
            Map map = new HashMap<String, Object>();
            //返回ids,urls,array
            map.put("ids", data.getStringExtra("ids").toString());
            map.put("urls", data.getStringExtra("urls").toString());
            LogUtils.showLog("INTENTTOUPLOADACTIVITY====================", callBack + "=======" + data.getStringExtra("array").toString());
            mWebview.loadJS(callBack + "(" + data.getStringExtra("array").toString() + ")");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        if (mWebview != null) {
            /* 车位实况页面回到前台时恢复联网并刷新 */
            WebSettings webSettings = mWebview.getSettings();
            // Reloads only when onPause blocked loads earlier, so a first resume with loads
            // unblocked does not reload.
            if (webSettings.getBlockNetworkLoads() && isParkingSpaceLive) {
                webSettings.setBlockNetworkLoads(false);
                mWebview.reload();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebview != null) {
            /* 车位实况页面离开前台时关闭联网 */
            WebSettings webSettings = mWebview.getSettings();
            if (!webSettings.getBlockNetworkLoads() && isParkingSpaceLive) {
                webSettings.setBlockNetworkLoads(true);
            }
        }
        super.onPause();
    }

    /**
     * Runs after pcmRecorder saves a file. It uploads the file with the stored token and account
     * to recordUrl, and hands a valid JSON response to the page function recordCallBack.
     */
    private PcmRecorder.OnSavedListener onSavedListener = new PcmRecorder.OnSavedListener() {
        @Override
        public void onSavedInMain(String path) {
            KLog.i(path);
            // An empty path or a missing file ends here, with no upload and no page callback.
            if (!path.isEmpty()){
                File file = new File(path);
                if (!file.exists()){
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("token", userInfo.getToken());
                params.put("userAccount", userInfo.getUserAccount());
                OkHttpUtils.post()
                        .addFile("file",file.getName(),file)
                        .url(recordUrl)
                        .tag(WebviewWithTitleActivity.this)
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // 校验返回内容是否为JSON
                                    new JSONObject(response);
                                    mWebview.loadJS(recordCallBack + "(" + JSONObject.quote(response) + ");");
                                } catch (JSONException e) {
                                    ToastUtil.show("语音识别错误");
                                    e.printStackTrace();
                                }

                            }
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On network failure the user sees a toast, and recordCallBack is
                                // not called.
                                ToastUtil.show("语音识别错误");
                                e.printStackTrace();
                            }
                        });
            }
        }

    };
}
