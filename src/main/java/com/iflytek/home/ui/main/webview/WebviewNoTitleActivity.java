/*
 * Runs a web app full screen in a WebView and exposes a JavaScript bridge named "iflyapp". Page
 * scripts call the bridge to get the signed-in user's credentials, open photo-upload sheets and
 * date pickers, place calls, get a location, scan codes, open further pages and install a
 * downloaded APK. Bridge methods run off the main thread, so they hand UI work to `handler` or
 * runOnUiThread. Results go back to the page as JavaScript calls through mWebview.loadJS. Photo
 * requests store the upload count, source type, URL and callback name in fields, which the sheet
 * listeners and onActivityResult read later; so a takePhoto call must come before its result. The
 * Realm instance and the EventBus registration are opened in onCreate and released in onDestroy.
 */
package com.iflytek.home.ui.main.webview;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.base.ScheduleDateUtils;
import com.iflytek.base.SecurityHelper;
import com.iflytek.base.SysCode;
import com.iflytek.base.event.EventTags;
import com.iflytek.compatible.RceKitService;
import com.iflytek.component.pickerview.view.TimePickerView;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.base.webview.AndroidBug5497Workaround;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.home.ui.main.scan.viafly.codescan.activity.CaptureActivity;
import com.iflytek.home.uploadImage.ImageUploadActivity;
import com.iflytek.home.uploadImage.RepairImageUploadActivity;
import com.iflytek.home.util.ComponentsResult;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnDismissListener;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.annotation.aspect.Permission;
import com.iflytek.iflyapp.dialog.Builder;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.FileCallBack;
import com.iflytek.login.InstalPackagePermissionActivity;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.InstallPackagePermissionListener;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.util.GDLocationListener;
import com.iflytek.sign.util.LocationUtils;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path. Whoever opens it must supply the "url" and "appName"
 * extras, because onCreate dereferences both.
 */
@Route(path = "/iflyapp/WebviewNoTitleActivity")
public class WebviewNoTitleActivity extends BaseWebActivity {

    /**
     * Default Realm opened in onCreate and closed in onDestroy. userInfo is read from it.
     */
    private Realm realm;
    private UserInfo userInfo;
    public static final int PHOTOMESSAGE=65540;
    /**
     * Upload limit sent by the page. It starts at 6 and is overwritten by takePhoto and
     * takePhotoForRepair, then passed to the upload activities as "areadyUplaodImg".
     */
    private int canUploadCount=6;
    private String sourceType="";
    private String uploadUrl="";
    /**
     * Name of the page's JavaScript function that onActivityResult calls with the uploaded image
     * array. It is set by takePhoto.
     */
    private String callBack="";
    private String dataForUrl;
    private ComponentsResult componentsResult;
    /**
     * Gates the refocusing done by the touch listener installed for the two special app names.
     */
    private boolean isNeed=true;
    /**
     * The three pickers are held in fields so their own select listeners and dismissTimePicker can
     * close them.
     */
    private TimePickerView pvTime;
    private TimePickerView pvTime2;
    private TimePickerView pvRemind;
    /**
     * Comma-separated JavaScript argument list built in onCreate. It stays null when no UserInfo
     * is stored.
     */
    private String userInfoStr;
    /**
     * Makes the token-expiry logout run at most once per activity instance, even if the page
     * reports it again.
     */
    private boolean isTokenExit=false;
    /**
     * Handler message codes. SHOWALERT shares its value 126 with the request code REPAIRADDIMAGE,
     * but one goes through the Handler and the other through startActivityForResult, so they are
     * never compared with each other.
     */
    private static final int SHOWALERT=126;
    private static final int REPAIRSHOWALERT=127;
    private static final int INTENTTOUPLOADACTIVITY=124;//上传看图vue方法
    private static final int INTENTTOUPLOADACTIVITYFORATTACHMENT=125;//上传附件vue方法
    private static final int REPAIRADDIMAGE=126;//上传看图
    /**
     * Date-picker message codes computed as 1024*1024 plus 1, 2 and 3, which gives 1048577,
     * 1048578 and 1048579.
     */
    private static final int SHOWREMINDTIME=1024*1024+1;//设置提醒时间
    private static final int SHOWSTARTDATE=1024*1024+2;//设置开始时间
    private static final int SHOWENDDATE=1024*1024+3;//设置结束时间
    private AlertView alertView;
    /**
     * Confirmation dialog shown before the APK download. Its item listener records the choice and
     * its dismiss listener acts on it.
     */
    private AlertView didiDownloadAlertView;
    /**
     * Back-key mode read by dispatchKeyEvent. "3" means back closes the page; the page can change
     * it through setBackButtonType.
     */
    private String type;
    /**
     * Progress dialog shown while the APK downloads and dismissed when the download finishes or
     * fails.
     */
    private PromptDialog promptDialog;
    /**
     * Request code for the unified to-do page. onActivityResult refreshes the page for it whatever
     * the result code.
     */
    private static final int REQUEST_CODE_NEED_REFRESH = 3;

    private LocationUtils locationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        // Back closes the page by default until the page sets another type.
        type = "3";
        isTokenExit=false;
        realm=Realm.getDefaultInstance();

        //初始化定位
        locationUtils = new LocationUtils(this);
        // The dialog is bound to the activity App reports as current, not necessarily this one.
        promptDialog = new PromptDialog(App.getAppContext().getCurActivity());
        // Only the first stored UserInfo is used. With none, userInfo, userInfoStr and dataForUrl
        // all stay null.
        RealmResults<UserInfo> results=realm.where(UserInfo.class).findAll();
        if(results.size()!=0) {
            userInfo = results.first();
        }
        if(userInfo!=null) {
        // Produces text such as "acct","tok","name","id","org","code",X. The first six values are
        // wrapped in double quotes, while X from RyUtil is appended bare and must already be a
        // JavaScript literal. getTokenAndUserAccount passes the whole text as the arguments of
        // transferTokenAndUserIDCallBack.
        userInfoStr=new StringBuilder().append("\"").append(userInfo.getUserAccount()).append("\"").append(",")
                .append("\"").append(userInfo.getToken()).append("\"").append(",")
                .append("\"").append(userInfo.getUserName()).append("\"").append(",")
                .append("\"").append(userInfo.getUserID()).append("\"").append(",")
                .append("\"").append(userInfo.getUserOrgId()).append("\"").append(",")
                .append("\"").append(userInfo.getUserCode()).append("\"").append(",")
                .append(RyUtil.getInstance().getAESCode())
                .toString();
        // Query-string form, for example userAccount=u1&token=t1.
        dataForUrl="userAccount="+userInfo.getUserAccount()+"&"+"token="+userInfo.getToken();
        }
        // Not cancelable, so the dialog can only close through its buttons, which makes the
        // dismiss listener see a recorded choice.
        didiDownloadAlertView =new AlertView("提示", "是否同意下载滴滴企业版应用？",
                "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, onItemClickListener)
                .setCancelable(false).setOnDismissListener(onDismissListener);
        mWebview.getSettings().setBuiltInZoomControls(false);
        // The extra must be present: calling equals on a missing (null) value throws a
        // NullPointerException.
        String appName =	getIntent().getStringExtra("appName");
        // Only these two apps get the soft-keyboard resize workaround and the refocusing touch
        // listener.
        if(appName.equals("报修")||appName.equals("自助报销")){
            AndroidBug5497Workaround.assistActivity(this);
            mWebview.setFocusable(true);

            mWebview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 当webview上的输入切换hint文本时失去焦点,重新定位焦点
                    if (isNeed) {
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                    }
                    // Returning false lets the WebView still handle the touch normally after focus
                    // is restored.
                    return false;
                }

            });
        }else{
            // Every other app gets no touch listener.
            mWebview.setOnTouchListener(null);
        }

        // Registered before the page loads so scripts can call window.iflyapp from the start.
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        String url = getIntent().getStringExtra("url");

        if(!(url.contains("http://")||url.contains("https://"))){
            url =  "file:///"+url;
        }

        // URLs containing "dealt" mark the unified to-do page, which also gets its own
        // non-animated progress dialog.
        isUnifiedBacklog = url.contains("dealt");
        if(isUnifiedBacklog){
            progressDialog=new PromptDialog(new Builder().withAnim(false),this);
        }
        mWebview.loadWebApp(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private WebViewJavaScriptFunction webViewJavaScriptFunction =new WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {
            ToastUtil.show(tag);
        }

        @JavascriptInterface
        public void getTokenAndUserAccount() {
                  // With no stored user, userInfoStr is null and string concatenation yields
                  // transferTokenAndUserIDCallBack(null).
                  mWebview.loadJS("transferTokenAndUserIDCallBack("+userInfoStr+")");
        }
        @JavascriptInterface
        public void illegalTokenAction() {
            // The first report logs the user out with reason TOKEN. Later reports do nothing
            // because the flag stays true.
            if(!isTokenExit){
                isTokenExit=true;
                ToastUtil.show("用户token验证失效，请重新登录", Toast.LENGTH_SHORT);
                LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
            }
        }
        @JavascriptInterface
        public void backToMainPage() {
            WebviewNoTitleActivity.this.finish();
        }

        @JavascriptInterface
        public void backToMainPageAction() {
            WebviewNoTitleActivity.this.finish();
        }

        @JavascriptInterface
        public void setBackButtonType(String type) {// 3 返回即退出  其它点击执行oc代码
            LogUtils.info("setBackButtonType======================"+ type);
            // Stored for dispatchKeyEvent. A value other than "3" makes the back key run page
            // scripts instead of closing.
            WebviewNoTitleActivity.this.type = type;
        }
        @JavascriptInterface
        public void takePhoto(String data) {
           LogUtils.info("takePhoto======================"+data);
            // canUploadCount is parsed first. If it is missing, optString gives "", which throws
            // NumberFormatException, so the method returns before any field changes and no sheet
            // appears.
            try {
                JSONObject jsonObject = new JSONObject(data);
                canUploadCount=Integer.parseInt(jsonObject.optString("canUploadCount"));
                sourceType=jsonObject.optString("sourceType");
                uploadUrl=jsonObject.optString("url");
                callBack=jsonObject.optString("callBack");
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                return;
            }

            LogUtils.info("takePhoto======================"+canUploadCount+"=="+sourceType+"=="+uploadUrl+"=="+callBack);
            // The action sheet must be built on the main thread, so it is requested through the
            // handler.
            handler.sendEmptyMessage(SHOWALERT);
        }


        @JavascriptInterface
        public void takePhotoForRepair(String data) {
            LogUtils.info("takePhoto======================"+data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getString throws JSONException when the key is missing. Only the count is
                // updated; sourceType, uploadUrl and callBack keep their earlier values.
                canUploadCount=Integer.parseInt(jsonObject.getString("canUploadCount"));

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                return;
            }

            // Shows the same two-choice sheet, but wired to the repair upload listener.
            handler.sendEmptyMessage(REPAIRSHOWALERT);
        }

        @JavascriptInterface
        @Permission(Manifest.permission.CALL_PHONE)
        public void callSomeOneAction(String phoneNumber) {
            // The equals check runs first, so a null number reaches the null test without throwing
            // and gets the empty-number toast.
            if ("".equals(phoneNumber)||phoneNumber==null){
                ToastUtil.show("号码为空",Toast.LENGTH_SHORT);
            }else {
                // If the permission is not granted, the request is dropped with no message.
                if (ActivityCompat.checkSelfPermission(WebviewNoTitleActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // ACTION_CALL dials straight away, unlike ACTION_DIAL, which only fills in the
                // number.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);
            }

        }

        @JavascriptInterface
        public void passwordToAes256(String password) {
            String encryptPassword=SecurityHelper.aesEncrypt(password, "YOUR_AES_KEY");
            // Returns the ciphertext to the page as a double-quoted string argument of
            // passwordVerifyCallBack.
            mWebview.loadJS("passwordVerifyCallBack(\""+encryptPassword.toString()+"\")");

        }

        @JavascriptInterface
        public void showDatePicker(String object) {
            LogUtils.info("setBackButtonType======================"+ object.toString());
            // The raw JSON text travels as message.obj and is parsed in the handler on the main
            // thread.
            Message message=new Message();
            message.what= SHOWREMINDTIME;
            message.obj=object;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void showStartDate(String object) {
            LogUtils.info("setBackButtonType======================"+ object.toString());
           Message message=new Message();
           message.what=SHOWSTARTDATE;
           message.obj=object;
           handler.sendMessage(message);
        }

        @JavascriptInterface
        public void showEndDate(String object){
            LogUtils.info("setBackButtonType======================"+ object.toString());
            Message message=new Message();
            message.what=SHOWENDDATE;
            message.obj=object;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void getCacheAuthAndAnnList(){
            // The cached value is injected unquoted, so it must be a JavaScript literal, such as
            // the JSON stored by setCacheAuthAndAnnList. If it is absent or empty, the page is
            // asked to fetch the list itself.
            if(UserIflySetting.getInstance().getString("AuthAndAnnList")!=null&&UserIflySetting.getInstance().getString("AuthAndAnnList").length()!=0){
                LogUtils.info("mWebview.loadJS============showMenuAndAnnList(\""+UserIflySetting.getInstance().getString("AuthAndAnnList")+"\")");
                  mWebview.loadJS("showMenuAndAnnList("+UserIflySetting.getInstance().getString("AuthAndAnnList")+")");

            }else{
                  mWebview.loadJS("requestUserAuthAndAnnList()");
            }
        }

        @JavascriptInterface
        public void setCacheAuthAndAnnList(String object) {

            // Stored as received; getCacheAuthAndAnnList later injects it unchanged.
            UserIflySetting.getInstance().setSetting("AuthAndAnnList",object);
        }


        @JavascriptInterface
        public void getData(String object) {
            LogUtils.info("结果==================="+object);
        }
        @JavascriptInterface
        public void gotoupload() {

            // If the APK is already in the download folder it goes straight to installation;
            // otherwise the user is first asked to agree to the download.
            final File file = new File(SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH+"/didi.apk");

            if (!file.exists()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        didiDownloadAlertView.show();
                    }
                });
            } else {

                // From Android 8.0, installing packages needs a per-app grant from the user. The
                // static listener receives the outcome from the permission screen and installs on
                // success.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        InstalPackagePermissionActivity.sListener = new InstallPackagePermissionListener() {

                            @Override
                            public void permissionSuccess() {
                                installApk(file);
                            }

                            @Override
                            public void permissionFail() {
                                ToastUtil.show("授权失败，无法安装应用");
                            }
                        };
                        Intent intent = new Intent(WebviewNoTitleActivity.this, InstalPackagePermissionActivity.class);
                        startActivity(intent);
                    }else {
                        installApk(file);
                    }
                }else {
                    installApk(file);
                }

            }
        }

        @JavascriptInterface
        public void scan(){
            LogUtils.showLog("i讯飞========msg","二维码调用");
            // The scan result comes back later as an EventBus SCAN_CODE event handled by
            // showResult.
            startActivity(new Intent(WebviewNoTitleActivity.this,CaptureActivity.class));

        }

        @JavascriptInterface
        public void goToUrlPage(String json){
            LogUtils.info("goToUrlPage========================="+json);
          JSONObject jsonObject=null;
            try {
               jsonObject =new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String appName=jsonObject.optString("appName");
            String appLoadType=jsonObject.optString("appLoadType");
            // Load types "2", "5" and "6" open the titled WebView with "param" passed as "data".
            // Any other type opens a new instance of this activity with the url and appName.
            if (appLoadType.equals("2")||appLoadType.equals("5")||appLoadType.equals("6")) {
                Intent intent = new Intent(WebviewNoTitleActivity.this, WebviewWithTitleActivity.class);
                intent.putExtra("title",appName);
                intent.putExtra("url",jsonObject.optString("url"));
                intent.putExtra("data",jsonObject.optString("param"));
                intent.putExtra("back","back");
                LogUtils.showLog("console","=====console======"+jsonObject.optString("param"));


                // Only the unified to-do page with appStatusColor 1 is started for a result, so
                // returning from it triggers indexRefresh in onActivityResult.
                if (appName.equals("统一待办")&&jsonObject.optInt("appStatusColor",0)==1){
                    startActivityForResult(intent,REQUEST_CODE_NEED_REFRESH);
                }else {
                    startActivity(intent);
                }


            } else {
                String url=jsonObject.optString("url");
                Intent intent = new Intent(WebviewNoTitleActivity.this, WebviewNoTitleActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("appName",appName);
                startActivity(intent);
            }
   }

        @JavascriptInterface
        public void getLocation(String callBackMethod){
                // Each call replaces the previous listener, so only the latest callBackMethod
                // receives the result. The page receives JSON shaped like
                // {"result":true,"message":...,"content":{...location fields}}.
                locationUtils.setGDLocationListener(new GDLocationListener() {

                    @Override
                    public void onResponse(AMapLocation location) {

                        Map map = new HashMap();
                        map.put("result",true);
                        map.put("message","定位成功");
                        map.put("content",location);
                        String mapJSON = new Gson().toJson(map);
                        LogUtils.showLog("=====",mapJSON);
                        mWebview.loadJS(callBackMethod+"("+mapJSON+")");
                    }

                    @Override
                    public void onErrorResponse(int code,String message) {
                        Map map = new HashMap();
                        map.put("result",false);
                        map.put("message",message);
                        map.put("content","");
                        String mapJSON = new Gson().toJson(map);
                        LogUtils.showLog("=====",mapJSON);
                        mWebview.loadJS(callBackMethod+"("+mapJSON+")");
                    }
                });

                locationUtils.startLocation();


        }

        /**
         * @description: 调用公众号
         */
        @JavascriptInterface
        public void toPublicService(String id, String param){
            // The service is looked up by ARouter route and cast; the receiving module does the
            // actual opening.
            RceKitService rceKitService = (RceKitService) ARouter.getInstance().build("/reckit/RceKitService").navigation();
            rceKitService.toPublicService(WebviewNoTitleActivity.this, id, param);
        }



    };

    /**
     * Written by the dialog's item listener and read by its dismiss listener.
     */
    boolean isDownload = false;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {

            // Position 0 is treated as consent; any other position is treated as a refusal.
            if (position == 0){
                isDownload = true;
            }else {
                isDownload = false;
            }

            // The flag is set before dismissing, because dismissal fires onDismissListener, which
            // reads it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    didiDownloadAlertView.dismiss();
                }
            });
        }
    };

    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(Object o) {
            // Downloads only after consent; a refusal just closes the dialog.
            if (isDownload) {

                // 开始下载滴滴应用
                downLoad(SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH,
                        MethodCode.DIDI_DOWNLOAD_URL, "didi.apk");

            }
        }
    };

    /**
     *  下载APK
     * @param path -本地存放路径
     * @param url - 下载连接
     * @param fileName - 下载文件名
     *
     */
    private void downLoad(String path, String url, String fileName){

        // FileCallBack writes the response to path/fileName, and the callbacks below report
        // progress, failure and the finished file.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, fileName)
                {
                    @Override
                    public void onBefore(Request request, int id)
                    {

                    }

                    @Override
                    public void inProgress(float progress, long total, int id)
                    {
                        // Runs on every progress tick, showing only a label; no percentage is
                        // passed to the dialog.
                        AppUtil.getInstance(App.getAppContext())
                                .showDialog(promptDialog, 16, -1, "下载中…", false);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {

                        promptDialog.dismiss();
                    }

                    @Override
                    public void onResponse(final File file, int id) {
                        promptDialog.dismiss();

                        // Same install-permission flow as gotoupload, but it also turns off
                        // GestureManager's resume check before leaving for the permission screen.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {

                            if (!getPackageManager().canRequestPackageInstalls()) {

                                InstalPackagePermissionActivity.sListener = new InstallPackagePermissionListener() {

                                    @Override
                                    public void permissionSuccess() {
                                        installApk(file);
                                    }

                                    @Override
                                    public void permissionFail() {
                                        ToastUtil.show("授权失败，无法安装应用");
                                    }
                                };

                                Intent intent = new Intent(WebviewNoTitleActivity.this, InstalPackagePermissionActivity.class);
                                GestureManager.getInstance().setCheckActivityResume(false);
                                startActivity(intent);
                            } else {
                                installApk(file);
                            }

                        } else {
                            installApk(file);
                        }

                    }
                });

    }

    private void installApk(File file){
        // A missing file makes this return with no message.
        if (!file.exists()) return;
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Needed because the installer is started as a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//这里必须要加上
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName()+".FileProvider", file);
            //Granting Temporary Permissions to a URI
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(i);
    }

    private OnItemClickListener addImageClickListener =new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // Positions follow the sheet's item order: 0 is take photo and 1 is choose from the
            // album. Cancel and any other position do nothing.
            if (position==1) {


                //  相册


                Intent intent = new Intent(WebviewNoTitleActivity.this, ImageUploadActivity.class);
                intent.putExtra("isTakePhoto",false);
                intent.putExtra("areadyUplaodImg", canUploadCount);
                intent.putExtra("sourceType",sourceType);
                intent.putExtra("uploadUrl",uploadUrl);
                GestureManager.getInstance().setCheckActivityResume(false);
                // The result returns under INTENTTOUPLOADACTIVITY, where the page's callBack is
                // called.
                startActivityForResult(intent,INTENTTOUPLOADACTIVITY);

            }else if (position == 0){// 拍照

                Intent intent = new Intent(WebviewNoTitleActivity.this, ImageUploadActivity.class);
                intent.putExtra("isTakePhoto",true);
                intent.putExtra("areadyUplaodImg", canUploadCount);
                intent.putExtra("sourceType",sourceType);
                intent.putExtra("uploadUrl",uploadUrl);
                GestureManager.getInstance().setCheckActivityResume(false);
                startActivityForResult(intent,INTENTTOUPLOADACTIVITY);

            }
        }
    };

    private OnItemClickListener repairAddImageClickListener =new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            if (position==1) {

                // 相册
                Intent intent = new Intent(WebviewNoTitleActivity.this, RepairImageUploadActivity.class);
                intent.putExtra("isTakePhoto",false);
                intent.putExtra("areadyUplaodImg", canUploadCount);
                GestureManager.getInstance().setCheckActivityResume(false);
                // The repair upload passes only the count, and its result returns under
                // REPAIRADDIMAGE.
                startActivityForResult(intent,REPAIRADDIMAGE);
            }else if (position == 0){// 拍照
                Intent intent = new Intent(WebviewNoTitleActivity.this, RepairImageUploadActivity.class);
                intent.putExtra("isTakePhoto",true);
                intent.putExtra("areadyUplaodImg", canUploadCount);
                GestureManager.getInstance().setCheckActivityResume(false);
                startActivityForResult(intent,REPAIRADDIMAGE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("INTENTTOUPLOADACTIVITY====================");
        // 通知Js刷新待办数据
        if (requestCode == REQUEST_CODE_NEED_REFRESH) {
            KLog.i();
            mWebview.loadJS("indexRefresh()");
        }
        // The upload activities must return RESULT_OK with the expected extras: "ids", "urls" and
        // "array" for photos, and "attachmentStr" for repairs.
        if (resultCode == RESULT_OK ) {
            switch (requestCode) {

                case INTENTTOUPLOADACTIVITY:
                    Map apiMap = new HashMap();
                    apiMap.put("ids",data.getStringExtra("ids").toString());
                    apiMap.put("urls",data.getStringExtra("urls").toString());
                    componentsResult=new ComponentsResult("SUCCESS", new Gson().toJson(apiMap));
                    LogUtils.showLog("INTENTTOUPLOADACTIVITY====================",callBack+"======="+data.getStringExtra("array").toString());
                    // Calls the function name the page passed to takePhoto, with the returned
                    // array text as its argument.
                    mWebview.loadJS(callBack+"("+data.getStringExtra("array").toString()+")");
                    break;
                case INTENTTOUPLOADACTIVITYFORATTACHMENT :
                    break;
                case REPAIRADDIMAGE:
                    String rapirresult=data.getStringExtra("attachmentStr").toString();
                    componentsResult=new ComponentsResult("SUCCESS",rapirresult);
                    // Wraps the attachment string in a SUCCESS ComponentsResult and sends its JSON
                    // to the page's fixed repair callback.
                    mWebview.loadJS("showAddImageCallBack("+componentsResult.getJSONString()+")");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to the first back-key down event, so a key-up or long-press repeat does not
        // act twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            try {
                //              增加type类型   3代表不处理
                if (type!=null&&"3".equals(type)){
                    finish();//关闭当前页面
                }else {
                    //若页面需要处理回退按钮则直接执行js代码
                    if (type!=null){
                        // Any non-null type other than "3" hands back to the page. Returning true
                        // consumes the key so super does not close the activity as well.
                        mWebview.loadUrl("javascript:BackToBefore()");
                        //此处需要注册回退按钮点击事件  以供类似‘上一级’这种功能使用
                        mWebview.loadJS("registerBackButtonCallBack()");
                        if (mWebview.canGoBack()){
                            mWebview.loadFrameJavaScript("","[]","backPrePage");
                        }
                        return true;
                    }else {
                        // 若js未注册回退事件则直接执行activity的销毁
                        finish();//关闭当前页面
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // For type "3" or a null type, finish has already been called, and the event still goes on
        // to the default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     *  接收到msg消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOWALERT:
                    // The order of the other-buttons array decides the positions 0 and 1 that the
                    // listeners compare.
                    alertView=new AlertView("上传图片", null, "取消", null,new String[]{"拍照", "从相册中选择"},WebviewNoTitleActivity.this, AlertView.Style.ActionSheet, addImageClickListener);
                    alertView.show();
                    break;

                case REPAIRSHOWALERT:
                    alertView=new AlertView("上传图片", null, "取消", null,new String[]{"拍照", "从相册中选择"},WebviewNoTitleActivity.this, AlertView.Style.ActionSheet, repairAddImageClickListener);
                    alertView.show();
                    break;
                case SHOWREMINDTIME:
                    try {
                        // A missing startTime key throws JSONException, which is caught, so no
                        // picker appears.
                        JSONObject dateRemindObj = new JSONObject(msg.obj.toString());
                        String startTime = dateRemindObj.getString("startTime");
                        pvRemind = new TimePickerView(WebviewNoTitleActivity.this);
                        pvRemind.setTime(null);
                        pvRemind.setTitle("设置提醒时间");
                        pvRemind.setCyclic(true);
                        pvRemind.setCancelable(true);
                        pvRemind.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date) {
                                // Reminder times always use the "yyyy-MM-dd HH:mm" format,
                                // whatever the all-day setting.
                                mWebview.loadJS("addEventByAdd.showCustomRemindTimeCallback([\""+getTime(date,false)+"\"])");
                                LogUtils.info("=========showCustomRemindTimeCallback([\""+getTime(date,false)+"\"])");
                                pvRemind.dismiss();
                            }
                        });
                        pvRemind.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOWSTARTDATE:
                    try {
                        JSONObject dateStartObj = new JSONObject(msg.obj.toString());
                        String startTime = dateStartObj.getString("startTime");
                        final String endTimeStr = dateStartObj.getString("endTime");
                        final boolean isAllday = dateStartObj.getBoolean("isAllDay");
                        pvTime = new TimePickerView(WebviewNoTitleActivity.this);
                        // The picker opens at the page's current start time, parsed as "yyyy-MM-dd
                        // HH:mm".
                        pvTime.setTime(ScheduleDateUtils.getDateByString(startTime, "yyyy-MM-dd HH:mm"));
                        pvTime.setTitle("设置开始时间");
                        pvTime.setCyclic(true);
                        pvTime.setCancelable(true);
                        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date) {
                                // If the end time is still the "not set" text, the start is
                                // accepted as is. Otherwise the end must parse as "yyyy-MM-dd
                                // HH:mm", or the picker closes with a toast and sends no callback.
                                if(endTimeStr.equals(getResources().getString(R.string.not_set))){
                                mWebview.loadJS("addEventByAdd.showStartDateCallback([\""+getTime(date,isAllday)+"\"])");
                                pvTime.dismiss();
                                }else{
                                    boolean isvalid=ScheduleDateUtils.isValidDate(endTimeStr, "yyyy-MM-dd HH:mm");
                                    if(isvalid){
                                        mWebview.loadJS("addEventByAdd.showStartDateCallback([\""+getTime(date,isAllday)+"\"])");
                                        pvTime.dismiss();
                                    }else{
                                        ToastUtil.show("日期数据不合法");
                                        pvTime.dismiss();
                                    }
                                }
                            }
                        });
                        pvTime.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOWENDDATE:
                    try{
                        JSONObject dateEndObj = new JSONObject(msg.obj.toString());
                        final String startTimeStr = dateEndObj.getString("startTime");
                        String endTime = dateEndObj.getString("endTime");
                        final boolean isAllday = dateEndObj.getBoolean("isAllDay");
                        pvTime2 = new TimePickerView(WebviewNoTitleActivity.this);
                        pvTime2.setTime(ScheduleDateUtils.getDateByString(endTime, "yyyy-MM-dd HH:mm"));
                        pvTime2.setTitle("设置结束时间");
                        pvTime2.setCyclic(true);
                        pvTime2.setCancelable(true);
                        pvTime2.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date) {
                                // Same rule with the roles swapped, except that a start time in
                                // date-only "yyyy-MM-dd" form is also accepted, since all-day
                                // start times are sent that way.
                                if(startTimeStr.equals(getResources().getString(R.string.not_set))){
                                    mWebview.loadJS("addEventByAdd.showEndDateCallback([\""+getTime(date,isAllday)+"\"])");
                                    pvTime2.dismiss();
                                }else{
                                    if(ScheduleDateUtils.isValidDate(startTimeStr, "yyyy-MM-dd HH:mm")){
                                        mWebview.loadJS("addEventByAdd.showEndDateCallback([\""+getTime(date,isAllday)+"\"])");
                                        pvTime2.dismiss();
                                    }else if(ScheduleDateUtils.isValidDate(startTimeStr, "yyyy-MM-dd")){
                                        mWebview.loadJS("addEventByAdd.showEndDateCallback([\""+getTime(date,isAllday)+"\"])");
                                        pvTime2.dismiss();
                                    }else{
                                        ToastUtil.show("日期数据不合法");
                                        pvTime2.dismiss();
                                    }
                                }
                            }
                        });
                        pvTime2.show();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;

            }

        }

    };
    /**
     * An all-day event yields "yyyy-MM-dd", any other "yyyy-MM-dd HH:mm". A new formatter is made
     * each call, so none is shared between threads.
     */
    private String getTime(Date date,boolean isAllDay) {//可根据需要自行截取数据显示
        SimpleDateFormat format;
        
        if(isAllDay){
             format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }else{
             format = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
        }
        return format.format(date);
    }

    private void dismissTimePicker(){

        // Each picker exists only after its message has been handled once, hence the null checks.
        if (pvTime != null && pvTime.isShowing()){
            pvTime.dismiss();
        }

        if (pvTime2 != null && pvTime2.isShowing()){
            pvTime2.dismiss();
        }

        if (pvRemind != null && pvRemind.isShowing()){
            pvRemind.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        realm.close();
    }

    @Subscribe
    public void showResult(EventTags.SCAN_CODE<String> scan_code){
        KLog.i("#=#showResult:"+scan_code.getEvent());
        String result = scan_code.getEvent();
        // 转义扫码内容, 防止其作为脚本执行
        if (result != null) {
            result = result.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
        }
        // A null result becomes the text showResult('null').
        mWebview.loadUrl("javascript:showResult('"+ result +"')");
        // Removing the sticky copy keeps the same scan from being redelivered to later
        // subscribers.
        EventBus.getDefault().removeStickyEvent(scan_code);

    }

    @Subscribe
    public void reloadPage(EventTags.RELOAD_PAGE<String> reload_page) {
        String event = reload_page.getEvent();
        // Posted to the WebView's own queue, so the reload runs on the UI thread whatever thread
        // the event arrived on.
        mWebview.post(new Runnable() {

            @Override
            public void run() {
                mWebview.reload();
            }
        });
        EventBus.getDefault().removeStickyEvent(reload_page);
    }


}
