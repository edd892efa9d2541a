/*
 * Holds the key names for verifier parameters, either passed to setParameter or built into strings
 * such as "pwdt=2,". Several prefixes reuse one key. REG_SUB, VER_SUB and SSB_SUB are all "sub",
 * and the scene and scene-mode keys likewise repeat across REG_, VER_ and SSB_, so any of them
 * sets the same parameter.
 */
package com.iflytek.sign.util;

public class SpeechConstants {
    /**
     * 音频数据格式，例如 "audio/L16"
     */
    public static final String REG_DTF = "dtf";

    /**
     * 音频编码格式
     */
    public static final String REG_AUE = "aue";

    /**
     * 业务场景，例如 "ivp" 代表声纹，"ifr" 代表人脸
     */
    public static final String REG_SCENES = "scenes";

    /**
     * 场景模式，例如 "gen"
     */
    public static final String REG_SCENE_MODE = "scene_mode";

    public static final String REG_RGN = "rgn";

    /**
     * 音频采样率
     */
    public static final String REG_RATE = "rate";

    /**
     * 密码类型
     */
    public static final String REG_PWDT = "pwdt";

    /**
     * 接口协议版本，请与开发者平台上选择维度一致
     */
    public static final String REG_PROT_VER = "prot_ver";

    /**
     * msc-plus版本，如2.0
     */
    public static final String REG_MVER = "mver";

    /**
     * 高级服务名称，例如 "mfv" 代表模型功能服务
     */
    public static final String REG_SUB = "sub";

    /**
     * 子业务名称，例如 "ivp" 代表声纹应用
     */
    public static final String REG_SSUB = "ssub";

    /**
     * 子业务操作名称，例如 "delete" 代表删除模型
     */
    public static final String REG_SST = "sst";

    /**
     * 高级服务名称
     */
    public static final String VER_SUB = "sub";

    /**
     * 业务场景
     */
    public static final String VER_SCENES = "scenes";

    /**
     * 场景模式
     */
    public static final String VER_SCENE_MODE = "scene_mode";

    /**
     * 高级服务名称
     */
    public static final String SSB_SUB = "sub";

    /**
     * 业务场景
     */
    public static final String SSB_SCENES = "scenes";

    /**
     * 场景模式
     */
    public static final String SSB_SCENE_MODE = "scene_mode";

    /**
     * VER_VCM and SSB_VCM share the value "vcm", just as the two FS_TEXT keys share "fs_text".
     */
    public static final String VER_VCM = "vcm";

    public static final String VER_FS_TEXT = "fs_text";

    public static final String SSB_VCM = "vcm";

    public static final String SSB_FS_TEXT = "fs_text";

    /**
     * The private constructor blocks instantiation, leaving only the static keys.
     */
    private SpeechConstants() {
    }
}
