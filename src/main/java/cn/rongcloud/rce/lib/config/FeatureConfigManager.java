/*
 * Keeps the server's feature configuration as a process-wide singleton that the rest of the app
 * queries through typed getters. The constructor loads a cached JSON copy from the default
 * SharedPreferences. syncConfigFromServer fetches a fresh ConfigInfo, swaps it in, notifies the
 * TaskDispatcher and the caller, and then writes it back to the cache together with the whiteboard
 * base URL. init must run before getInstance, and every getter reads whatever mConfig holds at
 * that moment.
 */
package cn.rongcloud.rce.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.config.model.Group;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;
import com.socks.library.KLog;

/**
 * Function: 特性配置管理器
 */
public class FeatureConfigManager {

    public static final String TAG = FeatureConfigManager.class.getSimpleName();
    /**
     * Key under which the whole configuration is stored as Gson JSON in the default
     * SharedPreferences; loadConfig reads it back at startup.
     */
    private static final String CONFIG_SERVER_SP = "SERVER_CONFIG";
    private static final String CONFIG_SERVER_URL = "/configuration/all";
    /**
     * Key for the whiteboard base URL, which is written to the separate "RceSp" preferences file
     * rather than the default one.
     */
    private static final String CONFIG_SERVER_WHITE_BOARD_SP = "SERVER_CONFIG_WHITE_BOARD";
    private static FeatureConfigManager mInstance;
    private SharedPreferences mSharedPre;
    /**
     * Current configuration: loadConfig falls back to a new ConfigInfo, so it is non-null after
     * construction, and a successful sync replaces it as a whole.
     */
    private ConfigInfo mConfig;
    private HttpClientHelper mHttpClient;
    private TaskDispatcher dispatcher;
    private Gson mGson;
    /**
     * Set true by a usable cache or a successful sync; a failed sync never resets it.
     */
    private boolean isExistCache = false;
    private SharedPreferences preferences;

    /**
     * The cache is read synchronously here, so the getters already answer right after init, before
     * any network sync.
     */
    private FeatureConfigManager(Context appContext, HttpClientHelper client, TaskDispatcher dispatcher) {
        this.mHttpClient = client;
        this.mSharedPre = PreferenceManager.getDefaultSharedPreferences(appContext);
        mGson = new Gson();
        this.dispatcher = dispatcher;
        preferences = appContext.getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        loadConfig();
    }

    /**
     * Throws IllegalArgumentException instead of creating an instance lazily, because an instance
     * needs the context, client and dispatcher that only init receives.
     */
    public static FeatureConfigManager getInstance() {
        if (mInstance == null) {
            throw new IllegalArgumentException("Feature config manager not initial yet!");
        }
        return mInstance;
    }

    /**
     * Each call builds a new instance, replacing the previous singleton and rereading the cache.
     */
    public static void init(Context appContext, HttpClientHelper client, TaskDispatcher dispatcher) {
        mInstance = new FeatureConfigManager(appContext, client, dispatcher);
    }

    /**
     * Maps each ConfigType to one boolean in the features section, and several types share a
     * section, e.g. CONFIG_VOIP, CONFIG_AUDIO and CONFIG_VIDEO all read getVoip(). Every current
     * constant has its own case, so the false default is reached only by a constant added later.
     */
    public boolean getFeature(ConfigType type) {
        boolean result;
        switch (type) {
            case CONFIG_REDPACKET:
                result = mConfig.getFeatures().getRedPacket().getEnable();
                break;
            case CONFIG_VOIP:
                result = mConfig.getFeatures().getVoip().getEnable();
                break;
            case CONFIG_PIN:
                result = mConfig.getFeatures().getPin().getEnable();
                break;
            case CONFIG_MOMENT:
                result = mConfig.getFeatures().getMoment().isEnable();
                break;
            case CONFIG_FRIEND:
                result = mConfig.getFeatures().getFriend().getEnable();
                break;
            case CONFIG_ORG_STRUCTURE:
                result = mConfig.getFeatures().getOrganization().getEnable();
                break;
            case CONFIG_REGISTRATION:
                result = mConfig.getFeatures().getRegistration().getEnable();
                break;
            case CONFIG_VOICE_INPUT:
                result = mConfig.getFeatures().getVoiceInput().getEnable();
                break;
            case CONFIG_LOCATION:
                result = mConfig.getFeatures().getLocation().getEnable();
                break;
            case CONFIG_WORK:
                result = mConfig.getFeatures().getWork().getEnable();
                break;
            case CONFIG_EMOTICON:
                result = mConfig.getFeatures().getEmoticon().getEnable();
                break;
            case CONFIG_CONF_CALL:
                result = mConfig.getFeatures().getCall().getStaffEnable();
                break;
            case CONFIG_CONF_CALL_VISITOR_ENABLE:
                result = mConfig.getFeatures().getCall().getVisitorEnable();
                break;
            case CONFIG_SMS_ENABLE:
                result = mConfig.getFeatures().getSms().getEnable();
                break;
            case CONFIG_PRIVACY:
                // True when the mobile number may be displayed, not when a privacy option is
                // switched on.
                result = mConfig.getFeatures().getPrivacy().isDisplayMobile();
                break;
            case CONFIG_WATER_MARK_ENABLE:
                result = mConfig.getFeatures().getWaterMark().getEnable();
                break;
            case CONFIG_PUSH:
                result = mConfig.getFeatures().getPush().isEnable();
                break;
            case CONFIG_QR_CODE:
                result = mConfig.getFeatures().getQrCode().isLoginEnable();
                break;
            case CONFIG_REMOTE_CONTROL:
                result = mConfig.getFeatures().getRemoteControl().getEnable();
                break;
            case CONFIG_AUDIO:
                result = mConfig.getFeatures().getVoip().isAudioEnable();
                break;
            case CONFIG_VIDEO:
                result = mConfig.getFeatures().getVoip().isVideoEnable();
                break;
            case CONFIG_LOCK_ACCOUNT:
                // Reports whether local data is cleared on lock, not whether account locking
                // itself is enabled.
                result = mConfig.getFeatures().getLockAccount().isClearLocalDataEnable();
                break;
            default:
                result = false;
        }
        return result;
    }

    public RongIMInfo getRongIMInfo() {
        return mConfig.getFeatures().getRongIMInfo();
    }

    public MediaServer getMediaServerInfo() {
        return mConfig.getFeatures().getMediaServer();
    }

    public String getWorkUrl() {
        // A disabled work feature yields an empty string even when a URL is configured.
        return mConfig.getFeatures().getWork().getEnable() ? mConfig.getFeatures().getWork().getUrl() : "";
    }

    public String getMomentUrl() {
        return mConfig.getFeatures().getMoment().isEnable() ? mConfig.getFeatures().getMoment().getServerAddress() : "";
    }

    public String getQRCodeUrl() {
        // Only the qrCode section is null-checked; if the section exists, its share URL is
        // returned as it is.
        return mConfig.getFeatures().getQrCode() != null ? mConfig.getFeatures().getQrCode().getShareUrl() : "";
    }

    /**
     * 群审批机器人ID
     */
    public String getApprovalRobotId() {
        return mConfig.getFeatures().getGroup() != null ? mConfig.getFeatures().getGroup().getApprovalRobotId() : "";
    }

    public String getFileTransferRobotId() {
        return mConfig.getFeatures().getFileTransferHelper() != null ? mConfig.getFeatures().getFileTransferHelper().getRobotId() : "";
    }

    public boolean conferenceCallEnableAsStaff() {
        return getFeature(FeatureConfigManager.ConfigType.CONFIG_CONF_CALL);
    }

    public boolean conferenceCallEnableAsVisitor() {
        return getFeature(FeatureConfigManager.ConfigType.CONFIG_CONF_CALL_VISITOR_ENABLE);
    }

    public int getPinMaxReceiverCount() {
        if (null != mConfig.getFeatures().getPin()) {
            return mConfig.getFeatures().getPin().getMaxReceiverCount();
        }
        return 0;
    }

    /**
     * Falls back to level 0 when the password section is absent.
     */
    public int getPasswordSecurityLevel() {
        Password password = mConfig.getFeatures().getPassword();
        if (password != null) {
            return password.getDefaultPasswordSecurityLevel();
        }
        return 0;
    }

    /**
     * 获取服务端的公钥
     *
     * @return 返回公钥，默认为空
     */
    public String getPublicKey() {
        Security security = mConfig.getFeatures().getSecurity();
        return security != null ? security.getPublicKey() : "";
    }

    public boolean isExistCache() {
        return isExistCache;
    }

    /**
     * Each constant carries an integer code exposed by getValue, but getFeature switches on the
     * constant itself, not on that code.
     */
    public enum ConfigType {

        CONFIG_REDPACKET(0),

        CONFIG_VOIP(1),

        CONFIG_CONF_CALL(2), // 员工

        CONFIG_PIN(3),

        CONFIG_FRIEND(4),

        CONFIG_ORG_STRUCTURE(5),

        CONFIG_REGISTRATION(6),

        CONFIG_VOICE_INPUT(7),

        CONFIG_LOCATION(8),

        CONFIG_WORK(9),

        CONFIG_EMOTICON(10),

        CONFIG_CONF_CALL_VISITOR_ENABLE(11), // 访客

        CONFIG_SMS_ENABLE(12),

        CONFIG_PRIVACY(13),

        CONFIG_WATER_MARK_ENABLE(14),

        CONFIG_MOMENT(15), // 朋友圈

        CONFIG_PUSH(16),

        CONFIG_QR_CODE(17),

        CONFIG_REMOTE_CONTROL(18),

        CONFIG_AUDIO(19),

        CONFIG_VIDEO(20),

        CONFIG_LOCK_ACCOUNT(21); // 锁定账号

        int value;

        ConfigType(int code) {
            this.value = code;
        }

        public int getValue() {
            return value;
        }
    }

    public int getMaxGroupMemberCount() {
        Group group = mConfig.getFeatures().getGroup();
        // Returns 666 only when there is no group section; if the section exists but its
        // max_member_count key was absent, Gson leaves the int at 0.
        return group != null ? group.getMaxMember() : 666;
    }

    /**
     * Runs asynchronously through HttpClientHelper, and the in-memory config, dispatcher and cache
     * are touched only when the response body is non-null.
     */
    public void syncConfigFromServer(final Callback<ConfigInfo> callback) {
        RceLog.i(TAG, "Configuration features do the sync.");

        Log.i(TAG, "Configuration features do the sync.");
        Log.d(TAG, "CONFIG_SERVER_URL=" + CONFIG_SERVER_URL);
        mHttpClient.get(CONFIG_SERVER_URL, new HttpClientHelper.Callback<ConfigInfo>() {
            @Override
            public void onSuccess(final ConfigInfo info) {

                if (info != null) {
                    // mConfig is replaced before the dispatcher and the callback run, so both see
                    // the new values through the getters.
                    isExistCache = true;
                    mConfig = info;
                    dispatcher.refreshFeatureConfig(info);
                    if (callback != null) {
                        callback.onSuccess(info);
                    }
                    // Written after the callback, serialized back from the parsed object, so only
                    // the fields ConfigInfo maps are kept; on the next start loadConfig accepts
                    // this JSON only if it contains navi_urls.
                    String json = mGson.toJson(info);
                    mSharedPre.edit().putString(CONFIG_SERVER_SP, json).apply();

                    WhiteBoard whiteBoard = info.getFeatures().getWhiteBoard();
                    if (null != whiteBoard) {
                        // UrlHelper derives a single base URL from the server list; if a response
                        // has no whiteboard section, the previously stored value stays.
                        String baseUrl = UrlHelper.getConfigUrl(whiteBoard.getServerUrls());
                        KLog.i("whiteboard baseUrl config", baseUrl);
                        preferences.edit().putString(CONFIG_SERVER_WHITE_BOARD_SP, baseUrl).apply();
                    }
                } else {
                    KLog.i(TAG, "sync feature error, use default.");
                    KLog.e(TAG, "sync feature error, use default.");
                    // A null body counts as a failure, and isExistCache and mConfig keep their
                    // previous values.
                    if (callback != null) {
                        callback.onFail(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode rcErrorCode) {
                // The error code is dropped, so the caller always receives null, and the failure
                // is logged only when a callback was supplied.
                if (callback != null) {
                    callback.onFail(null);
                    KLog.e(TAG, "sync feature failed with errorCode:" + rcErrorCode);
                }
            }
        });
    }

    private void loadConfig() {
        // The empty-string default means no cache, and stored JSON without the navi_urls key is
        // also rejected, which falls back to a default ConfigInfo.
        String json = mSharedPre.getString(CONFIG_SERVER_SP, "");
        KLog.i(TAG, "configJson====  " + json);
        if (!TextUtils.isEmpty(json) && json.contains("navi_urls")) {
            isExistCache = true;
            mConfig = mGson.fromJson(json, ConfigInfo.class);
        } else {
            isExistCache = false;
            mConfig = new ConfigInfo();
        }
    }

}
