/*
 * Hosts a web page in this activity's WebView and gives it a JavaScript bridge named "iflyapp" for
 * user account data, single location fixes, background location tracking, phone calls and the GPS
 * settings screen. Results go back to the page by running page functions, either through loadJS
 * with a built script or through loadFrameJavaScript with a callback name and a JSON array.
 * Background tracking starts LocationService, and location batches arrive as EventBus events that
 * are forwarded to the callback name last stored in callBackMethod. A Timer stops the service
 * three hours after each start. EventBus delivery is only active between onStart and onStop.
 */
package com.iflytek.freeRide.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.base.JsonUtil;
import com.iflytek.base.LogUtils;
import com.iflytek.base.SecurityHelper;
import com.iflytek.base.event.EventTags;
import com.iflytek.freeRide.ProgreessLoading;
import com.iflytek.freeRide.ServiceUtil;
import com.iflytek.freeRide.entity.LocationInfo;
import com.iflytek.freeRide.service.LocationService;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.iflyapp.annotation.aspect.Permission;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.util.GDLocationListener;
import com.iflytek.sign.util.LocationUtils;
import com.iflytek.storage.model.UserInfo;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 网络webview界面
 */

public class FreeRideActivity extends BaseWebActivity {
    /**
     * Built once in onCreate and reused for every startService and stopService call, so each stop
     * targets the same service class that was started.
     */
    private Intent locationService;
    /**
     * Page function that receives location results. getLocation, passengerStart and ownerStart all
     * overwrite it, so whichever ran last receives both tracked batches and the fix repeated after
     * returning from GPS settings.
     */
    private String callBackMethod;
    private Realm realm;
    /**
     * First stored UserInfo row, or null when none has been found yet. initData,
     * getTokenAndUserAccount and getUserInfo refresh it; a later empty query keeps the older
     * value.
     */
    private UserInfo mUserInfo = null;
    private String type;
    private String phoneNumber;
    /**
     * Set once any page load reports an error and never reset. From then on the back key closes
     * the activity instead of asking the page to step back.
     */
    private boolean isError = false;
    /**
     * Guards illegalTokenAction so the token-expired toast and logout happen at most once per
     * activity instance.
     */
    private boolean isTokenExit = false;

    /**
     * Passenger and owner sessions use separate timers. A java.util.Timer cannot schedule again
     * after cancel, so the start methods create a new one each time.
     */
    private Timer passengeStartTimer;
    private Timer ownerStartTimer;
    private LocationUtils locationUtils;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge is registered before loadWebApp at the end of this method, so the page can
        // reach iflyapp from its first script.
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        // Request code 1 is handled in onRequestPermissionsResult. Only the coarse permission is
        // checked here, but both location permissions are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断SDK版本，若在6.0之下则选择其他方式
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //两个权限的获取码一样，需单独判断
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
        // One loading dialog is shared by the client callbacks below. It is shown on each page
        // start and cancelled on finish or error.
        final ProgreessLoading dialog = new ProgreessLoading(this, R.style.ProgressDialog);
        gson = new Gson();
        locationService=new Intent(getApplicationContext(), LocationService.class);
        locationUtils = new LocationUtils(this);
        initData();
        // The caller must pass a "url" extra. Without it, url is null and the contains call below
        // throws.
        String url = getIntent().getStringExtra("url");
        if (!url.contains("http://") && !url.contains("https://")){
            url = "file:///" + url;
        }
        isTokenExit = false;
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebview.setWebChromeClient(new WebChromeClient());

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                dialog.cancel();
            }

            // Returning true cancels every navigation the WebView hands to this method, so link
            // clicks cannot move the WebView to another page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        // Back is consumed only on ACTION_DOWN, so one press triggers onBackPresse once. ACTION_UP
        // and other keys return false and go to default handling.
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPresse();
                        return true;
                    }
                }
                return false;
            }
        });
        mWebview.loadWebApp(url);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means sendLocation only receives batches
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the first stored UserInfo into mUserInfo and closes the Realm instance straight away;
     * mUserInfo stays null if the table is empty.
     */
    private void initData() {
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
        if (userInfos.size() != 0) {
            mUserInfo = userInfos.first();
        }
        realm.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * After a load error the activity simply closes. Otherwise, if the WebView has history, the
     * page's backPrePage function is called with an empty argument array "[]" so the page decides
     * how to step back; with no history the activity closes.
     */
    public void onBackPresse() {
        if (isError) {
            finish();

        } else {
            if (mWebview.canGoBack()) {
                mWebview.loadFrameJavaScript("", "[]", "backPrePage");
            } else {
                finish();
            }
        }

    }

    /**
     * Back presses that reach the activity go through onBackPresse first and are then also passed
     * to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPresse();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. It
     * relies on callPhone having set phoneNumber first; for example "123" gives the URI "tel:123".
     */
    private void callSomePhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber.toString()));
        startActivity(intent);
    }


    /**
     * Schedules one run after 3*60*60*1000 = 10,800,000 ms, which is three hours.
     * passengeStartTimer must already exist, as passengerStart creates it just before. The task
     * runs on the timer's thread and stops the service only if it is still running.
     */
    private void passengeTimer(){
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isServiceRun()){
                    stopService(locationService);
                }
            }
        };
        passengeStartTimer.schedule(timerTask,3*60*60*1000);
    }
    /**
     * Same three-hour automatic stop as passengeTimer, scheduled on ownerStartTimer, which
     * ownerStart creates just before calling this.
     */
    private void timer(){
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isServiceRun()){
                    stopService(locationService);
                }
            }
        };
        ownerStartTimer.schedule(timerTask,3*60*60*1000);
    }

    /**
     * Each call replaces the listener on locationUtils and then starts locating. Each outcome is
     * sent to the given callback as a one-element JSON array: on success with time, address,
     * cityCode, name, longitude, latitude and isSuccess true; on failure with isSuccess false,
     * errorMessage and errorCode.
     */
    @Permission({Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS})
            private void getLocationNative(final String callBackMethod) {
        locationUtils.setGDLocationListener(new GDLocationListener() {
            @Override
            public void onResponse(AMapLocation aMapLocation) {
                JsonArray array = new JsonArray();
                JsonObject data = new JsonObject();
                data.addProperty( "time",aMapLocation.getTime());
                data.addProperty("isSuccess", true);
                data.addProperty("address", aMapLocation.getAddress());
                data.addProperty("cityCode", aMapLocation.getCityCode());
                data.addProperty("name", aMapLocation.getPoiName());
                data.addProperty("longitude", aMapLocation.getLongitude());
                data.addProperty("latitude", aMapLocation.getLatitude());
                array.add(data);
                mWebview.loadFrameJavaScript("", array.toString(), callBackMethod);
            }

            @Override
            public void onErrorResponse(int errorCode, String errorInfo) {
                JsonArray array = new JsonArray();
                JsonObject data = new JsonObject();
                data.addProperty("isSuccess", false);
                data.addProperty("errorMessage", errorInfo);
                data.addProperty("errorCode", errorCode);
                array.add(data);
                mWebview.loadFrameJavaScript("", array.toString(), callBackMethod);
            }
        });
        locationUtils.startLocation();
    }

    /**
     * Matches running services by the simple class name, so any service whose simple name is
     * LocationService counts.
     */
    private boolean isServiceRun() {
        return ServiceUtil.isServiceRunningMethod(this, LocationService.class.getSimpleName());
    }
    /**
     * Each LocationInfo in the batch is turned into a JSON tree by Gson, and the whole array goes
     * to callBackMethod in one call. A null list is ignored. Afterwards the list is cleared and
     * the event is removed as a sticky event, so the same batch is not delivered again.
     */
    @Subscribe
    public void sendLocation(EventTags.SENDLOCATION<List<LocationInfo>> locationInfo){
        List<LocationInfo> data = locationInfo.getEvent();
        if (data == null) return;
        Log.i("location_count",String.valueOf(data.size()));
        JsonArray jsonArray=new JsonArray();
        for (LocationInfo li:data) {
            jsonArray.add(gson.toJsonTree(li));
        }
        Log.i("location_info",jsonArray.toString());
        mWebview.loadFrameJavaScript("",jsonArray.toString(),callBackMethod);
        data.clear();
        EventBus.getDefault().removeStickyEvent(locationInfo);
    }


    private WebViewJavaScriptFunction webViewJavaScriptFunction =
            new WebViewJavaScriptFunction() {

                @Override
                public void onJsFunctionCalled(String tag) {
                    ToastUtil.show(tag);
                }

                @JavascriptInterface
                public void illegalTokenAction() {
                    if (isTokenExit) {
                        return;
                    }
                    // The flag is set before the logout call, so repeated calls from the page
                    // during logout return at the top.
                    isTokenExit = true;
                    ToastUtil.show("用户token验证失效，请重新登录", Toast.LENGTH_SHORT);
                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                }

                /**
                 * H5调用手机功能-获取用户的token和账号信息，页面使用完成信息后可以调用backToMainPage回到前一页面
                 */
                @JavascriptInterface
                public void getTokenAndUserAccount() {
                    // Re-reads the stored user on each call. If no row exists and no earlier value
                    // is cached, it returns without calling the page back.
                    realm = Realm.getDefaultInstance();
                    RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
                    if (userInfos.size() != 0) {
                        mUserInfo = userInfos.first();
                    }
                    if (mUserInfo == null) {
                        realm.close();
                        return;
                    }
                    //通过loadJS方式调用H5Html中定义的方法
                    mWebview.loadJS("transferTokenAndUserIDCallBack(\""+
                            mUserInfo.getUserAccount()+"\",\""+
                            mUserInfo.getToken()+"\",\""+
                            mUserInfo.getUserName()+"\",\""+
                            mUserInfo.getUserID()+"\",\""+
                            mUserInfo.getUserOrgId()+"\",\""+
                            mUserInfo.getUserCode()+"\","+
                            RyUtil.getInstance().getAESCode()+")");
                    realm.close();
                }

                @JavascriptInterface
                public void backToMainPage() {
                    finish();
                }

                /**
                 * 将密码加密
                 * @param psw
                 */
                @JavascriptInterface
                public void passwordToAes256(String psw) {
                    String AESResult = SecurityHelper.aesEncrypt(psw,"YOUR_AES_KEY");
                    // The encrypted text goes back to the page as the single quoted argument of
                    // passwordVerifyCallBack.
                    mWebview.loadJS("passwordVerifyCallBack(\""+AESResult.toString()+"\")");
                }
                @JavascriptInterface
                public void setBackButtonType(String types){
                    LogUtils.info("setBackButtonType======================"+type);
                    type = types;
                }


                @JavascriptInterface
                public void getLocation(final String callBack){
                    // Stored as well as passed on, so onActivityResult can repeat the fix with the
                    // same callback after the user returns from GPS settings.
                    callBackMethod = callBack;

                    getLocationNative(callBack);
                }

                //获取用户信息
                @JavascriptInterface
                public void getUserInfo(String callBack){
                    // Serialises mUserInfo into a call of the page-named function. When no row
                    // exists, the previously cached value is used.
                    realm = Realm.getDefaultInstance();
                    RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
                    if (userInfos.size() != 0) {
                        mUserInfo = userInfos.first();
                    }

                    mWebview.loadJS(callBack + "(" + JsonUtil.toJson(mUserInfo)+")");
                    realm.close();
                }
                @JavascriptInterface
                @Permission({Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS})
                public void passengerStart(String callBack){
                    // The callback is replaced even when tracking is already running, so an
                    // ongoing session's batches switch to this function. The service and a fresh
                    // three-hour stop timer start only when the service is not running, for
                    // example not already started by ownerStart.
                    callBackMethod = callBack;
                    if (!isServiceRun()) {
                        if (passengeStartTimer!=null){
                            passengeStartTimer.cancel();
                        }
                        passengeStartTimer = new Timer();
                        startService(locationService);
                        passengeTimer();

                    }


                }


                @JavascriptInterface
                public void passengerEnd(){
                    // Does nothing when the service is not running, and in that case the passenger
                    // timer is left as is.
                    if (isServiceRun()) {
                        stopService(locationService);
                        if (passengeStartTimer!=null){
                            passengeStartTimer.cancel();
                        }

                    }

                }


                @JavascriptInterface
                @Permission({Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS})
                public void ownerStart(String callBack){
                    // Mirrors passengerStart with the owner timer. Both roles share one
                    // LocationService and one callBackMethod.
                    callBackMethod = callBack;
                    if (!isServiceRun()) {
                        if (ownerStartTimer!=null){
                            ownerStartTimer.cancel();
                        }
                        ownerStartTimer = new Timer();
                        startService(locationService);
                        timer();

                    }

                }


                @JavascriptInterface
                public void ownerEnd(){
                    // Like passengerEnd, this acts only while the service runs.
                    if (isServiceRun()) {
                        stopService(locationService);
                        if (ownerStartTimer!=null){
                            ownerStartTimer.cancel();
                        }

                    }

                }

                @JavascriptInterface
                public void cancleOwnerLocation(){
                    // Unlike ownerEnd, this cancels the owner timer whether or not the service is
                    // running.
                    if (isServiceRun()) {
                        stopService(locationService);
                    }
                    if (ownerStartTimer!=null){
                        ownerStartTimer.cancel();
                    }
                }


                @JavascriptInterface
                @Permission({Manifest.permission.CALL_PHONE})
                public void callPhone(String phone){
                    // The number is kept in a field because callSomePhone may run later from
                    // onRequestPermissionsResult, once request code 2 is granted.
                    phoneNumber=phone;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //判断SDK版本，若在6.0之下则选择其他方式
                        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(FreeRideActivity.this, new String[]{Manifest.permission.CALL_PHONE},2);
                        }else {
                            callSomePhone();
                        }
                    }else {
                        callSomePhone();
                    }

                }

                @JavascriptInterface
                @Permission({Manifest.permission.CALL_PHONE})
                public void callSomeOneAction(String tag) {
                    // A null or empty tag shows the toast. ACTION_CALL places the call directly,
                    // so without CALL_PHONE the method returns silently and nothing is dialled.
                    if (!"".equals(tag)&&tag!=null) {
                        //进入到拨打电话页面拨打电话
                        if (ActivityCompat.checkSelfPermission(FreeRideActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        Intent intemt = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:"
                                + tag));
                        startActivity(intemt);
                    } else {
                        ToastUtil.show("号码为空",Toast.LENGTH_SHORT);
                    }
                }

                @JavascriptInterface
                public void setGps(){
                    // Either confirms by toast that GPS is already on or opens the system location
                    // settings.
                    initGPS();
                }

                @JavascriptInterface
                public void goBack(){
                    finish();
                }


                @JavascriptInterface
                public void backToMainPageAction() {
                    finish();
                }

            };


    /**
     * Empty arrays mean the request was interrupted and are ignored. Only the first entry is
     * examined: request code 1 for location (coarse first) and 2 for calls. When a permission is
     * denied and the system says a rationale should be shown, a dialog offers to ask again with
     * the same code. Once the user has chosen not to be asked again, no rationale is due and
     * nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        if (requestCode == 1){
            if (!permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION) || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                    new AlertDialog.Builder(this).setMessage("顺风车需要开启定位权限，不开启将无法正常工作！是否开启？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(FreeRideActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            dialog.cancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();

                }
            }
        }
        if (requestCode == 2){
            // On grant, dialling resumes with the number stored earlier by callPhone.
            if (permissions[0].equals(Manifest.permission.CALL_PHONE) && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                callSomePhone();
            }else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)){
                    new AlertDialog.Builder(this)
                            .setMessage("拨打电话需要开启权限，不开启将无法b拨打电话！是否开启？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(FreeRideActivity.this, new String[]{Manifest.permission.CALL_PHONE},2);
                                    dialog.cancel();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
                }
            }
        }
    }

    /**
     * 打开gps设置页面
     */
    private void initGPS() {
        // Checks only the GPS provider, not network location. Request code 0 links the settings
        // screen to onActivityResult.
        LocationManager alm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "GPS已开启", Toast.LENGTH_LONG)
                    .show();
        } else {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            GestureManager.getInstance().setCheckActivityResume(false);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the settings screen starts a new fix, whatever the resultCode, and sends
        // it to the callback last stored by getLocation, passengerStart or ownerStart.
        if (requestCode == 0){
            getLocationNative(callBackMethod);
        }
    }
}
