/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge through which the page asks for
 * native actions: picture, file and voice uploads, opening downloaded files, business-card
 * scanning, saving contacts, dialing, texting and email. Bridge methods run on a WebView
 * background thread, so the upload and voice entries store the page's callback name and projectId
 * in fields and post a code to `handler`; camera, file-picker broadcast and download results come
 * back through `mFileHandler`. Every upload is the same multipart POST to one fixed URL carrying
 * token, account, projectId and a type code (2 picture, 3 voice, 4 file). MyStringCallback answers
 * the page by calling the stored JavaScript function by name. The upload paths read the user
 * record that onCreate loads from Realm.
 */
package com.iflytek.home.ui.main.webview;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.base.LogUtils;
import com.iflytek.base.OpenFiles;
import com.iflytek.base.SysCode;
import com.iflytek.base.camera.CameraHelper;
import com.iflytek.bill.BillPictureCardActivity;
import com.iflytek.entity.VoiceValueParam;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.base.webview.AndroidBug5497Workaround2;
import com.iflytek.home.base.webview.WebViewJavaScriptFunction;
import com.iflytek.home.ui.main.base.BaseWebActivity;
import com.iflytek.home.util.CommUtils;
import com.iflytek.home.util.ComponentsResult;
import com.iflytek.home.util.PhotoUtil;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.builder.PostFormBuilder;
import com.iflytek.iflyapp.okhttputil.callback.FileCallBack;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.storage.disk.FileUtil;
import com.iflytek.storage.model.UserInfo;
import com.sinaapp.bashell.AAC;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.RyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务系统容器
 */

public class BusinessActivity extends BaseWebActivity {

    /**
     * Message codes for `handler`. The bridge posts them so that dialogs, activity launches and
     * recording start on the thread that owns `handler`, which is the main looper because the
     * field is built while the activity is constructed.
     */
    private static final int UPLOADPICTURE = 0x100004;
    private static final int UPLOADFILE = 0x100005;
    private static final int STARTVOICE = 0x100006;
    private static final int STOPVOICE = 0x100007;
    private static final int ADD_CONTACT = 0x100008;

    /**
     * Message codes for `mFileHandler`. They are public so that code outside this class which
     * receives `mFileHandler` can post them.
     */
    public static final int FILEMESSAGE = 0x10001;
    public static final int UPLOADRESULT = 0x10005;
    public static final int PHOTOMESSAGE = 0x10004;
    public static final int DOWNLOADFILERESULT = 0x10006;
    public static final int DOWNLOADFILEERROR = 0x10007;

    /**
     * Handed the camera and gallery bitmaps in onActivityResult, which it writes to the picture
     * directory.
     */
    private CameraHelper mCameraHelper;

    /**
     * True while a recording is running. ImgThread loops on it, and stopVoice or the timeout
     * clears it to end that loop.
     */
    private boolean isRecording = false;

    private UserInfo userInfo;
    private String userInfoStr;
    private AlertView alertView;
    /**
     * Back-button mode. onCreate sets "3", which lets back finish the activity; any other value,
     * including null, sends back presses to the page's registerBackButtonCallBack.
     */
    private String type;
    private String filePath;
    /**
     * Static, so it is shared by every instance of this activity. Each upload or voice bridge call
     * overwrites it, and it is sent as the projectId form field; exePhotoUpload skips the upload
     * when it is empty.
     */
    private static String projectId = "";
    private String voicePath;
    private Realm realm;
    /**
     * Names of page JavaScript functions to call when the matching upload finishes.
     * MyStringCallback resets all three to "" after any parsed response.
     */
    private String pictureCallBack;
    private String fileCallBack;
    private String voiceCallBack;
    /**
     * Latest raw volume read from the encoder; getVoiceValue maps it to a coarse level.
     */
    private double voiceValue;
    /**
     * Guards the logout so that repeated invalid-token reports from the page trigger only one
     * toast and one exit. It is reset in onCreate.
     */
    private boolean isTokenExit = false;
    private ComponentsResult componentsResult;
    /**
     * Seconds recorded so far, advanced by 0.2 per 200 ms tick. Reaching MAX_TIME (60, about 300
     * ticks) stops and uploads the recording.
     */
    private static float recodeTime;
    private static int MAX_TIME = 60;

    AAC aac;

    /**
     * Runs on the main thread the actions that the JavaScript bridge requests. Each case swallows
     * its exception so that one failing action does not crash the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADPICTURE:
                    try {
                        uploadPicture();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOADFILE:
                    try {
                        uploadFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case STARTVOICE:
                    try {
                        startVoice(voiceCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case STOPVOICE:
                    try {
                        stopVoice(voiceCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ADD_CONTACT:
                    try {
                        // The unchecked cast holds because saveToAddressBookAction is the only
                        // sender of ADD_CONTACT, and it attaches a HashMap of name and phone.
                        addContact((Map<String, String>) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 通讯录保存联系人
     * @param contactMap 联系人信息
     */
    private void addContact(Map<String, String> contactMap) {

        String name = contactMap.get("name");
        String phone = contactMap.get("phone");

        ContentValues values = new ContentValues();
        // Inserting an empty row creates a raw contact. The id parsed from the returned URI links
        // the name row and phone row that follow.
        Uri uri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long contactId = ContentUris.parseId(uri);
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        // Stores the name only as the given name, so the whole string the page sent becomes the
        // first name.
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID,contactId);
        values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,phone);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // Stores the number as a mobile number. The phone value is null when the page sent an
        // empty phone string.
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();
    }

    //javascript函数
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        @Override
        public void onJsFunctionCalled(String tag) {
            ToastUtil.show(tag);
        }

        @JavascriptInterface
        public void getTokenAndUserAccount() {
            // userInfoStr already holds a comma-separated list of quoted arguments built in
            // onCreate, so this produces a call such as
            // transferTokenAndUserIDCallBack("acct","tok",...).
            mWebview.loadJS("transferTokenAndUserIDCallBack(" + userInfoStr + ")");
        }

        @JavascriptInterface
        public void illegalTokenAction() {
            // Only the first invalid-token report toasts and exits with ExitReason.TOKEN; later
            // reports are ignored until onCreate runs again.
            if(!isTokenExit){
                isTokenExit = true;
                ToastUtil.show("用户token验证失效，请重新登录", Toast.LENGTH_SHORT);
                LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
            }
        }

        @JavascriptInterface
        public void illegalTokenAction1() {
            ToastUtil.show("++++++++token失效++++++++++");
        }

        @JavascriptInterface
        public void backToMainPage(){
                BusinessActivity.this.finish();
        }

        @JavascriptInterface
        public void backToMainPageAction() {
            BusinessActivity.this.finish();
        }

        @JavascriptInterface
        public void setBackButtonType(String Type){
            LogUtils.info("setBackButtonType======================"+Type);
            // dispatchKeyEvent reads this value on each back press; "3" means finish, anything
            // else forwards the press to the page.
            type = Type;
        }

        @JavascriptInterface
        public void uploadPicture(String Value, String Callback){
            // The four upload and voice bridge methods share one pattern: remember the projectId
            // and the page callback, then post a code to `handler`, because this method runs on
            // the bridge thread.
            projectId = Value;
            pictureCallBack = Callback;
            try {
                Message message = new Message();
                message.what = UPLOADPICTURE;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void uploadFile(String Value, String Callback){
            projectId = Value;
            fileCallBack = Callback;
            try {
                Message message = new Message();
                message.what = UPLOADFILE;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void startVoice(String Value, String Callback){
            projectId = Value;
            voiceCallBack = Callback;
            try {
                Message message = new Message();
                message.what = STARTVOICE;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void stopVoice(String Value, String Callback){
            // This overwrites voiceCallBack, so the upload result goes to the stop callback. The
            // volume ticks keep using startVoiceCallBack, which startVoice saved.
            projectId = Value;
            voiceCallBack = Callback;
            try {
                Message message = new Message();
                message.what = STOPVOICE;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openFile(String name, String path){
            // Rejects names that resolve outside the download directory, such as "../x", before
            // any path is built from them.
            if (!isInDownloadPath(name)) {
                return;
            }
            filePath = SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH + "/" + name;
            LogUtils.info("=========openFile=========="+name+"=====url======"+path);
            // A file already downloaded under this name is opened directly. Otherwise it is
            // fetched into the download directory, and the result is posted to `mFileHandler` so
            // the viewer starts on the main thread.
            if (OpenFiles.fileIsExists(filePath)) {
                startActivity(OpenFiles.openFile(filePath));
            }else {
                OkHttpUtils.get().url(path).build().execute(new FileCallBack(SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH, name) {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mFileHandler.obtainMessage(DOWNLOADFILEERROR, "下载失败请重新尝试下载").sendToTarget();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        mFileHandler.obtainMessage(DOWNLOADFILERESULT, response.getAbsolutePath()).sendToTarget();
                    }
                });
            }
        }

        @JavascriptInterface
        public void getData(String data){
            LogUtils.info("结果==================="+data);
        }

        /**
         * 名片识别
         * H5调用：toCardOCRAction
         */

        @JavascriptInterface
        public void toCardOCRAction() {
            Intent intent = new Intent(BusinessActivity.this, BillPictureCardActivity.class);
            // Request code 73 is matched in onActivityResult, which then pushes the scanned card
            // to the page through addCard.
            startActivityForResult(intent, 73);
        }

        /**
         * 保存至通讯录
         * H5调用：saveToAddressBookAction
         */
        @JavascriptInterface
        public void saveToAddressBookAction(String name, String phone) {
            try {
                KLog.i(name);
                KLog.i(phone);
                if (name == null || name.isEmpty()) {
                    return;
                }
                if (name.isEmpty()) {
                    return;
                }
                String phoneFirst = null;
                // Keeps only the first of several comma-separated numbers; for example, "111,222"
                // saves "111". An empty phone leaves phoneFirst null, so the contact is saved with
                // a name only.
                if(!phone.isEmpty()){
                    String[] arrPhone = phone.split(",");
                    phoneFirst = arrPhone[0];
                }
                Map<String, String> contactMap = new HashMap<String, String>();
                contactMap.put("name",name);
                contactMap.put("phone",phoneFirst);
                Message message = new Message();
                message.what = ADD_CONTACT;
                message.obj = contactMap;
                // The contact inserts run from `handler` rather than on the bridge thread.
                handler.sendMessage(message);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * h5发起电话、短信
         * H5调用：handlePhoneAction
         */
        @JavascriptInterface
        public void handlePhoneAction(String Value, String tel) {
            try {
                KLog.i(Value);
                KLog.i(tel);
                if (Value == null || Value.isEmpty()) {
                    return;
                }
                if (tel == null || tel.isEmpty()) {
                    return;
                }
                // "0" opens the dialer with the number filled in, without placing the call, and
                // "1" opens an SMS composer. Any other value does nothing. The resolveActivity
                // checks skip the launch when no app can handle the intent.
                if(Value.equals("0")){//打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }else if(Value.equals("1")){//发短信
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * h5发起邮件
         * H5调用：sendEmailAction
         */
        @JavascriptInterface
        public void sendEmailAction(String email) {
            try {
                KLog.i(email);
                if (email == null || email.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // A bare "mailto:" URI limits the chooser to email apps, and the address goes in
                // EXTRA_EMAIL instead.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks that a file name stays inside the download directory. Both paths are made canonical,
     * which resolves ".." and symbolic links, and the target must start with the base path plus a
     * separator. For a base of /d/dl: "a.pdf" gives /d/dl/a.pdf and passes; "../x" gives /d/x and
     * fails; "." gives /d/dl itself, which lacks the separator, and fails. A sibling such as
     * /d/dl2 also fails. Null, empty or unresolvable names return false.
     */
    private boolean isInDownloadPath(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        try {
            File base = new File(SysCode.IFLYSSEPLATFORM_DOWNLOAD_PATH).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround2.assistActivity(this);
        mCameraHelper = CameraHelper.createHelper(this);
        // Until the page calls setBackButtonType, back finishes the activity.
        this.type = "3";
        IntentFilter inf = new IntentFilter("file.broadcast.action");
        // From Android 13 the receiver can be registered as not exported, so only broadcasts from
        // this app reach it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, inf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, inf);
        }
        isTokenExit = false;
        realm = Realm.getDefaultInstance();
        // Only the first stored UserInfo row is used. With no rows, userInfo and userInfoStr stay
        // null.
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
            // The six user fields are quoted and comma-separated, and the RyUtil value is appended
            // unquoted as the last argument for getTokenAndUserAccount.
            userInfoStr = "\"" + userInfo.getUserAccount() + "\",\"" + userInfo.getToken() + "\",\"" + userInfo.getUserName() + "\",\"" + userInfo.getUserID() + "\",\"" + userInfo.getUserOrgId() + "\",\"" + userInfo.getUserCode()+"\"," + RyUtil.getInstance().getAESCode();
        }

        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onProgressChanged(WebView view, int newProgress) {
                                            super.onProgressChanged(view, newProgress);
                                            // After each full page load, any business-card result
                                            // still pending is pushed to the page.
                                            if(newProgress==100 ){
                                                addCard();
                                            }
                                        }
                                    }
        );
        //添加接口到webView
        mWebview.addJavascriptInterface(webViewJavaScriptFunction, "iflyapp");
        String url = getIntent().getStringExtra("url");
        if (!(url.contains("http://") || url.contains("https://"))) {
            url = "file:///" + url;
        }
        mWebview.loadWebApp(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("INTENTTOUPLOADACTIVITY====================");
        // Only successful results are handled, and super.onActivityResult is reached only inside
        // this branch. Request code 3 from uploadFile has no case here; file uploads are driven by
        // broadcastReceiver instead.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoUtil.CAMERA_REQUEST:
                    try {
                        long timeStamp = System.currentTimeMillis();
                        String savePath = SysCode.IFLYSSEPLATFORM_PICTURE_PATH + "/" + timeStamp +".png";
                        // Decodes the captured image, rotates it by its stored rotation and saves
                        // it under a timestamp name. mFileHandler is passed to the helper, unlike
                        // in the gallery case, and the temporary capture folder is emptied
                        // afterwards.
                        mCameraHelper.setRegsterCacheData(PhotoUtil.Bitmap2Bytes(PhotoUtil.rotateBitmapByDegree(PhotoUtil.getImage(SysCode.capturePath), PhotoUtil.getBitmapDegree(SysCode.capturePath))), 0, this, savePath, mFileHandler);
                        PhotoUtil.deleteFolderFile(SysCode.IFLYSSEPLATFORM_TEMP_PATH, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Request code 1 comes from the gallery chooser that onItemClickListener starts.
                case 1:
                    String picPath = FileUtil.getImageAbsolutePath(this, data.getData());
                    try {
                        long timeStamp = System.currentTimeMillis();
                        String savePath = SysCode.IFLYSSEPLATFORM_PICTURE_PATH + "/" + timeStamp +".png";
                        // The gallery image is saved without a handler and then uploaded here
                        // directly as type "2" to pictureCallBack. Unlike exePhotoUpload, this
                        // path does not check that projectId is set.
                        mCameraHelper.setRegsterCacheData(PhotoUtil.Bitmap2Bytes(PhotoUtil.rotateBitmapByDegree(PhotoUtil.getImage(picPath), PhotoUtil.getBitmapDegree(picPath))), 0, this, savePath);
                        if (savePath.isEmpty()) {
                            return;
                        }
                        File compressFile = new File(savePath);
                        if (!compressFile.exists()) {
                            return;
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", userInfo.getToken());
                        params.put("user", userInfo.getUserAccount());
                        params.put("projectId", projectId);
                        params.put("type", "2");
                        PostFormBuilder postFormBuilder = OkHttpUtils.post();
                        postFormBuilder.addFile("file", compressFile.getName(), compressFile).url(SysCode.FILE_UPLOAD_URL);

                        postFormBuilder.
                                params(params).
                                build().
                                execute(new MyStringCallback(pictureCallBack));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 73: {
                    // 名片保存之后的回调
                    addCard();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first down event of a back press, so key repeats and the up event are
        // not handled twice. Outside "3" mode the event is consumed and the page decides what back
        // does. In "3" mode the activity finishes and the event still reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            try {
                if(type == null || !"3".equals(type)){
                    mWebview.loadJS("registerBackButtonCallBack()");
                    return true;
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Bound explicitly to the main looper. It turns asynchronous results into actions:
     * PHOTOMESSAGE and FILEMESSAGE carry a local path to upload, UPLOADRESULT and
     * DOWNLOADFILEERROR carry a message to toast, and DOWNLOADFILERESULT carries a downloaded file
     * path to open.
     */
    public Handler mFileHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PHOTOMESSAGE:
                    exePhotoUpload(msg.obj.toString());
                    break;
                case FILEMESSAGE:
                    exeFileUpload(msg.obj.toString());
                    break;
                case UPLOADRESULT:
                    ToastUtil.show(msg.obj.toString());
                    break;
                case DOWNLOADFILERESULT:
                    try {
                        startActivity(OpenFiles.openFile(msg.obj.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DOWNLOADFILEERROR:
                    ToastUtil.show(msg.obj.toString());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void uploadPicture() throws Exception {
        // Action sheet with "take photo" at position 0 and "choose from album" at position 1;
        // onItemClickListener handles the choice.
        alertView = new AlertView("上传头像", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, onItemClickListener);
        alertView.show();
    }

    private void uploadFile() throws Exception {
        LogUtils.info("uploadFile2706===================");
        Intent intent2 = new Intent();
        intent2.putExtra("explorer_title", getResources().getString(R.string.dialog_read_from_dir));
        // Opens the directory picker at /sdcard with request code 3. The chosen path comes back
        // through the file broadcast, not through onActivityResult.
        intent2.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
        intent2.setClass(this, ExDialog.class);
        GestureManager.getInstance().setCheckActivityResume(false);
        startActivityForResult(intent2, 3);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // Position 1 starts the system content picker for images with request code 1; position
            // 0 starts camera capture, which returns as PhotoUtil.CAMERA_REQUEST. Other positions,
            // such as cancel, do nothing.
            if (position == 1) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                photoPickerIntent.setType("image/*");
                GestureManager.getInstance().setCheckActivityResume(false);

                startActivityForResult(Intent.createChooser(photoPickerIntent, "选择图片"), 1);
            } else if (position == 0) {
                PhotoUtil.getImageFromCamera(BusinessActivity.this);
            }
        }
    };

    /**
     * Uploads a picked file as type "4" and reports to fileCallBack. It returns quietly when the
     * path is empty or the file does not exist.
     */
    private void exeFileUpload(String path) {
        LogUtils.info("exeFileUpload3138===================");
        if (path.isEmpty()) {
            return;
        }
        File compressFile = new File(path);
        if (!compressFile.exists()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.getToken());
        params.put("user", userInfo.getUserAccount());
        params.put("projectId", projectId);
        params.put("type", "4");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addFile("file", compressFile.getName(), compressFile).url(SysCode.FILE_UPLOAD_URL);

        postFormBuilder.
                params(params).
                build().
                execute(new MyStringCallback(fileCallBack));
    }
    /**
     * Uploads a saved picture as type "2" to pictureCallBack, but only when a projectId has been
     * set by a bridge call.
     */
    private void exePhotoUpload(String path) {
        LogUtils.info("exePhotoUpload3109===================");
        if (projectId == null || "".equals(projectId)) {
            return;
        }
        if (path.isEmpty()) {
            return;
        }
        File compressFile = new File(path);
        if (!compressFile.exists()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.getToken());
        params.put("user", userInfo.getUserAccount());
        params.put("projectId", projectId);
        params.put("type", "2");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addFile("file", compressFile.getName(), compressFile).url(SysCode.FILE_UPLOAD_URL);

        postFormBuilder.
                params(params).
                build().
                execute(new MyStringCallback(pictureCallBack));
    }


    /**
     * Page function that receives volume ticks during recording. It is kept apart from
     * voiceCallBack, which stopVoice overwrites.
     */
    private String startVoiceCallBack = "";

    private void startVoice(String callBack) throws Exception {
        LogUtils.info("=======startVoice=======");
        startVoiceCallBack = callBack;
        System.gc();

        // Each recording gets a fresh file named by timestamp. The directory is created if it is
        // missing and the empty file is created before encoding starts.
        voicePath = SysCode.IFLYSSEPLATFORM_VIDEO_PATH + System.currentTimeMillis() + ".aac";

        File file = new File(SysCode.IFLYSSEPLATFORM_VIDEO_PATH);
        File targetPath = new File(voicePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        targetPath.createNewFile();

        aac = new AAC(voicePath);
        aac.sampleRateInHz(16000);
        // isRecording is set before the worker starts so that ImgThread's loop is entered.
        aac.start();
        isRecording = true;
        Thread VoiceThrad = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                   mythread();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This thread only hands ImgThread to the shared pool through mythread and then ends.
        VoiceThrad.start();
    }

    // 录音期间每0.2秒向H5回传音量，超过最长时间后自动停止
    private Runnable ImgThread = new Runnable() {
        @Override
        public void run() {
            double Volume=0.0 ;
            recodeTime = 0.0f;
            // Each 200 ms tick under the limit reads the volume and calls the start callback with
            // a SUCCESS result whose data is getVoiceValue's JSON. At the limit it clears the flag
            // and stops and uploads with the fixed callback name "stopVoiceCallBack".
            while (isRecording) {
                try {
                    Thread.sleep(200);
                    if (recodeTime < MAX_TIME)
                    {
                        recodeTime += 0.2;
                        Volume = aac.getVolume();
                        voiceValue = Volume;
                        componentsResult = new ComponentsResult("SUCCESS", getVoiceValue());
                        mWebview.loadJS(startVoiceCallBack + "(" + componentsResult.getJSONString() + ")");
                    }else {
                        isRecording = false;
                        stopVoice("stopVoiceCallBack");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    void mythread(){
        CommUtils.threadPool.execute(ImgThread);
    }

    /**
     * Stops the encoder and uploads the recording as type "3" to the given callback. Clearing
     * isRecording also ends ImgThread's loop. Nothing is uploaded when no recording path is set or
     * its file is missing.
     */
    private void stopVoice(String callBack) {
        LogUtils.info("=======stopVoice=======");
        voiceCallBack = callBack;
        isRecording = false;
        aac.stop();
        if (voicePath == null || voicePath.isEmpty()) {
            return;
        }
        File compressFile = new File(voicePath);
        if (!compressFile.exists()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.getToken());
        params.put("user", userInfo.getUserAccount());
        params.put("projectId", projectId);
        params.put("type", "3");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addFile("file", compressFile.getName(), compressFile).url(SysCode.FILE_UPLOAD_URL);

        postFormBuilder.
                params(params).
                build().
                execute(new MyStringCallback(voiceCallBack));
    }

    /**
     * Maps the raw volume to one of five levels: below 30 gives "0"; 30 to below 34.3 gives "20";
     * 34.3 to below 34.6 gives "40"; 34.6 to below 40 gives "60"; 40 and above gives "80". For
     * example, 35.2 gives "60". NaN fails every comparison and gives "0". The level is returned as
     * the JSON of VoiceValueParam.
     */
    public String getVoiceValue() {
        String volume = "0";
        if (voiceValue < 30) {
            volume = "0";
        } else if (voiceValue >= 30 && voiceValue < 34.3) {
            volume = "20";
        } else if (voiceValue >= 34.3 && voiceValue < 34.6) {
            volume = "40";
        } else if (voiceValue >= 34.6 && voiceValue < 40)
            volume = "60";
        if (voiceValue >= 40) {
            volume = "80";
        }
        VoiceValueParam voiceParam = new VoiceValueParam(volume);
        Gson gson = new Gson();
        return gson.toJson(voiceParam);
    }

    /**
     * Shared response handler for every upload. It is bound to the name of the page function to
     * call back, captured when the request is sent.
     */
    public class MyStringCallback extends StringCallback {
        private String callBack;
        public MyStringCallback(String CallBack) {
            callBack = CallBack;
        }

        @Override
        public void onBefore(Request request, int id) {
            // The activity title shows loading while the request runs and is reset in onAfter.
            setTitle("loading...");
        }

        @Override
        public void onAfter(int id) {
            setTitle("Sample-okHttp");
        }

        @Override
        public void onError(Call call, final Exception e, int id) {
            ToastUtil.show("关键任务上传失败！");
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // When the server's code field is "true", the local video and picture folders are
                // emptied. The message toast and the page callback below run whatever the code is.
                if("true".equals(jsonObj.getString("code"))){
                    PhotoUtil.deleteFolderFile(SysCode.IFLYSSEPLATFORM_VIDEO_PATH, true);
                    PhotoUtil.deleteFolderFile(SysCode.IFLYSSEPLATFORM_PICTURE_PATH, true);
                }
                mFileHandler.obtainMessage(UPLOADRESULT, jsonObj.getString("msg")).sendToTarget();
                componentsResult = new ComponentsResult("SUCCESS", "");
                // The page always receives a SUCCESS result with empty data here. A response
                // without "code" or "msg" throws, which is caught, so the page is not called back
                // in that case.
                mWebview.loadJS(callBack + "(" + componentsResult.getJSONString() + ")");
                LogUtils.info("uploadMethod================完成");
                // All three callback names are cleared, not only this request's, so another upload
                // still in flight keeps only the name captured in its own callback.
                fileCallBack = "";
                pictureCallBack = "";
                voiceCallBack = "";
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    public void onDestroy() {
        try {
            // Unregistering is wrapped so that a failure here does not stop the Realm close and
            // super.onDestroy.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The sender must put the chosen file path in the "path" extra. A broadcast
                // without extras throws, which is caught, and no upload happens.
                mFileHandler.obtainMessage(FILEMESSAGE, intent.getExtras().getString("path")).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void addCard() {
        KLog.i();
        // BillPictureCardActivity.CARD_RESULT is a static shared slot. It is passed as raw
        // JavaScript to handleCardInfo and then emptied, so a result is delivered only once even
        // though both page load and request 73 call this method.
        if (mWebview != null && !TextUtils.isEmpty(BillPictureCardActivity.CARD_RESULT)) {
            try {
                KLog.i(BillPictureCardActivity.CARD_RESULT);
                mWebview.loadJS("handleCardInfo(" + BillPictureCardActivity.CARD_RESULT + ")");
                BillPictureCardActivity.CARD_RESULT = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
