/*
 * Stand-in for the biometric cloud SDK's SpeechError (com.iflytek.cloud): an error code and its
 * description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** Model not found. */
    public static final int ERROR_NO_MODEL = 10116;
    /** Nothing was written before stopWrite. */
    public static final int ERROR_NO_DATA = 10118;
    /** The model exists already. */
    public static final int ERROR_MODEL_EXISTS = 10121;
    /** A parameter is missing or wrong. */
    public static final int ERROR_INVALID_PARAM = 20012;
    /** The microphone could not be opened. */
    public static final int ERROR_AUDIO_RECORD = 20006;

    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    private static String describe(int code) {
        switch (code) {
            case ERROR_NO_MODEL:
                return "模型不存在";
            case ERROR_NO_DATA:
                return "没有检测到数据";
            case ERROR_MODEL_EXISTS:
                return "模型已存在";
            case ERROR_INVALID_PARAM:
                return "参数错误";
            case ERROR_AUDIO_RECORD:
                return "录音失败";
            default:
                return "未知错误";
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
