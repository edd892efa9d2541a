/*
 * Hosts a web app in a WebView and serves it through a JavaScript bridge registered as "iflyapp",
 * turning page calls into native picture picks, camera captures, voice recording, file picks,
 * clipboard copies and file downloads. Bridge methods run off the main thread, so each one stores
 * the task id and callback name in static fields and posts a message to handler, whose switch
 * starts the matching native step. Picked or captured images come back through onActivityResult
 * and CameraHelper, and chosen file paths arrive through a broadcast; both paths lead to
 * keytask_FileHandler, which posts multipart uploads. MyStringCallback then reports the server
 * reply to the page by running the stored callback name as JavaScript.
 */
package com.iflytek.home.ui.main.webview;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.base.OpenFiles;
import com.iflytek.base.SysCode;
import com.iflytek.base.camera.CameraHelper;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.home.util.CommUtils;
import com.iflytek.home.util.ComponentsResult;
import com.iflytek.home.util.PhotoUtil;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.FileCallBack;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.storage.disk.FileUtil;
import com.iflytek.storage.model.UserInfo;
import com.sinaapp.bashell.AAC;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user data read from Realm in onCreate, plus the task id and callback name that every
 * upload path shares.
 */
public class KeytaskActivity extends BaseWebActivity {
    // 定义一个JavaScriptFunction异步实例

    private WebViewJavaScriptFunction webViewJavaScriptFunction;
    /**
     * Back button mode set by the page through setBackButtonType; "3" makes the back key close the
     * activity, and any other value hands the key to the page's registerBackButtonCallBack.
     */
    private String type;
    private CameraHelper mCameraHelper;
    /**
     * These five public codes are the what values switched on by keytask_FileHandler; the file and
     * photo codes carry a local path in obj, and the others carry a text to show or a path to
     * open.
     */
    public static final int FILEMESSAGE = 0x00010001;//定义文件消息处理类型
    public static final int PHOTOMESSAGE = 0x00010004;//定义图片消息处理类型
    public static final int UPLOADRESULT = 0x00010005;//定义文件上传结果消息处理类型
    public static final int DOWNLOADFILERESULT = 0x00010006;//定义文件下载结果消息处理类型
    public static final int DOWNLOADFILEERROR = 0x00010007;//定义文件下载失败消息类型

    /**
     * These private codes are posted only by the bridge methods to handler, whose switch maps each
     * one to a keytask_ action run on the main thread.
     */
    private static final int KEYTASKUPLOADPICTURE = 0x00100008;//定义关键任务上传图片消息处理类型
    private static final int KEYTASKUPLOADCAMERA = 0x00100009;//定义关键任务拍照上传消息处理类型
    private static final int KEYTASKSTARTVOICE = 0x00100010;//定义关键任务开始录音消息处理类型
    private static final int KEYTASKSTOPVOICE = 0x00100011;//定义关键任务停止录音消息处理类型
    private static final int KEYTASKUPLOADFILE = 0x00100012;//定义关键任务上传文件消息处理类型

    /**
     * Download target built by openFile; onActivityResult declares its own local variable with the
     * same name.
     */
    private String filePath;
    private Realm realm;
    private UserInfo userInfo;
    private String userInfoStr;
    /**
     * Current recorder, created by keytask_startVoice and set to null by keytask_stopVoice, so a
     * second stop skips the encoder.
     */
    AAC aac;
    private String voicePath;
    /**
     * Seconds recorded so far, counted by keytask_ImgThread in steps of 0.2 and reported to the
     * page when recording ends.
     */
    private static float recodeTime;
    private ComponentsResult componentsResult;
    /**
     * Written by the stop paths and polled by the timer loop on a pool thread.
     */
    private boolean isRecording = false; // true表示当前正在录音;false表示当前没有录音
    /**
     * Compared against recodeTime in seconds; with 0.2 added every 200 ms, the limit of 60 is
     * reached after roughly 300 ticks.
     */
    private static int MAX_TIME = 60;    //最大录音时长
    private String dataForUrl;

    /**
     * Name of the page function that receives the next upload result; each bridge call overwrites
     * it, and MyStringCallback reads it when the reply arrives, so the name stored at that moment
     * is the one called.
     */
    private static String keytaskCallBack;
    /**
     * Starts empty; keytask_exePhotoUpload uploads only when it is non-empty, while the voice and
     * file uploads send whatever value it holds.
     */
    private static String taskId = "";

    /**
     * Guards illegalTokenAction so the logout runs only once per activity instance.
     */
    private boolean isTokenExit=false;//用户的token 是否过期
    //======onCreate method
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Built before addJavascriptInterface below, so the bridge object exists when the page
        // loads.
        webViewJavaScriptFunction = newWebViewJavaScriptFunction();
        mCameraHelper = CameraHelper.createHelper(this);
        // Default back mode is "3", so until the page calls setBackButtonType the back key simply
        // closes the screen.
        type = "3";
        IntentFilter intentFilter = new IntentFilter("file.broadcast.action.KEYTASK");
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, and older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(keytask_broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);//注册广播信息
        }
        else
        {
            registerReceiver(keytask_broadcastReceiver, intentFilter);//注册广播信息
        }
        realm = Realm.getDefaultInstance();
        // Only the first stored UserInfo is used; with no record, userInfo and userInfoStr stay
        // null, and getTokenAndUserAccount then appends the text null.
        RealmResults<UserInfo> res = realm.where(UserInfo.class).findAll();
        if (res.size() != 0)
        {
            // 有userInfo记录的
            userInfo = realm.copyFromRealm(res.first());
            // Builds the argument list for transferTokenAndUserIDCallBack: six quoted fields, then
            // the RyUtil.getAESCode() value unquoted. For example, account u1 and token t1 give
            // "u1","t1", followed by the other fields and that value.
            userInfoStr = "\"" + userInfo.getUserAccount()
                    + "\",\"" + userInfo.getToken()
                    + "\",\"" +userInfo.getUserName()
                    + "\",\"" +userInfo.getUserID()
                    + "\",\"" +userInfo.getUserOrgId()
                    + "\",\"" +userInfo.getUserCode()
                    + "\"" + "," + RyUtil.getInstance().getAESCode();
            // Query string form of the same data, e.g. userAccount=u1&token=t1.
            dataForUrl="userAccount="+userInfo.getUserAccount()+"&token="+userInfo.getToken();
        }

        isTokenExit=false;//token未过期
        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.setWebChromeClient(new WebChromeClient());
        // Exposes the bridge as window.iflyapp; the page can call only the methods marked
        // @JavascriptInterface.
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        if (!url.contains("http://") && !url.contains("https://"))
        {
            url = "file:///" + url;
        }
        mWebview.loadWebApp(url);

        // Closing here is possible because userInfo is an unmanaged copy.
        realm.close();
    }

    //======onCreate method end========

    //======override dispathcKeyEvent Method========
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first press, not on key repeats or on the release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
        {
            try
            {
                // In mode "3", finish() runs and the event still goes on to the superclass; in any
                // other mode the page handles back and the event is consumed.
                if (type != null && "3".equals(type))
                {
                    finish();
                }
                else
                {
                    mWebview.loadJS("registerBackButtonCallBack()");
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }
    //======override dispathcKeyEvent Method end========

    //====== @override onActivityResult Method========
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("INTENTTOUPLOADACTIVITY====================");
        // Canceled picks do nothing, and the superclass sees the result only when it was OK.
        if (resultCode == RESULT_OK)
        {
            // Request 10 comes from the chooser opened by keytask_uploadPicture; request 3 from
            // keytask_uploadFile has no branch here.
            if (requestCode == 10) // 从相册选择图片
            {
                Uri uri = data.getData();
                // 获得图片的绝对路径
                String path;
                // Turns the content Uri into a file path that PhotoUtil can decode.
                path = FileUtil.getImageAbsolutePath(KeytaskActivity.this, uri);
                try
                {
                    byte[] mPhotoByte = null;
                    Bitmap bitmap = PhotoUtil.getImage(path); //要上传的图片
                    // Rotates the bitmap by the degree PhotoUtil reads from the image before
                    // converting it to bytes.
                    Bitmap bmp = PhotoUtil.rotateBitmapByDegree(bitmap, PhotoUtil.getBitmapDegree(path));
                    mPhotoByte = PhotoUtil.Bitmap2Bytes(bmp);
                    // The current time in milliseconds names the copy, so each pick gets its own
                    // file under the picture folder.
                    long photoid = System.currentTimeMillis();
                    String filePath = SysCode.IFLYSSEPLATFORM_PICTURE_PATH + photoid + ".jpg";
                    // Hands the bytes, the target path and keytask_FileHandler to CameraHelper; in
                    // this class, photo uploads start from that handler's PHOTOMESSAGE case.
                    mCameraHelper.setRegsterCacheData(mPhotoByte, 0, this, filePath, keytask_FileHandler);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (requestCode == PhotoUtil.KEYTASK_CAMERA_REQUEST) // 拍照
            {
                try
                {
                    byte[] mPhotoByte = null;
                    // The capture is read from SysCode.capturePath and goes through the same
                    // decode, rotate and save steps as the gallery branch.
                    Bitmap bitmap = PhotoUtil.getImage(SysCode.capturePath); //要上传的图片
                    Bitmap bmp = PhotoUtil.rotateBitmapByDegree(bitmap, PhotoUtil.getBitmapDegree(SysCode.capturePath));
                    mPhotoByte = PhotoUtil.Bitmap2Bytes(bmp);
                    long photoid = System.currentTimeMillis();
                    String filePath = SysCode.IFLYSSEPLATFORM_PICTURE_PATH + photoid + ".jpg";
                    mCameraHelper.setRegsterCacheData(mPhotoByte, 0, this, filePath, keytask_FileHandler);
                    // Clears the temporary folder once the image is held in memory.
                    PhotoUtil.deleteFolderFile(SysCode.IFLYSSEPLATFORM_TEMP_PATH, true);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }//onActivityResult method end
    //======handler about picture, camera, voice and file upload requests=========
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created with the no-argument constructor during field setup on the
            // main thread, so these cases run on the main looper. Each action's exception is
            // caught, so a failing action is logged rather than crashing the app.
            switch (msg.what)
            {
                case KEYTASKUPLOADPICTURE:
                    try
                    {
                        keytask_uploadPicture();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case KEYTASKUPLOADCAMERA:
                    try
                    {
                        keytask_uploadCamera();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case KEYTASKSTARTVOICE:
                    try
                    {
                        keytask_startVoice();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case KEYTASKSTOPVOICE:
                    try
                    {
                        keytask_stopVoice();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case KEYTASKUPLOADFILE:
                    try
                    {
                        keytask_uploadFile();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //======== note:keytask_uploadPicture========
    private void keytask_uploadPicture() throws Exception
    {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened as a
        // stream; the result returns to onActivityResult with request code 10.
        Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
        intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
        intentFromGallery.setType("image/*");
        GestureManager.getInstance().setCheckActivityResume(false);
        startActivityForResult(Intent.createChooser(intentFromGallery, "选择图片"), 10);
    }

    //=====keytask_uploadPicture function end

    //=============upload camera function===========
    private void keytask_uploadCamera() throws Exception
    {
        // The capture result returns to onActivityResult under PhotoUtil.KEYTASK_CAMERA_REQUEST.
        PhotoUtil.keytask_getImageFromCamera(KeytaskActivity.this);
    }

    //=============upload camera function end=======

    //==============note: keytask start voice==============
    private void keytask_startVoice() throws Exception
    {
        System.gc();
        LogUtils.info("taskId========" + taskId);
        // Each recording gets a new .aac file named by the current time in milliseconds.
        voicePath = SysCode.IFLYSSEPLATFORM_VIDEO_PATH + System.currentTimeMillis() + ".aac";
        File file1 = new File(SysCode.IFLYSSEPLATFORM_VIDEO_PATH);//文件夹路径
        File file = new File(voicePath);
        // The folder is made first because createNewFile does not create missing parent
        // directories.
        if (!file1.exists())
        {//如果不存在
            file1.mkdirs();//创建文件夹
        }
        file.createNewFile();//创建文件
        aac = new AAC(voicePath);

        // Sample rate is set to 16000 Hz before start() opens the encoder.
        aac.sampleRateInHz(16000);
        aac.start();//初始化编码器和音频流
        // Set before the timer starts, so its while loop does not exit at once.
        isRecording = true; // 开始录音后把录制状态置为true
        // This thread only hands keytask_ImgThread to CommUtils.threadPool, where the timing loop
        // runs.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                try
                {
                    keytaskmythread();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    void keytaskmythread()
    {
        CommUtils.threadPool.execute(keytask_ImgThread);

    }

    // 录音计时，超过最大时长时自动停止并上传
    private Runnable keytask_ImgThread = new Runnable()
    {
        public void run() {
            // Reset for each recording, because the field is static and keeps the last length.
            recodeTime = 0.0f;
            while (isRecording)
            {
                try
                {
                    Thread.sleep(200);
                    // The loop ends in one of two ways: keytask_stopVoice clears isRecording from
                    // the page, or the limit is reached and the loop calls keytask_stopVoice
                    // itself on the pool thread, which also starts the upload.
                    if (recodeTime < MAX_TIME)
                    {
                        recodeTime += 0.2;
                    }
                    else
                    {
                        isRecording = false;
                        keytask_stopVoice();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Reports the length as text, e.g. about 12.4 after 62 ticks, to
            // keytask_startVoiceCallBack, a fixed name that is not keytaskCallBack.
            componentsResult = new ComponentsResult("SUCCESS", recodeTime + "");
            mWebview.loadJS("keytask_startVoiceCallBack" + "(" + componentsResult.getJSONString() + ")");

        }
    };

    //================note: keytask stop voice============
    //停止录音并上传语音
    private void keytask_stopVoice() {
        // The fixed name makes MyStringCallback send the voice upload reply to
        // keytask_stopVoiceCallBack, whatever name the page passed.
        keytaskCallBack = "keytask_stopVoiceCallBack";
        LogUtils.info("=======stopVoice=======");
        isRecording = false;
        // The null check lets both a timeout stop and a page stop run without stopping the encoder
        // twice.
        if (aac != null) {
            aac.stop();
            aac = null;
        }

        // A missing file ends the call with no upload and no page callback.
        if (!voicePath.isEmpty()) {
            File file = new File(voicePath);
            if (!file.exists()) {
                return;
            }

            // Voice uploads send the task id, token and account but no fileName field, unlike
            // keytask_exeFileUpload.
            Map<String, String> params = new HashMap<String, String>();
            params.put("TaskID", taskId);
            params.put("Token", userInfo.getToken());
            params.put("AccountName", userInfo.getUserAccount());
            // Multipart POST with the file under the part name file; the reply goes to
            // MyStringCallback.
            OkHttpUtils.post()//
                    .addFile("file", file.getName(), file)//
                    .url(SysCode.KEYTASK_FILE_UPLOAD_URL)
                    .params(params)//
                    .build()//
                    .execute(new MyStringCallback());
        }
    }

    //=====note: keytask file upload start=====
    private void keytask_uploadFile() throws Exception {
        LogUtils.info("uploadFile2706===================");
        final Intent intent = new Intent();
        // Title for KeyTaskExDialog, which starts at /sdcard and is launched for a result with
        // request code 3.
        intent.putExtra("explorer_title", getResources().getString(R.string.dialog_read_from_dir));
        intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
        intent.setClass(KeytaskActivity.this, KeyTaskExDialog.class);
        GestureManager.getInstance().setCheckActivityResume(false);
        startActivityForResult(intent, 3);
    }



    //======handler for file upload and download messages
    public Handler keytask_FileHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            // Bound to the main looper explicitly, so download callbacks and the broadcast
            // receiver can post here from any thread, while the toasts and startActivity run on
            // the UI thread.
            switch (msg.what)
            {
                case FILEMESSAGE:
                    // For both upload cases, obj holds the local path of the file to send.
                    keytask_exeFileUpload(msg.obj.toString());
                    break;
                case PHOTOMESSAGE:
                    keytask_exePhotoUpload(msg.obj.toString());
                    break;
                case UPLOADRESULT:
                    ToastUtil.show(msg.obj.toString());
                    break;
                case DOWNLOADFILERESULT:
                    try
                    {
                        // Opens the downloaded file with the intent built by OpenFiles.openFile;
                        // if no app can take it, the exception is caught and logged.
                        startActivity(OpenFiles.openFile(msg.obj.toString()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case DOWNLOADFILEERROR:
                    ToastUtil.show(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //=====note:keytask_exeFileUpload start
    private void keytask_exeFileUpload(String filename) {
        LogUtils.info("exeFileUpload3138===================" + taskId);
        // Empty names and missing files return silently without calling the page.
        if (!filename.isEmpty()) {
            File file = new File(filename);
            if (!file.exists()) {
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("TaskID", taskId);
            params.put("Token", userInfo.getToken());
            params.put("AccountName", userInfo.getUserAccount());
            // fileName is sent only on this path, in addition to the file name in the multipart
            // part.
            params.put("fileName", file.getName());
            OkHttpUtils.post()//
                    .addFile("file", file.getName(), file)//
                    .url(SysCode.KEYTASK_FILE_UPLOAD_URL)
                    .params(params)//
                    .build()//
                    .execute(new MyStringCallback());
        }
    }

    //=====note:keytask_exePhotoUpload start
    private void keytask_exePhotoUpload(String filename) {
        LogUtils.info("exePhotoUpload3109===================" + taskId);
        // Photos are uploaded only when a task id is set; otherwise the saved file stays on disk
        // and no reply reaches the page.
        if (taskId != null && !"".equals(taskId)) {
            if (!filename.isEmpty()) {
                File file = new File(filename);
                if (!file.exists()) {
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("TaskID", taskId);
                params.put("Token", userInfo.getToken());
                params.put("AccountName", userInfo.getUserAccount());
                OkHttpUtils.post()//
                        .addFile("file", file.getName(), file)//
                        .url(SysCode.KEYTASK_FILE_UPLOAD_URL)
                        .params(params)//
                        .build()//
                        .execute(new MyStringCallback());
            }
        }
    }


    //this is a new webjs class
    private WebViewJavaScriptFunction newWebViewJavaScriptFunction() {
        // The page calls these methods on a WebView background thread; methods that start
        // activities or recording post to handler instead of acting directly.
        return new WebViewJavaScriptFunction() {

            @Override
            public void onJsFunctionCalled(String tag) {
                // Shows the tag passed by the page as a toast.
                ToastUtil.show(tag);
            }

            /**
             * 把用户账号、token等信息传给网页
             */
            @JavascriptInterface
            public void getTokenAndUserAccount() {
                // Runs transferTokenAndUserIDCallBack(userInfoStr) in the page, e.g.
                // transferTokenAndUserIDCallBack("u1","t1",...).
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("transferTokenAndUserIDCallBack").append("(").append(userInfoStr).append(")");
                mWebview.loadJS(stringBuffer.toString());
            }

            /**
             * token失效时提示并退出登录
             */
            @JavascriptInterface
            public void illegalTokenAction() {
                // Several requests that fail on an expired token may each call this; the flag
                // makes the toast and the exit happen once.
                if(isTokenExit){
                    return;
                }
                isTokenExit=true;
                ToastUtil.show("用户token验证失效，请重新登录",Toast.LENGTH_SHORT);
                LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
            }


            //返回首页的请求
            @JavascriptInterface
            public void backToMainPage() {
                //转至home首页
                KeytaskActivity.this.finish();
            }

            /**
             * 返回首页的请求
             */
            @JavascriptInterface
            public void backToMainPageAction(){
                //转至home首页
                KeytaskActivity.this.finish();
            }

            /**
             * 告诉客户端页面的后退按钮类型，"3"时返回键直接关闭页面，其他类型交给网页处理
             *
             * @param str
             */
            @JavascriptInterface
            public void setBackButtonType(String str) {
                LogUtils.info("setBackButtonType======================" + str);
                // Read by dispatchKeyEvent on the next back press.
                type = str;
            }

            //需要上传图片的js调用
            @JavascriptInterface
            public void keytask_uploadPicture(String parms, String callbackFuntionName) {
                // Each keytask_ bridge method stores the task id and callback name before posting,
                // so the handler step and the later upload read them from the static fields.
                taskId = parms;
                keytaskCallBack = callbackFuntionName;
                try
                {
                    Message msg = new Message();
                    msg.what = KEYTASKUPLOADPICTURE;
                    // Posting moves the chooser launch onto the main thread.
                    handler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            //需要上传拍照的js调用
            @JavascriptInterface
            public void keytask_uploadCamera(String parms, String callbackFuntionName) {
                // Same flow for the camera; the capture comes back through onActivityResult.
                taskId=parms;
                keytaskCallBack = callbackFuntionName;
                try
                {
                    Message msg = new Message();
                    msg.what = KEYTASKUPLOADCAMERA;
                    handler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            //开始录音的js调用
            @JavascriptInterface
            public void keytask_startVoice(String parms, String callbackFuntionName) {
                // The callback name stored here is replaced by keytask_stopVoiceCallBack when
                // recording stops.
                taskId = parms;
                keytaskCallBack = callbackFuntionName;
                try
                {
                    Message msg = new Message();
                    msg.what = KEYTASKSTARTVOICE;
                    handler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            //需要上传语音的js调用
            @JavascriptInterface
            public void keytask_stopVoice(String parms, String callbackFuntionName) {
                // Stopping also uploads the recording, and the timer loop then reports the length
                // through keytask_startVoiceCallBack.
                taskId = parms;
                keytaskCallBack = callbackFuntionName;
                try
                {
                    Message msg = new Message();
                    msg.what = KEYTASKSTOPVOICE;
                    handler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            //需要上传文件的js调用
            @JavascriptInterface
            public void keytaskUploadFile(String parms, String callbackFuntionName) {
                // Only the picker is opened here; keytask_exeFileUpload runs when a FILEMESSAGE
                // carrying a path reaches keytask_FileHandler.
                taskId = parms;
                keytaskCallBack = callbackFuntionName;
                try
                {
                    Message msg = new Message();
                    msg.what = KEYTASKUPLOADFILE;
                    handler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            public void keytask_clipboardCopy(String parms, String callbackFuntionName) {
                LogUtils.info("关键任务复制"+parms);
                // Uses the application context, so the clipboard call does not depend on this
                // activity.
                ClipboardManager cmb = (ClipboardManager)App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(parms); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可

                // Replies at once with a fixed success payload through the callback the caller
                // passed, not through keytaskCallBack.
                componentsResult = new ComponentsResult("SUCCESS", "{\"Success\":\"true\"}");
                mWebview.loadJS(callbackFuntionName + "(" + componentsResult.getJSONString() + ")");
            }

            /*
             * 下载文件并使用手机上应用打开文件
             * filename是文件名
             * Url是地址
             */
            @JavascriptInterface
            public void openFile(String filename, String Url) {
                // The local name is the page's filename, e.g. a.pdf becomes
                // IFLYSSEPLATFORM_DOWNLOAD_PATH/a.pdf; a file already there is opened without
                // downloading it again.
                filePath = SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH + "/" + filename;
                LogUtils.info("=========openFile==========" + filename + "=====" + "url======" + Url);
                if (!OpenFiles.fileIsExists(filePath)) {
                    // FileCallBack saves into the download folder under the same name.
                    OkHttpUtils//
                            .get()//
                            .url(Url)
                            .build()//
                            .execute(new FileCallBack(SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH, filename)//this is FileCallBack

                            {
                                @Override
                                public void onBefore(Request request, int id) {
                                }

                                @Override
                                public void inProgress(float progress, long total, int id) {
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtils.info("下载失败请重新尝试下载==========" + e.toString());

                                    // Results go through keytask_FileHandler, so the toast and the
                                    // opening activity start on the main thread.
                                    keytask_FileHandler.obtainMessage(DOWNLOADFILEERROR, "下载失败请重新尝试下载").sendToTarget();
                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    keytask_FileHandler.obtainMessage(DOWNLOADFILERESULT, response.getAbsolutePath()).sendToTarget();
                                }
                            });
                }
                else
                {
                    // Called directly from the bridge thread when the file is already present.
                    startActivity(OpenFiles.openFile(filePath));
                }
            }

            //打印网页传回的数据
            @JavascriptInterface
            public void getData(String string) {
                // Logs whatever text the page sends, with no reply.
                LogUtils.info("结果===================" + string);
            }
        };

    }

    //=======MyStringCallback class is keytask
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            // The title shows loading... while an upload runs and is reset in onAfter.
            setTitle("loading...");
        }

        @Override
        public void onAfter(int id) {
            setTitle("Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures only show a toast; the page callback is not called.
            ToastUtil.show("关键任务上传失败！");
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try
            {
                // Example: {"Success":"true","Content":[{"result":"1","message":"ok"}]} passes the
                // checks, and the whole response text goes to keytaskCallBack, wrapped by
                // ComponentsResult with SUCCESS.
                JSONObject reply = new JSONObject(response);

                String success = reply.getString("Success");
                if (success.equals("true"))
                {
                    // getJSONArray, get(0) and the two getString calls throw JSONException unless
                    // Content is a non-empty array whose first object has result and message; in
                    // that case the page gets no callback.
                    JSONArray contentArray = reply.getJSONArray("Content");
                    JSONObject jsonObject = (JSONObject) contentArray.get(0);
                    String result = jsonObject.getString("result");
                    String message = jsonObject.getString("message");

                    componentsResult = new ComponentsResult("SUCCESS", response);
                    mWebview.loadJS(keytaskCallBack + "(" + componentsResult.getJSONString() + ")");
                }
                else
                {
                    // For any other Success value, Content is read as text, and this branch makes
                    // no page callback.
                    String Content = reply.getString("Content");
                    if (success.equals("false"))
                    {
                        if (Content.contains("Token"))
                        {
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }


    /**
     * 接收选中文件路径的广播并上传
     */
    BroadcastReceiver keytask_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // Expects the path in the extra named path; missing extras throw and are caught,
                // so nothing is uploaded.
                keytask_FileHandler.obtainMessage(FILEMESSAGE,intent.getExtras().getString("path")).sendToTarget();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch lets onDestroy still reach super.onDestroy().
            unregisterReceiver(keytask_broadcastReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
