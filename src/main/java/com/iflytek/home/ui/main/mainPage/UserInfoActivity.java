/*
 * Shows the signed-in user's profile and lets the user change the avatar, phone number and
 * personal responsibility. In onCreate the first stored UserInfo row fills the static fields, and
 * two requests are sent: one fetches the avatar and one fetches the phone, supervisor and
 * responsibility. The avatar result is passed to the main thread through mHandler. Choosing an
 * avatar goes from the action sheet through TakePhoto to takeSuccess, which uploads the compressed
 * file. The phone and responsibility edits open routed screens with request codes 71 and 72, and
 * onActivityResult writes the returned text back into the same views.
 */
package com.iflytek.home.ui.main.mainPage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.base.StringUtil;
import com.iflytek.base.SysCode;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.ui.main.webview.UnifiedWebviewActivity;
import com.iflytek.home.view.CircleImageView;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;
import com.jakewharton.rxbinding.view.RxView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.functions.Action1;

public class UserInfoActivity extends TakePhotoActivity implements View.OnClickListener {

    private LinearLayout mLeftBtnLayout;
    private TextView mLeftTextView;
    private LinearLayout mRightBtnLayout;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView titleTextView;

    /**
     * Read from the Realm that onCreate opens and onDestroy closes, so its getters are used only
     * while this activity is alive; the token and account in it go with every request.
     */
    private UserInfo mUserInfo = null;

    private CircleImageView headImageView;
    private TextView userName;//姓名
    private TextView userCode;//工号
    private TextView userAccount;
    private TextView userDpt;//部门
    private TextView userLeader;//直属上级
    private LinearLayout car_info_layout;
    private View phone_number_layout;//手机号码
    private View person_responsibility_layout;//个人责任
    private TextView phone_number_text;//手机号码
    private TextView person_responsibility_text;//个人责任

    /**
     * Message codes for mHandler: DOWNLOADHEADIMG carries an avatar string in obj, or a null obj
     * when the server lists no image; DOWNLOADHEADIMGERROR makes the handler show the default
     * drawable.
     */
    private static final int DOWNLOADHEADIMG = 0X10002;
    private static final int DOWNLOADHEADIMGERROR = 0X10003;
    private AlertView alertView;
    private TakePhoto takePhoto;
    /**
     * Opened in onCreate and closed in onDestroy; takeSuccess opens and closes its own instance
     * instead of using this one.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        realm = Realm.getDefaultInstance();
        // Only the first stored UserInfo row is used; with no rows an empty UserInfo is used.
        RealmResults<UserInfo> all = realm.where(UserInfo.class).findAll();
        if(all.size()!=0){
            mUserInfo = all.first();
        } else {
            mUserInfo = new UserInfo();
        }
        mLeftBtnLayout = findViewById(R.id.mLeftBtnView);
        mLeftTextView = findViewById(R.id.mLeftTextView);
        titleTextView = findViewById(R.id.mTitleTextView);
        mRightBtnLayout = findViewById(R.id.mRightBtnView);
        car_info_layout = findViewById(R.id.car_info_layout);
        car_info_layout.setOnClickListener(this);

        headImageView = findViewById(R.id.user_headimage);
        userName = findViewById(R.id.user_name_textview);
        userCode = findViewById(R.id.user_code_textview);
        userAccount = findViewById(R.id.user_account_textview);
        userDpt = findViewById(R.id.user_dpt_textview);
        userLeader = findViewById(R.id.user_leader_textview);
        phone_number_layout = findViewById(R.id.phone_number_layout);
        person_responsibility_layout = findViewById(R.id.person_responsibility_layout);
        phone_number_text = findViewById(R.id.phone_number_text);
        person_responsibility_text = findViewById(R.id.person_responsibility_text);
        titleTextView.setText("个人信息");
        mLeftTextView.setText("");
        headImageView.setOnClickListener(this);
        mLeftBtnLayout.setOnClickListener(this);
        takePhoto = getTakePhoto();
        userName.setText(mUserInfo.getUserName());
        userCode.setText(mUserInfo.getUserCode());
        userAccount.setText(mUserInfo.getUserAccount()+"@corp.example");
        userDpt.setText(mUserInfo.getUserDept());

        // throttleFirst lets only the first tap in any one-second window through, so a double tap
        // cannot open the edit screen twice; the current text is passed in so the editor starts
        // from it.
        RxView.clicks(phone_number_layout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Request code 71 must match the check in onActivityResult, or the edited phone
                // number is never shown.
                ARouter.getInstance().build("/iflyapp/PhoneModifyActivity").withString("phone", phone_number_text.getText().toString()).navigation(UserInfoActivity.this, 71);
            }
        });
        RxView.clicks(person_responsibility_layout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Request code 72 pairs with the responsibility branch in onActivityResult.
                ARouter.getInstance().build("/iflyapp/PersonResponsibilityModifyActivity").withString("responsibility", person_responsibility_text.getText().toString()).navigation(UserInfoActivity.this, 72);
            }
        });
        // Both requests run asynchronously, so the phone, supervisor and responsibility views stay
        // empty until getUserInfo's response arrives.
        downloadHeadImg();
        getUserInfo();

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        KLog.i(result.getImage().getCompressPath());
        LogUtils.showLog("=============takeSuccess=============",result.toString());
        // Only the first picked image is used, because the gallery pick asks for one image; an
        // empty compressed path or a missing file stops the upload without any message.
        String filePath = result.getImages().get(0).getCompressPath();
        LogUtils.showLog("=============filePath=============",filePath);
        if (filePath.isEmpty()){
            return;
        }

        File file = new File(filePath);
        if (!file.exists()){
            return;
        }
        LogUtils.showLog("=============fileLength=============",file.length()/1024+"kb");
        // A separate Realm instance is opened here; the account and token are copied into the map
        // as strings before realm.close(), so the request does not read the Realm object after it
        // is closed.
        Realm realm = Realm.getDefaultInstance();

        RealmResults<UserInfo> all = realm.where(UserInfo.class).findAll();
        UserInfo user = new UserInfo();
        if(all.size()!=0){
            user = all.first();
        }
        Map<String,String> body = new HashMap<>();
        body.put("userAccount",user.getUserAccount());
        body.put("token",user.getToken());
        body.put("fileName",file.getName());
        body.put("methodCode","B100010008");
        KLog.i(body.get("fileName"));
        // The file is sent as a multipart part named selectedFile, alongside the form params; the
        // response is handled by MyStringCallback.
        OkHttpUtils.post().addFile("selectedFile", file.getName(), file)
                .url(MethodCode.UPDATEUSERIMAGE).params(body).build().execute( new MyStringCallback());
        realm.close();
    }

    /**
     * Handles the avatar upload reply: when result is true the returned content is passed to
     * setUserHeadImg, and the server message is shown as a toast in every parsed case, success or
     * not. A reply that is not valid JSON, or lacks result or message, is only logged.
     */
    public class MyStringCallback extends StringCallback{
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                KLog.i(response);
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("result")) {
                    setUserHeadImg(json.getString("content"));
                }
                ToastUtil.show(json.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the vehicle page in the web view and sends the account and token as a POST body;
        // StringUtil.removeNull is applied to both before they go into the body.
        if (id == R.id.car_info_layout) {
            //向webView赋值
            startActivity(UnifiedWebviewActivity.getPostIntent(this,"https://parking.example/vehicle-web/mobile/carManage/auth.html","userAccount="+ StringUtil.removeNull(mUserInfo.getUserAccount()) +"&token="+StringUtil.removeNull(mUserInfo.getToken())));
        } else if (id == R.id.user_headimage) {
            // The action sheet is built on the first tap and reused after that; item index 0 is
            // the take-photo entry and index 1 is the pick-from-album entry, which matches the
            // checks in onItemClickListener.
            if (alertView == null) {
                alertView = new AlertView("上传头像", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, onItemClickListener);
            }
            alertView.show();
        } else if (id == R.id.mLeftBtnView) {
            finish();
        }
    }
    /**
     * Runs before every pick or capture, so compression and the TakePhoto options are applied
     * again on each attempt; the options use the library's own gallery and image correction.
     */
    private void init() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        configCompress(takePhoto);
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // Luban compression with a limit of 720 by 1280 pixels and 1,024,000 bytes;
        // enableReserveRaw keeps the uncompressed file, and takeSuccess reads the compressed path.
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder()
                .setMaxHeight(1280)
                .setMaxWidth(720)
                .setMaxSize(1024000)
                .create());
        config.enableReserveRaw(true);
        takePhoto.onEnableCompress(config, true);
    }
    /**
     * 下载个人头像
     */
    private void downloadHeadImg() {

        Map<String,String> body = new HashMap<>();
        body.put("token",mUserInfo.getToken());
        body.put("userAccount",mUserInfo.getUserAccount());
        body.put("methodCode","B100010009");
        LogUtils.info("downloadHeadImg===============++++参数"+ body.get("methodCode"));
        // The callbacks may run off the main thread, so view updates go through mHandler instead
        // of touching headImageView here.
        ApiFactory.login(body).subscribe(new Observer<Map<String, Object>>() {

            @Override
            public void onCompleted() {
                LogUtils.info("login===============++++完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("login===============++++失败"+ e.toString());
            }

            @Override
            public void onNext(Map<String, Object> response) {
                LogUtils.info("login===============++++成功"+ response.toString());
                JSONObject json = new JSONObject(response);
                LogUtils.info("login===============++++失败"+ json.toString());
                try {
                    // Response content present but with an empty userImage array sends
                    // DOWNLOADHEADIMG with a null obj, which the handler ignores; content missing
                    // sends DOWNLOADHEADIMGERROR; any parse failure is only logged and changes no
                    // view.
                    if (json.opt("content") != null) {
                        JSONObject jsonObject = new JSONObject(json.get("content").toString());
                        JSONArray userImage = jsonObject.getJSONArray("userImage");
                        if (userImage.length() > 0) {
                            JSONObject jsObject = userImage.getJSONObject(0);
                            // Only the first entry's userImage string is used, for example a
                            // two-entry array still gives just one avatar string.
                            mHandler.obtainMessage(DOWNLOADHEADIMG, jsObject.getString("userImage")).sendToTarget();
                        } else {
                            mHandler.obtainMessage(DOWNLOADHEADIMG).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(DOWNLOADHEADIMGERROR).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Bound to the main looper so that its switch runs on the UI thread no matter which thread
     * sends the message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADHEADIMG : {
                    if (msg.obj != null) {
                        setUserHeadImg(msg.obj.toString());
                    }
                    break;
                }
                case DOWNLOADHEADIMGERROR : {
                    headImageView.setImageResource(R.drawable.user_nomal);
                    break;
                }
                default:{
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void setUserHeadImg(String url) {
    }

    /**
     * 上传头像选择框
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            if (position == 1) {
                init();
                // Resume checking is turned off before leaving for the gallery or camera; onResume
                // turns it back on, so the two calls must stay paired around each launch.
                GestureManager.getInstance().setCheckActivityResume(false);
                takePhoto.onPickMultiple(1);
            } else if (position == 0){
                init();
                // The capture file is named after the current time in milliseconds, so each photo
                // gets a new file, and missing parent directories are created first so the camera
                // has somewhere to write.
                File file = new File(SysCode.IFLYSSEPLATFORM_IMG_PATH + "/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                GestureManager.getInstance().setCheckActivityResume(false);
                takePhoto.onPickFromCapture(imageUri);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate; after this, mUserInfo must not be read.
        realm.close();
        super.onDestroy();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo()
    {
        Map<String,String> param = new HashMap<String,String>();
        param.put("userAccount", mUserInfo.getUserAccount());
        param.put("token", mUserInfo.getToken());
        param.put("emplid",mUserInfo.getUserCode());
        param.put("methodCode","B100060011");
        ApiFactory.login(param).subscribe(new Observer<Map<String, Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Map<String, Object> response) {
                KLog.i(response);

                JSONObject json = new JSONObject(response);
                try {
                    // getString returns the boolean result as text, so a JSON true compares equal
                    // to "true".
                    if("true".equals(json.getString("result")))
                    {
                        // The content field holds a JSON string that is parsed again; a missing
                        // phone, supervisorName or IfGrzz key throws JSONException, which is only
                        // logged, so the views set before that key keep their new values.
                        JSONObject obj =new JSONObject(json.getString("content"));
                        //设置手机号码
                        phone_number_text.setText(obj.getString("phone"));
                        //设置直属上级
                        userLeader.setText(obj.getString("supervisorName"));
                        //设置个人责任
                        person_responsibility_text.setText(obj.getString("IfGrzz"));


                    }else{
                        // Only a failure whose message contains "token" shows the toast and exits
                        // the login with reason TOKEN; any other failure is ignored without a
                        // message.
                        if (json.getString("message").contains("token")){

                            ToastUtil.show("用户token验证失效，请重新登录",Toast.LENGTH_SHORT);
                            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns resume checking back on after it was turned off for the camera or gallery in
        // onItemClickListener.
        GestureManager.getInstance().setCheckActivityResume(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch runs only when the edit screen returns RESULT_OK; the text it shows comes
        // from the returned Intent extra with the same key that was passed when the screen was
        // opened.
        if (requestCode == 71 && resultCode == Activity.RESULT_OK) {
            phone_number_text.setText(data.getStringExtra("phone"));
        }
        if (requestCode == 72 && resultCode == Activity.RESULT_OK) {
            person_responsibility_text.setText(data.getStringExtra("responsibility"));
        }
    }
}
