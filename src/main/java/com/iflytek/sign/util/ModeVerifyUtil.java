/*
 * Deletes a user's face or voiceprint model through the iFlytek IdentityVerifier and reacts to the
 * outcome. getInstance writes the context, verifier and user into static fields on every call and
 * returns one shared instance, so it must run before each delete and replaces what the next delete
 * uses. Each delete method records the command and model kind, clears and sets verifier
 * parameters, then calls execute with the shared listener. The listener dismisses any loading
 * dialog, reads "ret", logs, and for a plain voiceprint deletion opens the voice registration
 * route. A second delete started before the first reports back overwrites the recorded command and
 * model kind.
 */
package com.iflytek.sign.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.LogUtils;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.findpassword.SurePwdActivity;
import com.iflytek.iflyapp.dialog.Builder;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸和声纹模型删除的封装
 * */
public class ModeVerifyUtil {
    /**
     * Static, so these are shared by all callers and overwritten by every getInstance call.
     */
    private static IdentityVerifier mIdentityVerifier;
    private static Context mContext;
    private static UserInfo userInfo;
    private int mModelCmd;

    /**
     * Read by the listener to decide whether to navigate; only MODEL_VOICE leads to the
     * registration screen.
     */
    private int mModelDeleted;
    private final static int MODEL_DEL = 1;
    // 人脸
    private final static int MODEL_FACE = 1;
    // 声纹
    private final static int MODEL_VOICE = 2;
    // 声纹（ssb）
    private final static int MODEL_VOICE_COL = 3;

    // 删除声纹模型时使用的密码类型
    private int mPwdType = 3;

    /**
     * Only deleteFaceMode and deleteVoiceColMode create it, and only when the context is an
     * Activity; the listener sets it back to null either way.
     */
    private PromptDialog promptDialog;
    /**
     * The holder class is initialised on first use inside getInstance, and class initialisation
     * runs once, giving a single lazily created instance.
     */
    static class ModeVerifyHolders{
        static ModeVerifyUtil mInstance = new ModeVerifyUtil();
    }

    public static ModeVerifyUtil getInstance(Context context, IdentityVerifier identityVerifier, UserInfo userInfo) {
        mIdentityVerifier = identityVerifier;
        mContext = context;
        ModeVerifyUtil.userInfo = userInfo;
        return ModeVerifyHolders.mInstance;
    }

    private IdentityListener mModelListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult identityResult, boolean b) {
            if (promptDialog != null) {
                promptDialog.dismissImmediately();
            }
            promptDialog=null;
            KLog.i("得到删除结果");
            KLog.i(identityResult.getResultString());
            KLog.i(b);
            LogUtils.showLog("==========", "=============deleteVoiceColMode-删除模型操作");
            LogUtils.showLog("IdentityListener", identityResult.getResultString());
            // If the result string cannot be parsed or lacks "ret", the exception is printed and
            // ret stays 0, which the branch below counts as success.
            int ret = 0;
            try {
                JSONObject result = new JSONObject(identityResult.getResultString());
                ret = result.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // All three delete methods set MODEL_DEL, so this check passes for any result they
            // trigger.
            if (mModelCmd == MODEL_DEL) {
                if (ret == 0) {
                    LogUtils.saveFileLog("删除成功", "sign.log");
                    LogUtils.info("声纹模型删除成功");
                    // Face and ssb deletions only log here; a voiceprint deletion also goes to
                    // registration and closes the password confirmation screen when that is the
                    // stored context.
                    if (mModelDeleted == MODEL_VOICE) {
                        ARouter.getInstance().build("/iflyapp/VoiceRegister").navigation();
                        if (mContext instanceof SurePwdActivity) {
                            ((SurePwdActivity) mContext).finish();
                        }
                    }
                } else {
                    LogUtils.info("模型删除失败");
                    LogUtils.saveFileLog("删除失败", "sign.log");
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (promptDialog != null) {
                promptDialog.dismissImmediately();
            }
            promptDialog=null;
            KLog.i("删除产生错误");
            speechError.printStackTrace();
            // For a voiceprint deletion an error takes the same route as success, so the user
            // still reaches registration.
            if (mModelDeleted == MODEL_VOICE) {
                ARouter.getInstance().build("/iflyapp/VoiceRegister").navigation();
                if (mContext instanceof SurePwdActivity) {
                    ((SurePwdActivity) mContext).finish();
                }
            }
            LogUtils.info("deleteVoiceColMode-onError");
            LogUtils.showLog("IdentityListener", speechError.getErrorDescription());
            LogUtils.saveFileLog(speechError.getErrorDescription(), "sign.log");
        }

        // Progress events are ignored.
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * 删除人脸模型
     */
    public void deleteFaceMode() {
        if (mContext instanceof Activity) {
            promptDialog = new PromptDialog((Activity) mContext);
            promptDialog.showLoading("");
        }
        mModelCmd = MODEL_DEL;
        mModelDeleted = MODEL_FACE;
        // Passing null for "params" clears parameters left by an earlier call before the new ones
        // are set.
        mIdentityVerifier.setParameter("params", null);
        mIdentityVerifier.setParameter(SpeechConstants.REG_SCENES, "ifr");
        mIdentityVerifier.setParameter("auth_id", userInfo.getAuthID());
        StringBuffer param = new StringBuffer();
        // The face delete sends an empty parameter string.
        mIdentityVerifier.execute("ifr", "delete", param.toString(), mModelListener);
    }

    /**
     * 删除声纹模型
     */
    public void deleteVoiceMode() {
        // This deletion shows no loading dialog.
        mModelCmd = MODEL_DEL;
        mModelDeleted = MODEL_VOICE;
        mIdentityVerifier.setParameter("params", null);
        mIdentityVerifier.setParameter(SpeechConstants.REG_SCENES, "ivp");
        mIdentityVerifier.setParameter("auth_id", userInfo.getAuthID());

        StringBuffer paramBuffer = new StringBuffer();
        // With mPwdType at 3 this produces "pwdt=3,".
        paramBuffer.append(SpeechConstants.REG_PWDT + "=" + mPwdType + ",");
        mIdentityVerifier.execute("ivp", "delete", paramBuffer.toString(), mModelListener);
    }

    /**
     * 删除更高安全等级的模型（ssb）
     */
    public void deleteVoiceColMode() {
        if (mContext instanceof Activity) {
            // Same loading dialog as the face delete, but built without animation.
            promptDialog = new PromptDialog(new Builder().withAnim(false), (Activity) mContext);
            promptDialog.showLoading("");
        }
        LogUtils.info("==========================deleteVoiceColMode-ssb过程");

        mModelCmd = MODEL_DEL;
        mModelDeleted = MODEL_VOICE_COL;
        // 清空参数
        mIdentityVerifier.setParameter("params", null);

        // 模型统一操作，MSC必须传
        mIdentityVerifier.setParameter(SpeechConstants.REG_SUB, "mfv");
        // 当前场景，注册必传（仅模型操作需要传）
        mIdentityVerifier.setParameter(SpeechConstants.REG_SCENE_MODE, "gen");
        // 当前场景，注册必传
        mIdentityVerifier.setParameter(SpeechConstants.REG_SCENES, "ivp");

        // 传入开发者后台配置的协议版本，如需使用请配置
        mIdentityVerifier.setParameter(SpeechConstants.REG_PROT_VER, "50");
        mIdentityVerifier.setParameter(SpeechConstants.REG_MVER, "2.0");
        // 传入用户身份标识，注册时必传
        mIdentityVerifier.setParameter("auth_id", userInfo.getAuthID());
        // 设置服务地址
        mIdentityVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");
        LogUtils.info("==========================deleteVoiceColMode-server_url");
        StringBuffer paramBuffer = new StringBuffer();
        // ssb场景只能为ivp
        paramBuffer.append(SpeechConstants.REG_SSUB + "=" + "ivp" + ",");
        // 操作类型：删除
        paramBuffer.append(SpeechConstants.REG_SST + "=" + "delete" + ",");
        // vcm操作密码类型
        paramBuffer.append(SpeechConstants.REG_PWDT + "=" + 2 + ",");
        // 音频类型
        paramBuffer.append(SpeechConstants.REG_DTF + "=audio/L16,");
        // 音频采样率
        paramBuffer.append(SpeechConstants.REG_RATE + "=16000");
        LogUtils.info("==========================deleteVoiceColMode-dtw过程");
        // The assembled string is "ssub=ivp,sst=delete,pwdt=2,dtf=audio/L16,rate=16000". The
        // result reaches the same listener, but MODEL_VOICE_COL means no navigation follows.
        mIdentityVerifier.execute("ivp", "delete", paramBuffer.toString(), mModelListener);
    }
}
