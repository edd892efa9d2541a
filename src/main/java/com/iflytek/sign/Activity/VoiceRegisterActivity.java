/*
 * Runs the voiceprint enrollment screen, in which the user reads a numeric passphrase aloud one
 * segment at a time. onCreate binds the views, and myInitView loads the stored user from Realm and
 * makes sure an auth id exists. After a short delay, a numeric password is downloaded into mNumPwd
 * and mNumPwdSegs. Each hold of the press-to-talk button opens an enroll session if none is open,
 * then streams PcmRecorder buffers into the verifier. Each accepted take advances to the next
 * segment until the required count is reached; the result is then reported to the sign service,
 * whose positive reply stores the auth id and shows the success layout. Errors are shown as toasts
 * and also reported to the service.
 */
package com.iflytek.sign.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.iflytek.App;
import com.iflytek.base.CommHelper;
import com.iflytek.base.DeviceIdUtil;
import com.iflytek.base.ImgUtil;
import com.iflytek.base.LogUtils;
import com.iflytek.base.PhoneUtil;
import com.iflytek.base.StringStyleUtil;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityVoiceverifyBinding;
import com.iflytek.sign.view.WriteReportWindow;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * 完成声纹识别注册
 */
@Route(path = "/iflyapp/VoiceRegister")
public class VoiceRegisterActivity extends DataBindingActivity<ActivityVoiceverifyBinding, ViewDataBinding> implements View.OnClickListener {
    private static final String TAG = VoiceRegisterActivity.class.getSimpleName();
    private LinearLayout mLeftBtnLayout;
    private ImageView mLeftImageView;
    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private LinearLayout mRightBtnLayout;
    private ImageView mRightImageView;
    private TextView mRegisterCountTextView;
    private LinearLayout mHintTextView;
    private LinearLayout mHintTextLayout;
    private TextView mRegisterHintTextView;
    private TextView mRegisterVoicePwdTextView;
    private LinearLayout mRegisterVoiceLayout;
    private ImageView mVoiceRegBg;
    private TextView mVoiceRegTextView;
    private ImageButton mPressToTalkButton;
    private ImageView mVoiceImageView;
    private LinearLayout mRegisterVoiceSuccLayout;
    /**
     * Voiceprint id sent as auth_id to the verifier and as AuthID to the service. It is filled in
     * myInitView from the stored user, or with a new UUID, and stays null when no user is stored.
     */
    private String authid;
    /**
     * 密码类型
     */
    private int mPwdType = PWD_TYPE_NUM;
    /**
     * 注册次数
     */
    private int registerCount = 3;
    /**
     * At most one progress popup exists at a time, because showWriteWindow dismisses the previous
     * one before creating a new one.
     */
    private WriteReportWindow mWriteWindow;

    private static final int MODEL_QUE = 0;
    private static final int MODEL_DEL = 1;
    /**
     * Read by mModelListener to choose between the query messages and the delete messages.
     */
    private int mModelCmd;
    private Realm realm;

    private static final int SST_ENROLL = 0;
    private static final int SST_VERIFY = 1;
    /**
     * Chooses both the session the touch handler starts and the parameter string onRecordBuffer
     * attaches to the audio; it starts in enroll mode.
     */
    private int mSST = SST_ENROLL;

    private static String[] REQUIRED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /**
     * Hyphen-joined password from the download; for example, an array of three entries a, b and c
     * becomes "a-b-c". It is set to null while a download is pending or when the reply lacks the
     * password.
     */
    private String mNumPwd = "";
    /**
     * Segments of mNumPwd shown one per take, indexed by the number of successful takes so far.
     * While this is null, pressing the button triggers a download instead of recording.
     */
    private String[] mNumPwdSegs;
    private String mVerifyNumPwd = "";
    /**
     * Gates recorder creation on touch down; it is set together with isStartWork when a session
     * opens.
     */
    private boolean mCanStartRecord = false;
    /**
     * True while a verifier session is open, so further presses record into the same session
     * instead of starting a new one.
     */
    private boolean isStartWork = false;
    //注册密码类型--数字密码位
    private static final int PWD_TYPE_NUM = 3;
    /**
     * Sample rate in Hz passed to each PcmRecorder.
     */
    private final int SAMPLE_RATE = 16000;
    private IdentityVerifier mIdVerifier;
    private PcmRecorder mPcmRecorder;
    private App iFlyApp = null;
    private TextView voiceTipTextView;
    private UserInfo userInfo = null;
    /**
     * Set to true by myInitView. The finish buttons only close the screen when it is true, and
     * registerVoiceSucc only shows the congratulation text when it is true.
     */
    private boolean isResetting = false;

    /**
     * Recycled through ImgUtil in onDestroy.
     */
    private Bitmap mFailBitMap = null;
    private Bitmap mTempBitmap = null;

    /********************回调监听器***************************/
    //下载密码回调监听器
    private IdentityListener mDownloadPwdListener = new IdentityListener() {
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }

        @Override
        public void onResult(IdentityResult identityResult, boolean b) {
            LogUtils.showLog(TAG, identityResult.getResultString());
            // Closes the progress popup and re-enables the button that downloadPwd disabled.
            closeWriteWindow();
            mPressToTalkButton.setClickable(true);
            switch (mPwdType) {
                case PWD_TYPE_NUM:
                    StringBuffer numberString = new StringBuffer();
                    try {
                        JSONObject result = new JSONObject(identityResult.getResultString());
                        // When the reply has no password, mNumPwd is cleared and mNumPwdSegs keeps
                        // its old value, so the next touch down downloads again if it is still
                        // null.
                        if (!result.has("num_pwd")) {
                            mNumPwd = null;
                            return;
                        }
                        JSONArray pwdArray = result.optJSONArray("num_pwd");
                        // Joins the array entries with hyphens, so that split("-") below recovers
                        // one segment per entry.
                        numberString.append(pwdArray.get(0));
                        for (int i = 1; i < pwdArray.length(); i++) {
                            numberString.append("-" + pwdArray.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Resets the remaining-takes counter to three for the new password.
                    mRegisterCountTextView.setText("3");
                    mNumPwd = numberString.toString();
                    mNumPwdSegs = mNumPwd.split("-");
                    // Only the first segment is shown now; mEnrollListener shows the following
                    // ones as takes succeed.
                    mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[0]));
                    break;
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            closeWriteWindow();
            mPressToTalkButton.setClickable(true);
            // The button is re-enabled here too, so the user can press again to retry the
            // download.
            mRegisterHintTextView.setText("注册密码下载失败！");
        }
    };

    //注册回调监听器
    String sid = "";
    private IdentityListener mEnrollListener = new IdentityListener() {
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 20001：会话 ID 事件
            if (eventType == 20001 && obj != null) {
                sid = obj.getString("session_id");
            }
            // 10012：音量事件，按音量切换图标
            if (10012 == eventType) {
                // Maps the volume to nine icons in steps of three; for example, arg1 = 7 is below
                // 9 but not below 6, so voice_3 is shown. Values of 27 or more leave the icon
                // unchanged.
                if (arg1 < 3) {
                    mVoiceImageView.setImageResource(R.drawable.voice_1);
                } else if (arg1 < 6) {
                    mVoiceImageView.setImageResource(R.drawable.voice_2);
                } else if (arg1 < 9) {
                    mVoiceImageView.setImageResource(R.drawable.voice_3);
                } else if (arg1 < 12) {
                    mVoiceImageView.setImageResource(R.drawable.voice_4);
                } else if (arg1 < 15) {
                    mVoiceImageView.setImageResource(R.drawable.voice_5);
                } else if (arg1 < 18) {
                    mVoiceImageView.setImageResource(R.drawable.voice_6);
                } else if (arg1 < 21) {
                    mVoiceImageView.setImageResource(R.drawable.voice_7);
                } else if (arg1 < 24) {
                    mVoiceImageView.setImageResource(R.drawable.voice_8);
                } else if (arg1 < 27) {
                    mVoiceImageView.setImageResource(R.drawable.voice_9);
                }
            }
        }

        @Override
        public void onResult(IdentityResult identityResult, boolean islast) {
            LogUtils.showLog(TAG, identityResult.getResultString());
            closeWriteWindow();
            try {
                JSONObject jsonResult = new JSONObject(identityResult.getResultString());
                System.out.println("声纹注册监听器================" + jsonResult.toString());
                LogUtils.info("声纹监听器的jsonResult的值----------------" + jsonResult.toString());
                // A ret of 0 means the take was accepted. Any other value is shown as a toast,
                // using the description SpeechError gives for that code.
                int ret = jsonResult.getInt("ret");
                if (ret == 0) {
                    jsonResult.optInt("err", 0);
                    // suc is the count of successful takes and rgn is the count required; both
                    // arrive as strings and are parsed here.
                    int suc = Integer.parseInt(jsonResult.optString("suc"));
                    LogUtils.info("声纹数字注册的suc的值----------------" + suc);
                    int rgn = Integer.parseInt(jsonResult.optString("rgn"));
                    LogUtils.info("声纹数字注册的rgn的值----------------" + rgn);
                    // Remaining takes shown as rgn minus suc, with zero shown as 1. For example,
                    // rgn 3 and suc 2 show 1, and rgn 3 and suc 3 also show 1.
                    int remainCount = rgn - suc;
                    remainCount = remainCount == 0 ? 1 : remainCount;
                    mRegisterCountTextView.setText("" + remainCount);
                    if (suc == rgn) {
                        mCanStartRecord = false;
                        isStartWork = false;
                        // Enrollment is complete: both flags are cleared and recording stops, so a
                        // later press would open a fresh session.
                        mPcmRecorder.stopRecord(true);

                        // Reports the finished enrollment with OpeType Client002 and the captured
                        // SID. sendToService handles the reply and shows success only when the
                        // service confirms.
                        Map<String, String> params = new HashMap<>();
                        params.put("Token", userInfo.getToken());
                        params.put("OpeType", "Client002");
                        params.put("UserAccount", userInfo.getUserAccount());
                        params.put("UserID", userInfo.getSignUserId());
                        params.put("AuthID", authid);
                        params.put("IMEI", PhoneUtil.getPhoneImei(VoiceRegisterActivity.this));
                        params.put("SID", sid);
                        params.put("RegisteredType", "1");
                        params.put("RegisteredResult", "0");
                        sendToService(params);

                    } else {
                        // Recomputes the remaining takes as 3 minus suc and overwrites the value
                        // set above; for example, suc 1 gives 2.
                        registerCount = 4 - suc - 1;
                        mRegisterCountTextView.setText(registerCount + "");
                        // Shows the segment at index suc, which is the next one to read; after the
                        // first success (suc 1), the second segment is shown.
                        mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[suc - 1 + 1]));
                    }
                } else {
                    SpeechError error = new SpeechError(ret);
                    showTip(error.getErrorDescription());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Clearing the flag makes the next press open a new enroll session.
            isStartWork = false;
            System.out.println("生纹验证错误码============" + error.getErrorCode());
            // 10121：模型已存在，视为注册成功
            if (10121 == error.getErrorCode()) {
                registerVoiceSucc();
                return;
            }

            // Known codes map to fixed messages, and any unmatched code falls through to the SDK's
            // own description.
            if (11606 == error.getErrorCode()) {
                showTip("检测到的音频不完整，请重试!");
            } else if (10118 == error.getErrorCode()) {
                showTip("您好像没有说话哦!");
            } else if (11607 == error.getErrorCode()) {
                showTip("音频内容与给定文本不一致!");
            } else if (11700 == error.getErrorCode()) {
                showTip("图像检测失败，请重试!");
            } else if (16005 == error.getErrorCode()) {
                showTip("系统错误，请重试!");
            } else if (11603 == error.getErrorCode()) {
                showTip("太多噪音，请找一个安静的环境重试!");
            } else if (11602 == error.getErrorCode()) {
                showTip("声音太大，无法识别，请重试!");
            } else if (20017 == error.getErrorCode()) {
                showTip("系统错误，请重试!");
            } else if (10400 == error.getErrorCode()) {
                showTip("系统错误，请重试!");
            } else if (10116 == error.getErrorCode()) {
                showTip("未找到注册数据，请先完成注册!");
            } else if (20002 == error.getErrorCode() || 10114 == error.getErrorCode() || 10212 == error.getErrorCode() || 10205 == error.getErrorCode()) {
                showTip("音频上传超时，请重试!");
            } else if (11601 == error.getErrorCode()) {
                // This code produces no toast; the counter returns to three and the first segment
                // is shown again, so enrollment restarts from the beginning.
                mRegisterCountTextView.setText("3");
                mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(mNumPwdSegs[0] + ""));
            } else if (11603 == error.getErrorCode()) {
                showTip("音频信噪比过低请重试!");
            } else {
                showTip(error.getErrorDescription());
            }
            // Every error except the one handled above reaches this point. It is reported as a
            // failure (OpeType Client011, FailedType 2), but only when a stored user was loaded.
            Map<String, String> mapParams = new HashMap<>();
            if (userInfo != null) {
                mapParams.put("Token", userInfo.getToken());
                mapParams.put("OpeType", "Client011");
                mapParams.put("UserAccount", userInfo.getUserAccount());
                mapParams.put("UserID", userInfo.getSignUserId());
                mapParams.put("UserName", userInfo.getUserName());
                mapParams.put("UserCode", userInfo.getUserCode());
                mapParams.put("OrgName", userInfo.getUserDept());
                mapParams.put("AreaCode", userInfo.getAreaCode());
                mapParams.put("IMEI", DeviceIdUtil.getDeviceId(VoiceRegisterActivity.this));
                mapParams.put("AuthID", authid);
                mapParams.put("FailedType", "2");
                mapParams.put("FailedReason", error.getErrorCode() + "----" + error.getErrorDescription() + "---注册失败");
                sendToService(mapParams);
            }
        }
    };

    //验证回调监听器
    private IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }

        @Override
        public void onResult(IdentityResult identityResult, boolean b) {
            // Handles the single verification result started by vocalVerify.
            LogUtils.showLog(TAG, "verify:" + identityResult.getResultString());
            try {
                JSONObject result = new JSONObject(identityResult.getResultString());
                // The decision is read from task_result.result[0].decision, and "accepted" in any
                // letter case counts as a pass.
                JSONArray resultArray = result.getJSONObject("task_result").getJSONArray("result");
                String res = resultArray.getJSONObject(0).getString("decision");
                if ("accepted".equalsIgnoreCase(res)) {
                    mRegisterHintTextView.setText("验证通过");
                } else {
                    mRegisterHintTextView.setText("验证失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared whether or not the reply parsed, so the next press opens a new session.
            isStartWork = false;
        }

        @Override
        public void onError(SpeechError speechError) {
            showTip(speechError.getErrorDescription());
            isStartWork = false;
            // Both flags are cleared, so the next press opens a new verify session and records
            // again.
            mCanStartRecord = false;
        }
    };

    //模型操作回调监听器
    private IdentityListener mModelListener = new IdentityListener() {
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }

        @Override
        public void onResult(IdentityResult identityResult, boolean isLast) {
            LogUtils.showLog(TAG, "model operation:" + identityResult.getResultString());
            closeWriteWindow();
            boolean result = false;
            try {
                JSONObject operationResult = new JSONObject(identityResult.getResultString());
                // result stays false when the reply is not valid JSON or lacks the boolean.
                result = operationResult.getBoolean("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (mModelCmd) {
                case MODEL_QUE:
                    // A successful query means a model already exists for this auth id, so the
                    // screen switches straight to the success state.
                    if (result) {
                        showTip("模型存在");
                        registerVoiceSucc();
                    } else {
                        showTip("模型不存在");
                    }
                    break;
                case MODEL_DEL:
                    if (result) {
                        showTip("模型已删除");
                    } else {
                        showTip("模型删除失败");
                    }
                    break;
            }
        }

        @Override
        public void onError(SpeechError error) {
            closeWriteWindow();
            showTip(error.getErrorDescription());
        }
    };

    /**
     * Streams microphone audio into whichever verifier session mSST selects.
     */
    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

        @Override
        public void onRecordStarted(boolean success) {
        }

        @Override
        public void onRecordReleased() {
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onRecordBuffer(byte[] data, int offset, int length) {
            // Every buffer carries its own parameter string. Enroll buffers also send rgn=3 and
            // the downloaded password, while verify buffers send mVerifyNumPwd.
            StringBuffer buffer = new StringBuffer();
            switch (mSST) {
                case SST_ENROLL:
                    buffer.append("rgn=" + 3 + ",");
                    buffer.append("ptxt=" + mNumPwd + ",");
                    buffer.append("pwdt=" + mPwdType + ",");
                    // Data is written from index 0 for length bytes.
                    mIdVerifier.writeData("ivp", buffer.toString(), data, 0, length);
                    break;
                case SST_VERIFY:
                    buffer.append("ptxt=" + mVerifyNumPwd + ",");
                    buffer.append("pwdt=" + mPwdType + ",");
                    mIdVerifier.writeData("ivp", buffer.toString(), data, 0, length);
                    break;
            }
        }
    };

    //按住说话触摸监听器
    private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // On touch down the text is enlarged and the volume icon is shown; on touch up both
            // are restored.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mRegisterVoicePwdTextView.setTextSize(45);
                    mVoiceImageView.setVisibility(View.VISIBLE);
                    voiceTipTextView.setText("读完请松开");
                    mHintTextLayout.setVisibility(View.INVISIBLE);
                    mRegisterHintTextView.setVisibility(View.INVISIBLE);
                    // A session is opened only when none is running; presses during an open enroll
                    // session skip this and record into that session.
                    if (!isStartWork) {
                        switch (mSST) {
                            case SST_ENROLL:
                                // Without a password there is nothing to read, so a download is
                                // started and the touch returns before any session or recording
                                // starts.
                                if (null == mNumPwdSegs) {
                                    downloadPwd();
                                    LogUtils.info("下载密码运行~~~~~~~~~~~");
                                    return false;
                                } else {
                                    vocalEnroll();
                                }
                                break;
                            case SST_VERIFY:
                                LogUtils.info("声纹验证~~~~~~~~~~~");
                                vocalVerify();
                                break;
                            default:
                                showTip("请先选择相应业务！");
                                return false;
                        }
                        // These flags are set only after a session was started, which lets the
                        // recorder block below run.
                        isStartWork = true;
                        mCanStartRecord = true;
                    }

                    if (mCanStartRecord) {
                        try {
                            // A new recorder is created on each press at SAMPLE_RATE, with the
                            // second argument passed to the SDK as given.
                            mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                            mPcmRecorder.startRecording(mPcmRecordListener);
                        } catch (SpeechError error) {
                            error.printStackTrace();
                        }
                    }
                    break;
                // On release, the UI is restored, the audio for this take is closed with
                // stopWrite, and then the recorder stops.
                case MotionEvent.ACTION_UP:
                    mHintTextView.setVisibility(View.VISIBLE);
                    voiceTipTextView.setText("请按住说话");
                    mRegisterVoicePwdTextView.setTextSize(37);
                    mVoiceImageView.setVisibility(View.GONE);
                    mHintTextLayout.setVisibility(View.VISIBLE);
                    mRegisterHintTextView.setVisibility(View.VISIBLE);
                    view.performClick();
                    mIdVerifier.stopWrite("ivp");
                    if (mPcmRecorder != null) {
                        mPcmRecorder.stopRecord(true);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed by this listener.
            return false;
        }
    };
    private TextView mRegistVoiceNextBtn;

    /**
     * Switches to the success layout by hiding the recording layout. It is reached from a server
     * confirmation, from the model-exists error, or from a positive model query.
     */
    private void registerVoiceSucc() {
        mRegisterHintTextView.setText("您已注册过声纹了");
        mRegisterVoiceSuccLayout.setVisibility(View.VISIBLE);
        if (isResetting) {
            mVoiceRegTextView.setText("恭喜你！声纹采集通过！");
        }
        mRegisterVoiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Realm instance opened here is used by myInitView and sendToService, and is closed in
        // onDestroy.
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // The verifier comes from the application object and is destroyed in onDestroy.
        mIdVerifier = (iFlyApp = App.getAppContext()).initIdentityVerifier();
        mLeftBtnLayout = findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftImageView = findViewById(R.id.mLeftImageView);
        mLeftTextView = findViewById(R.id.mLeftTextView);
        mTitleTextView = findViewById(R.id.mTitleTextView);
        mRightBtnLayout = findViewById(R.id.mRightBtnView);
        mRightImageView = findViewById(R.id.mRightImageView);
        mRegisterCountTextView = mViewBinding.registerCountTextView;
        mHintTextView = mViewBinding.hintTextView;
        mHintTextLayout = mViewBinding.hintTextLayout;
        mRegisterHintTextView = mViewBinding.registerHintTextView;
        mRegisterVoicePwdTextView = mViewBinding.vocalEdtResult;
        mRegisterVoiceLayout = mViewBinding.registerVoiceLayout;
        mVoiceRegBg = mViewBinding.voiceRegBg;
        mPressToTalkButton = mViewBinding.btnVocalPressToTalk;
        mVoiceImageView = mViewBinding.voiceImg;
        mRegistVoiceNextBtn = (TextView) findViewById(R.id.registVoiceNextBtn);
        mRegisterVoiceSuccLayout = findViewById(R.id.registerVoiceSuccLayout);
        mVoiceRegTextView = findViewById(R.id.voiceRegTextView);
        mRegistVoiceNextBtn.setOnClickListener(this);
        voiceTipTextView = mViewBinding.voiceTipText;
        myInitView();
        // After 600 ms, downloads a password unless one exists or the verifier is gone; the touch
        // handler also downloads if the password is still missing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == mNumPwdSegs && null != mIdVerifier) {
                    downloadPwd();
                }
            }
        }, 600);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voiceverify;
    }

    /**
     * Sets up the title bar and counter, installs the press-to-talk listener, and then loads the
     * stored user. It must run after the view fields are bound in onCreate.
     */
    public void myInitView() {
        mLeftTextView.setTextColor(0xFF666666);
        isResetting = false;
        mLeftBtnLayout.setVisibility(View.INVISIBLE);
        //按住说话监听录音回调
        mPressToTalkButton.setOnTouchListener(mPressTouchListener);
        mRightBtnLayout.setVisibility(View.INVISIBLE);
        mTitleTextView.setText("声纹采集");
        mRegisterCountTextView.setText("3");
        mRegistVoiceNextBtn.setText("完成");
        mLeftBtnLayout.setVisibility(View.VISIBLE);
        isResetting = true;

        // Only runs when a sign user id is stored. The first Realm UserInfo is used; if there is
        // none, userInfo and authid stay null.
        if (UserIflySetting.getInstance().getString("USERSIGNID") != null) {
            RealmResults<UserInfo> userList = realm.where(UserInfo.class).findAll();
            if (userList.size() != 0) {
                userInfo = userList.first();
            } else {
                return;
            }
            authid = userInfo.getAuthID();
            // A blank auth id is replaced by a new UUID, which is saved both in the settings and
            // on the first stored UserInfo inside a Realm transaction.
            if (TextUtils.isEmpty(authid) || "null".endsWith(authid)) {
                authid = CommHelper.getNewUUID();
                UserIflySetting.getInstance().setSetting("AUTHID", authid);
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


    /**
     * 窗口提示
     *
     * @param message
     */
    private void showWriteWindow(String message) {
        // The previous popup is dismissed first so that windows never stack.
        closeWriteWindow();
        mWriteWindow = new WriteReportWindow(this);
        mWriteWindow.setTitle(message);
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(mRegisterVoicePwdTextView, Gravity.CENTER, 0, 0);
    }

    private void closeWriteWindow() {
        if (null != mWriteWindow) {
            mWriteWindow.dismiss();
        }
    }

    /**
     * 下载密码
     */
    private void downloadPwd() {
        // Cancels any running session, clears the old password, and disables the button until
        // mDownloadPwdListener re-enables it.
        mIdVerifier.cancel();
        mNumPwd = null;
        mPressToTalkButton.setClickable(false);
        //清空参数
        mIdVerifier.setParameter("params", null);
        //设置业务类型为声纹密码
        mIdVerifier.setParameter("scenes", "ivp");
        //对于某些耗时的操作，需要显示一个写入窗口
        showWriteWindow("正在下载密码...");
        // Password-type parameters for the download request.
        StringBuffer params = new StringBuffer();
        params.append("pwdt=" + mPwdType + ",");
        params.append("pwdt=" + mPwdType + "," + "rgn = 3");
        // The reply arrives in mDownloadPwdListener, which fills mNumPwd and mNumPwdSegs.
        mIdVerifier.execute("ivp", "download", params.toString(), mDownloadPwdListener);
    }

    /**
     * 声纹注册
     */
    private void vocalEnroll() {
        // Shows the first segment again, because a new session starts counting takes from zero.
        mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(mNumPwdSegs[0] + ""));
        //清除数据
        mIdVerifier.setParameter("params", null);
        //设置业务类型为声纹密码
        mIdVerifier.setParameter("scenes", "ivp");
        //设置声纹密码模式为注册
        mIdVerifier.setParameter("sst", "enroll");
        //设置注册ID,注意需要与验证时的ID一致
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");
        // Results arrive in mEnrollListener; the audio itself is supplied by onRecordBuffer
        // through writeData.
        mIdVerifier.startWorking(mEnrollListener);
    }

    /**
     * 声纹验证
     */
    private void vocalVerify() {
        //清空参数
        mIdVerifier.setParameter("params", null);
        //设置业务类型为声纹密码
        mIdVerifier.setParameter("scenes", "ivp");
        //设置声纹验证模式为验证
        mIdVerifier.setParameter("sst", "verify");
        //设置验证模式
        mIdVerifier.setParameter("vcm", "sin");
        //设置注册ID,注意需要与注册时的ID一致
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");
        LogUtils.info("声纹验证参数-startWorking~~~~~~~~~~~");
        // Results arrive in mVerifyListener.
        mIdVerifier.startWorking(mVerifyListener);
    }

    /**
     * 取消当前操作
     */
    private void cancelOperation() {
        // Clears the work flag, cancels the verifier session and stops any recorder.
        isStartWork = false;
        mIdVerifier.cancel();
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
    }

    /**
     * 查询或删除模型
     */
    private void executeModelCommand(String command) {
        // The progress popup is only shown for query and delete; any other command string runs
        // without one.
        if ("query".equals(command)) {
            showWriteWindow("查询中...");
        } else if ("delete".equals(command)) {
            showWriteWindow("删除中...");
        }
        //清除参数
        mIdVerifier.setParameter("params", null);
        //设置业务类型为声纹密码
        mIdVerifier.setParameter("scenes", "ivp");
        //设置 auth_id
        mIdVerifier.setParameter("auth_id", authid);
        StringBuffer params = new StringBuffer();
        params.append("pwdt=" + mPwdType + ",");
        LogUtils.info("executedModelCommand~~~~~~~~~~~");
        // The reply arrives in mModelListener, which closes the popup.
        mIdVerifier.execute("ivp", command, params.toString(), mModelListener);

    }

    @Override
    public void finish() {
        // Every way of leaving the screen, including the back button, reports RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any ongoing recording when the screen leaves the foreground.
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away. Realm is closed and the verifier is
        // destroyed and set to null, so the delayed download in onCreate sees null and does
        // nothing.
        closeWriteWindow();
        super.onDestroy();
        realm.close();
        if (null != mIdVerifier) {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
        // Both bitmaps are recycled before the content view is replaced with view_null.
        ImgUtil.recycleBitmap(mTempBitmap);
        ImgUtil.recycleBitmap(mFailBitMap);
        setContentView(R.layout.view_null);
    }

    private void showTip(final String str) {
        // All user messages in this screen go through this short toast.
        ToastUtil.show(str, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        // Both the finish button and the left header button close the screen only when isResetting
        // is true.
        int id = v.getId();
        if (id == R.id.registVoiceNextBtn) {
            if (isResetting) {
                finish();
            }
        } else if (id == R.id.mLeftBtnView) {
            if (isResetting) {
                finish();
            }
        }
    }


    /**
     * Posts the parameter map to the sign service. Transport errors are only logged.
     */
    private void sendToService(Map<String, String> mapParams) {
        SignApiFactory.kaoqin(mapParams)
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.info("login===============++++完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("login===============++++失败" + e.toString());
                    }

                    @Override
                    public void onNext(Map<String, Object> resultMap) {
                        LogUtils.info("login===============++++成功" + resultMap.toString());
                        // The reply map is converted to JSON so that Success and ErrorCode can be
                        // read as strings.
                        JSONObject jsonObj = new JSONObject(resultMap);
                        try {
                            String Success = jsonObj.getString("Success");
                            // A Success of "true" stores the auth id on the first UserInfo, shows
                            // the success layout, and disables the button so no further takes
                            // start.
                            if (Success.equalsIgnoreCase("true")) {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                                        userInfo.setAuthID(authid);
                                    }
                                });
                                registerVoiceSucc();
                                mPressToTalkButton.setClickable(false);
                            } else {
                                // ErrorCode 10100 shows an expired-login message and exits with
                                // the TOKEN reason; in every unsuccessful case, a
                                // registration-failed toast is shown as well.
                                String strCode = jsonObj.getString("ErrorCode");
                                if ("10100".equalsIgnoreCase(strCode)) {
                                    showTip("登录已过期，请重新登录！");
                                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                }
                                showTip("注册失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }
}
