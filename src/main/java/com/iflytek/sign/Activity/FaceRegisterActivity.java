/*
 * Enrolls the signed-in user's face with a remote identity verifier and then moves on to voice
 * registration. onCreate binds the views, and myInitView loads the first stored UserInfo and makes
 * sure it has an auth id; any old face model for that user is then deleted. The front camera runs
 * through CameraView, started from onResume and surfaceCreated. A tap on the shutter goes from
 * takePicture to mCallback.onPictureTaken, where CameraHelper prepares the bytes for regsiterFace.
 * mEnrollListener handles the verifier's answer: on success it saves the photo, queues an image
 * upload and reports to the backend through sendToService, whose successful reply opens the voice
 * screen; enrollment failures re-enable the camera button for a retake.
 */
package com.iflytek.sign.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;
import com.iflytek.App;
import com.iflytek.base.Base64Utils;
import com.iflytek.base.CommHelper;
import com.iflytek.base.DeviceIdUtil;
import com.iflytek.base.LogUtils;
import com.iflytek.base.SysCode;
import com.iflytek.base.camera.CameraHelper;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.home.view.CircleImageView;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.job.UpdateImgToParkJob;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityFaceverifyBinding;
import com.iflytek.sign.util.ModeVerifyUtil;
import com.iflytek.sign.view.WriteReportWindow;
import com.iflytek.storage.disk.FileUtil;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * 功能说明：注册界面.
 */
@Route(path = "/iflyapp/FaceRegister")
public class FaceRegisterActivity extends DataBindingActivity<ActivityFaceverifyBinding,ViewDataBinding> implements SurfaceHolder.Callback,View.OnClickListener{
    private static final String TAG = FaceRegisterActivity.class.getSimpleName();

    /**
     * Created by App.initIdentityVerifier in onCreate and shared by enrollment and the delete
     * command; destroyed and nulled in onDestroy.
     */
    private IdentityVerifier mIdVerifier;
    private TextView mTitleTextView;  //标题
    private LinearLayout mLeftBtnLayout;  //左边按钮
    private LinearLayout mRightBtnLayout;  //右边按钮
    private ImageView mTopLineImg;  //顶线
    private ImageView mBottomLineImg;//底线
    private CircleImageView mUserImageView;
    private ImageView mQrLineView;   //扫线
    /**
     * Gate for takePicture so only one capture is in flight: cleared when a picture is requested,
     * set back once onPictureTaken has handed the frame to regsiterFace.
     */
    private boolean mCanTakePic = true;
    /**
     * Processed image bytes from CameraHelper; regsiterFace enrolls only when this is non-null,
     * and the success path writes these bytes to disk.
     */
    private byte[] mImageData = null;
    private Bitmap mImageBitmap = null;
    private App ap= null;
    private ImageButton mCameraButton;  //拍照按钮
    private SurfaceView mPreviewSurface;
    private CameraHelper mCameraHelper;
    private Camera mCamera;   //摄像头
    /**
     * Camera id handed to CameraHelper for camera parameters and for setRegsterCacheData.
     */
    private int mCameraId = 1;
    private CameraView mCameraView;//摄像头视图

    private LinearLayout mFaceRegisterSuccLayout;  //注册成功后的界面
    private RelativeLayout mFaceRegister;   //注册的主界面摄像头
    private UserInfo userInfo = null;
    /**
     * Built in myInitView from the account name with a .png suffix, passed to setRegsterCacheData
     * and deleted in onDestroy.
     */
    private String mHeadImagePath = "";
    private LinearLayout headBanerLayout;
    private Button mFaceAginBtn;   //Face_register_success_again Button
    private Button mFaceNextBtn;   //Face_register_success_next Button
    private TextView faceSucTextView;
    private LinearLayout faceBackLayout;
    private PromptDialog promptDialog;
    /**
     * Set true at the end of myInitView; both back buttons finish the activity only while it is
     * true.
     */
    private boolean isChanging = false;
    private Realm realm;

    /**
     * Raised by the enrollment onError; sendToService consumes it so the reply to the failure
     * report does not navigate onward.
     */
    private boolean isErrorVerify = false;

    private static String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA
    };

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_faceverify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before myInitView, which queries UserInfo through it; closed in onDestroy.
        realm = Realm.getDefaultInstance();
        ap = App.getAppContext();

        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);

        headBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);

        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mTopLineImg = (ImageView) findViewById(R.id.topLineImg);
        mBottomLineImg = (ImageView) findViewById(R.id.bottomLineImg);
        mUserImageView = (CircleImageView) findViewById(R.id.userHeadImage);

        mQrLineView = mViewBinding.captureScanLine;
        mFaceRegisterSuccLayout = (LinearLayout) findViewById(R.id.faceRegisterSuccLayout);
        mFaceRegister = mViewBinding.faceRegister;
        mFaceAginBtn = (Button) findViewById(R.id.faceRegAginBtn);
        mFaceAginBtn.setOnClickListener(this);
        mFaceNextBtn = (Button) findViewById(R.id.faceNextBtn);
        mFaceNextBtn.setOnClickListener(this);
        mCameraButton = mViewBinding.cameraButton;
        mCameraButton.setOnClickListener(this);
        faceBackLayout = (LinearLayout) findViewById(R.id.mLeftBtnView_face);
        faceBackLayout.setOnClickListener(this);
        faceSucTextView = (TextView) findViewById(R.id.face_success_text);

        mCameraView = (CameraView) findViewById(R.id.camera);

        mIdVerifier = ap.initIdentityVerifier();

        // Must follow the view lookups above, since it touches mQrLineView, the layouts and the
        // buttons; it also fills userInfo and authid, which the delete below depends on.
        myInitView();

        // getReferrer exists only from API 22, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrer = getReferrer();
            Log.i("ry",referrer.toString());
        }

        // userInfo stays null when no USERSIGNID is stored or the UserInfo table is empty; then no
        // earlier face model is deleted.
        if (userInfo != null) {
            ModeVerifyUtil.getInstance(mContext, App.getAppContext().initIdentityVerifier(), userInfo)

                    .deleteFaceMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the front-facing preview before the aspect ratio is chosen.
        openCamera();
        try{
            Set<AspectRatio> ratios = mCameraView.getSupportedAspectRatios();
            AspectRatio[] aspectRatios = ratios.toArray(new AspectRatio[ratios.size()]);
            // After sorting, the last element is the largest ratio in AspectRatio's ordering, and
            // that one is applied; an empty set makes the index -1, and the catch below then
            // leaves the default ratio in place.
            Arrays.sort(aspectRatios);
            onAspectRatioSelected(aspectRatios[aspectRatios.length - 1]);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onAspectRatioSelected(AspectRatio ratio) {

        if (mCameraView != null) {

            mCameraView.setAspectRatio(ratio);
        }

    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause so it is released whenever the activity
        // leaves the foreground.
        mCameraView.stop();
        super.onPause();
    }

    /**
     * Registered in openCamera; only onPictureTaken does real work, turning the captured JPEG into
     * enrollment data.
     */
    private CameraView.Callback mCallback = new CameraView.Callback(){

        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);

        }

        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);

            // Converts the raw bytes according to the current facing; the helper then exposes the
            // result via getImageBitmap and getImageData.
            mCameraHelper.setCacheDataNoRotate(data,mCameraView.getFacing(),FaceRegisterActivity.this);

            mImageBitmap = mCameraHelper.getImageBitmap();
            // imgData and mImageData take the same helper data: imgData feeds the Base64 upload,
            // mImageData feeds enrollment and the saved file.
            imgData = mCameraHelper.getImageData();
            mImageData = mCameraHelper.getImageData();
            LogUtils.info("byte==========="+imgData.length);
            // Enrollment is started before the preview image is shown; the camera button stays
            // disabled until a failure path enables it again.
            regsiterFace();
            mUserImageView.setImageBitmap(mImageBitmap);
            // Re-armed only after regsiterFace has consumed mImageData, so a second capture cannot
            // overwrite the data while it is being written.
            mCanTakePic = true;
        }
    };

    public void myInitView(){
        isChanging = false;
        mLeftBtnLayout.setVisibility(View.INVISIBLE);

        // Keeps X scale at 1 and grows Y from 0 to 1, so the scan line stretches out vertically,
        // restarting every 1200 ms without end.
        ScaleAnimation animation = new ScaleAnimation(
                1.0f, 1.0f, 0.0f, 1.0f
        );
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);

        animation.setInterpolator(new LinearInterpolator());

        animation.setDuration(1200);/**动画加载的时间也要设置**/
        mQrLineView.startAnimation(animation);


        mRightBtnLayout.setVisibility(View.INVISIBLE);

        mTopLineImg.setVisibility(View.GONE);
        mBottomLineImg.setVisibility(View.GONE);
        mFaceRegisterSuccLayout.setVisibility(View.GONE);
        mTitleTextView.setText(R.string.face_register);

        mFaceRegisterSuccLayout.setVisibility(View.GONE);


        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);

        // Push-buffer surfaces are what older Android versions need for a camera preview; newer
        // versions ignore this setting.
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mCameraHelper = CameraHelper.createHelper(this);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        // With this activity as the holder callback, surfaceCreated and surfaceDestroyed open and
        // close the camera along with the surface.
        mPreviewSurface.getHolder().addCallback(this);

        faceBackLayout.setVisibility(View.INVISIBLE);
        mFaceNextBtn.setText("继续");
        mLeftBtnLayout.setVisibility(View.VISIBLE);

        faceSucTextView.setText("恭喜您，您已注册面部信息！");
        isChanging = true;

        // Only the first UserInfo row is used; when the table is empty, userInfo stays null and
        // the method returns before authid is set.
        if (UserIflySetting.getInstance().getString("USERSIGNID") != null) {
            RealmResults results = realm.where(UserInfo.class).findAll();
            if(results.size()!=0){
                userInfo = (UserInfo) results.first();
            }
            if (userInfo == null) return;
            mHeadImagePath = SysCode.IFLYSSEPLATFORM_IMG_PATH + "/" + userInfo.getUserAccount() + ".png";
            authid = userInfo.getAuthID();
            // authid counts as missing when it is empty or when it is a suffix of the text "null",
            // such as "null" itself; a fresh UUID then replaces it.
            if (TextUtils.isEmpty(authid)||"null".endsWith(authid)) {
                //没有用户标识时生成新的并保存
                authid = CommHelper.getNewUUID();
                // Writes the new id into the first UserInfo row, the same row read above, so the
                // stored auth id matches the one used for enrollment.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                        userInfo.setAuthID(authid);
                    }
                });
            }
        }
    }

    private WriteReportWindow mWriteWindow;
    /**
     * Creates the progress popup once and reuses it, centred over the preview surface;
     * closeWriteWindow does nothing if the popup was never created.
     */
    private void showWriteWindow() {
        if (mWriteWindow == null)
        {
            mWriteWindow = new WriteReportWindow(this);
        }

        mWriteWindow.setTitle("正在注册，请稍候...");
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(mPreviewSurface, Gravity.CENTER, 0, 0);
    }

    private void closeWriteWindow() {
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
    }
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
    {
        @Override
        public void onShutter()
        {
        }
    };

    //先做拍照保存，然后注册，保证能够拍摄到照片，然后保存，
    private void takePicture() {
        // The button is disabled before the gate is checked, so repeated taps cannot queue more
        // captures; the picture arrives asynchronously in mCallback.onPictureTaken.
        mCameraButton.setEnabled(false);

        if (mCameraView != null && mCanTakePic) {
            mCanTakePic = false;
            mCameraView.takePicture();


        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cameraButton) {
            takePicture();

        }else if(v.getId() == R.id.faceRegAginBtn){  //重新注册按钮
            // Re-register: stop the preview, mark the pending command as a delete, ask the
            // verifier to delete the model, then restart the preview.
            closeCamera();
            // Must be set before executeModelCommand, because mModelListener checks mModelCmd to
            // decide how to read the reply.
            mModelCmd = MODEL_DEL;
            executeModelCommand("delete");
            openCamera();
        }else if(v.getId() == R.id.faceNextBtn){   //继续按钮
            // Continue goes straight to voice registration and closes this screen.
            ARouter.getInstance().build("/iflyapp/VoiceRegister").navigation();
            finish();
        }else if(v.getId() == R.id.mLeftBtnView){    //左边按钮

            if(isChanging){
                finish();
            }
        }else if(v.getId() == R.id.mLeftBtnView_face){  //左边按钮 布局

            if(isChanging){
                finish();
            }
        }
    }

    /**
     * Image bytes from the latest capture; upLoadUserImage Base64-encodes these.
     */
    byte[] imgData; //最终合成的图片数据

    private String authid; //用户标识
    /**
     * Filled by mEnrollListener.onEvent and sent as SID in the success report.
     */
    String mSid = "";//sessionID
    String mUserHeadImgPath = "";

    /**
     * Raw picture bytes stored by mPictureCallback for RegImgTask to process.
     */
    byte[] mCanTakeData = null;

    /**
     * Converts mCanTakeData off the UI thread; onPreExecute shows the progress popup first, and
     * onPostExecute enrolls the result on the UI thread.
     */
    class RegImgTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {

            // Besides returning the bytes, the helper takes mHeadImagePath, and its bitmap and
            // data are read right after.
            imgData = mCameraHelper.setRegsterCacheData(mCanTakeData,  mCameraId,FaceRegisterActivity.this,mHeadImagePath);

            mImageBitmap = mCameraHelper.getImageBitmap();
            mCanTakePic = true;
            mImageData = mCameraHelper.getImageData();

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showWriteWindow();
        }

        @Override
        protected void onPostExecute(Void result) {
            regsiterFace();
            mUserImageView.setImageBitmap(mImageBitmap);
        }
    }

    /**
     * Keeps the raw bytes and hands processing to a new RegImgTask.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            LogUtils.showLog(TAG, "onPictureTaken");

            mCanTakeData = data;

            new RegImgTask().execute();
        }
    };
    /**
     * Sets the enrollment parameters (scene ifr, sst enroll, the user's auth_id), starts a session
     * reporting to mEnrollListener, writes the whole image with an empty parameter string, then
     * stopWrite ends the input; the parameters must be in place before startWorking.
     */
    private void regsiterFace()
    {
        if(mImageData!=null){
            mIdVerifier.setParameter("params", null);
            mIdVerifier.setParameter("scenes", "ifr");
            mIdVerifier.setParameter("sst", "enroll");
            mIdVerifier.setParameter("auth_id", authid);
            mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");
            mIdVerifier.startWorking(mEnrollListener);

            StringBuffer param = new StringBuffer();

            mIdVerifier.writeData("ifr", param.toString(), mImageData, 0, mImageData.length);
            mIdVerifier.stopWrite("ifr");
        }else{
            // No image to enroll: ask for a retake and re-enable the shutter button that
            // takePicture disabled.
            showTip("请重新拍照后再进行注册");
            mCameraButton.setEnabled(true);
        }
    }



    private IdentityListener mEnrollListener = new IdentityListener()
    {
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
            // 获取会话ID
            if (20001 == eventType && obj != null)
            {
                mSid = obj.getString("session_id");
                KLog.i(mSid);
            }
        }

        @Override
        public void onResult(IdentityResult result, boolean islast)
        {
            LogUtils.showLog(TAG, result.getResultString()+"----"+result.describeContents());

            try
            {
                // The result is JSON whose ret field is 0 on success; a parse error or missing
                // field falls into the catch and is handled like a failed enrollment.
                JSONObject resultJson = new JSONObject(result.getResultString());
                int ret = resultJson.getInt("ret");
                if (ret == 0)// 成功
                {

                    // The .jpg path written below is the one passed to the upload job; it differs
                    // from mHeadImagePath (.png), which onDestroy deletes.
                    mUserHeadImgPath = SysCode.IFLYSSEPLATFORM_IMG_PATH + "/" + userInfo.getUserAccount()+".jpg";
                    Map<String, String> map = new HashMap<>();
                    map.put("Token", userInfo.getToken());
                    // Success report to the backend; the progress popup stays open until
                    // sendToService's reply closes it.
                    map.put("OpeType", "Client002");
                    map.put("UserAccount", userInfo.getUserAccount());
                    map.put("UserID", userInfo.getSignUserId());
                    map.put("AuthID", authid);
                    map.put("IMEI", DeviceIdUtil.getDeviceId(FaceRegisterActivity.this));
                    map.put("SID", mSid);
                    map.put("RegisteredType","0");
                    map.put("RegisteredResult","0");

                    //保存图片并上传
                    FileUtil.byte2File(mImageData,SysCode.IFLYSSEPLATFORM_IMG_PATH,userInfo.getUserAccount()+".jpg");
                    KLog.i();
                    UpdateImgToParkJob.startActionUpdateImg(FaceRegisterActivity.this,userInfo.getUserCode(),mUserHeadImgPath);
                    sendToService(map);

                }
                else
                {
                    closeWriteWindow();
                    showTip("注册失败，请重试");
                    mCameraButton.setEnabled(true);
                }
            }catch (Exception e){
                e.printStackTrace();
                closeWriteWindow();
                showTip("注册失败，请重试");
                mCameraButton.setEnabled(true);
            }

        }

        @Override
        public void onError(final SpeechError error) {
            KLog.i("产生错误");
            error.printStackTrace();
            // The failure report sent below also gets a success reply; this flag makes
            // sendToService swallow that reply instead of moving to voice registration.
            setErrorVerify(true);
            closeWriteWindow();

            // Known SDK error codes get fixed messages, code 10121 shows nothing, and any other
            // code shows the SDK's own description.
            if (error.getErrorCode() == 11700) {
                showTip( "图像检测失败，请重试!");

            } else if (error.getErrorCode() == 16005) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 11603) {
                showTip( "太多噪音，请找一个安静的环境重试");

            } else if (error.getErrorCode() == 11602) {
                showTip("声音太大，无法识别，请重试");

            } else if (error.getErrorCode() == 20017) {
                showTip("系统错误，请重试");

            } else if (error.getErrorCode() == 10400) {
                showTip("系统错误，请重试");

            } else if (error.getErrorCode() == 10116) {
                showTip("未找到注册数据，请先完成注册");

            } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114 || error.getErrorCode() == 10212 || error.getErrorCode() == 10205) {
                showTip("音频图片上传超时，请重试");

            } else if (error.getErrorCode() == 10121) {
                // 此错误不提示
            } else {
                showTip(error.getErrorDescription());

            }
            mCameraButton.setEnabled(true);

            // Restarts the preview so the user can retake right away.
            closeCamera();
            openCamera();
            LogUtils.saveFileLog(error.getErrorCode()+"----"+error.getErrorDescription()+"---注册失败");
            Map<String, String> map = new HashMap<>();
            // The failure report needs the user's token and account, so it is skipped when no user
            // was loaded.
            if (userInfo != null) {
                map.put("Token", userInfo.getToken());
                map.put("OpeType", "Client011");
                map.put("UserAccount", userInfo.getUserAccount());
                map.put("UserID", userInfo.getSignUserId());
                map.put("UserName", userInfo.getUserName());
                map.put("UserCode", userInfo.getUserCode());
                map.put("OrgName", userInfo.getUserDept());
                map.put("AreaCode", userInfo.getAreaCode());
                map.put("IMEI", DeviceIdUtil.getDeviceId(FaceRegisterActivity.this));
                map.put("AuthID", authid);
                map.put("FailedType", "1");
                map.put("FailedReason", error.getErrorCode()+"----"+error.getErrorDescription()+"---注册失败");

                sendToService(map);
            }
        }

    };
    ///////////////////////////////////////////////////////////////////////////
    // 模型命令：删除
    private final static int MODEL_DEL = 1;

    private int mModelCmd;

    private IdentityListener mModelListener = new IdentityListener()
    {

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle)
        {
        }
        @Override
        public void onResult(IdentityResult result, boolean islast)
        {
            // ret starts at 0 and becomes -1 if the JSON cannot be parsed, so an unreadable reply
            // counts as a failed delete.
            int ret = 0;
            LogUtils.showLog(TAG, result.getResultString());

            try
            {
                JSONObject resultJson = new JSONObject(result.getResultString());
                ret = resultJson.getInt("ret");
            }
            catch (JSONException e)
            {
                ret = -1;
                e.printStackTrace();
            }
            if (mModelCmd == MODEL_DEL)
            {
                if (ret == 0)
                {
                    showTip("删除成功");

                    // After a successful delete, the capture layout comes back and the success
                    // layout is hidden for a fresh enrollment.
                    mFaceRegister.setVisibility(View.VISIBLE);
                    mFaceRegisterSuccLayout.setVisibility(View.GONE);
                    faceBackLayout.setVisibility(View.INVISIBLE);

                }
                else
                {

                    showTip("删除失败");
                }
            }
        }

        @Override
        public void onError(final SpeechError error)
        {
            showTip(error.getErrorDescription());

        }
    };
    ///////////////////////////////////////////////////////////////////////////
    private void executeModelCommand(String command) {
        // Same scene and auth_id as enrollment, so the delete targets the model registered for
        // this user; authid must already be set by myInitView.
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");

        StringBuffer param = new StringBuffer();

        // The command string, such as "delete", picks the model operation; the reply goes to
        // mModelListener.
        mIdVerifier.execute("ifr", command, param.toString(), mModelListener);
    }

    @Override
    public void finish() {
        // Dismisses the progress popup so it does not outlive the activity window; every exit
        // through finish returns RESULT_OK.
        closeWriteWindow();
        setResult(RESULT_OK); // OK 设置Activity.finish()方法的返回码，通过返回码来识别Activity的来源。
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Realm is closed, the verifier destroyed, the bitmap recycled and the .png head image
        // deleted; the layout is then swapped for an empty one.
        realm.close();
        closeWriteWindow();


        if (mIdVerifier != null)
        {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
        if (mImageBitmap != null)
        {
            CameraHelper.recycleBitmap(mImageBitmap);
        }
        FileUtil.deleteFile(mHeadImagePath);
        setContentView(R.layout.view_null);
        LogUtils.info("FaceRegister--------onDestroy执行了");
    }

    private void showTip(final String str)
    {
        // The PromptDialog is created lazily and reused for every tip.
        getPromptDialog().showError(str);
    }

    PromptDialog getPromptDialog()
    {
        if (null == promptDialog)
        {
            promptDialog = new PromptDialog(this);
        }
        return promptDialog;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        try
        {
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is stopped whenever the preview surface goes away.
        closeCamera();
    }

    private void openCamera() {
        if (mCameraView != null) {
            mCameraView.setFacing(CameraView.FACING_FRONT);
            // Removing before adding keeps mCallback registered once, even though openCamera runs
            // from onResume, surfaceCreated and the retry paths; a duplicate would process each
            // picture twice.
            mCameraView.removeCallback(mCallback);
            mCameraView.addCallback(mCallback);
            // Front camera with autofocus off.
            mCameraView.setAutoFocus(false);
            mCameraView.start();
        }

    }

    private void closeCamera() {
        if (mCameraView != null) {
            mCameraView.stop();

        }
    }

    private void setSurfaceViewSize() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPreviewSurface.setLayoutParams(params);
    }

    private void upLoadUserImage(){
        Map<String, String> map = new HashMap<>();

        try {

            // Standard Base64, with '+' swapped for '.' and '/' for '_', so "ab+/" is sent as
            // "ab._".
            String code = Base64Utils.encode(imgData).replace('+', '.').replace('/', '_');
            map.put("Token", userInfo.getToken());
            map.put("OpeType", "Client003");
            map.put("UserAccount", userInfo.getUserAccount());
            map.put("UserID", userInfo.getSignUserId());
            map.put("IMEI", DeviceIdUtil.getDeviceId(this));
            map.put("ImgData", code);
            map.put("ImgName", userInfo.getUserAccount() + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Stream completion finishes the activity; onNext only logs or shows a toast based on the
        // reply.
        SignApiFactory.kaoqin(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("上传===============++++完成");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("上传===============++++失败" + e.toString());

            }

            @Override
            public void onNext(Map<String, Object> map) {
                LogUtils.info("上传===============++++成功" + map.toString());

                JSONObject jsonObject = new JSONObject(map);
                try {

                    // ErrorCode 10100 triggers the login-expired toast and ends handling before
                    // Success is checked.
                    if("10100".equalsIgnoreCase(jsonObject.getString("ErrorCode"))){
                        ToastUtil.show("登录已过期，请重新登录！");
                        return;
                    }

                    String isSuccess = jsonObject.getString("Success");

                    // Only a Success value equal to "true", in any case, counts as an accepted
                    // upload.
                    if (!isSuccess.equalsIgnoreCase("true")) {
                        LogUtils.saveFileLog("用户头像上传失败" + userInfo.getUserAccount());
                        LogUtils.showLog(TAG, "用户头像上传失败" + userInfo.getUserAccount());
                        return;
                    }

                    LogUtils.info("用户头像上传成功");
                    LogUtils.showLog(TAG, "用户头像上传成功" + userInfo.getUserAccount());
                    LogUtils.saveFileLog("用户头像上传成功" + userInfo.getUserAccount());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendToService(Map<String, String> map) {
        // Used for both the success report and the failure report; each reply closes the progress
        // popup.
        SignApiFactory.kaoqin(map).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onCompleted() {
                LogUtils.info("FaceRegister===============++++完成");

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info("FaceRegister===============++++失败" + e.toString());
                closeWriteWindow();
                ToastUtil.show("注册失败");

                LogUtils.saveFileLog("网络异常========"+e.getMessage());

            }

            @Override
            public void onNext(Map<String, Object> map) {
                LogUtils.info("FaceRegister===============++++成功" + map.toString());

                JSONObject jsonObject = new JSONObject(map);
                closeWriteWindow();
                try {
                    String isSuccess = jsonObject.getString("Success");
                    // A rejected reply shows the failure toast, preceded by the login-expired
                    // toast when ErrorCode is 10100, and stays on this screen.
                    if (!isSuccess.equalsIgnoreCase("true")) {
                        if("10100".equalsIgnoreCase(jsonObject.getString("ErrorCode"))){
                            ToastUtil.show("登录已过期，请重新登录！");
                        }
                        ToastUtil.show("注册失败");
                        return;
                    }

                    // Reply to a failure report: clear the flag and stay here for a retake.
                    if(isErrorVerify){
                        isErrorVerify = false;
                        return;
                    }

                    // Only an accepted success report reaches this point, opening voice
                    // registration and closing face enrollment.
                    ARouter.getInstance().build("/iflyapp/VoiceRegister").navigation();
                    finish();
                    if (isChanging) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeWriteWindow();
                    ToastUtil.show("注册失败");
                }
            }
        });
    }

    public void setErrorVerify(boolean errorVerify) {
        KLog.i(errorVerify);
        // Also logged through KLog so flag changes show up next to the enrollment error logs.
        isErrorVerify = errorVerify;
    }
}
