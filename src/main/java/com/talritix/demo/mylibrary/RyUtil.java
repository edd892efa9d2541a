/*
 * Wraps a native library behind one eagerly created instance: the library loads when the class
 * initializes, getAESCode fetches a string from native code once and caches it, and intFromImgJNI
 * hands a bitmap to native code, returning an img_IFLY_* result code.
 */
package com.talritix.demo.mylibrary;

import android.graphics.Bitmap;

public class RyUtil {
    static {
        System.loadLibrary("libappjni");
    }

    private static final RyUtil ourInstance = new RyUtil();

    public static RyUtil getInstance() {
        return ourInstance;
    }

    private RyUtil() {
    }

    private static String AES;

    public String getAESCode() {
        // The native call runs only while the cache is null, so a null native result means the
        // next call asks native code again.
        if (AES == null) {
            AES = getJNIAESCode();
        }
        return AES;
    }

    private native String getJNIAESCode();

    public static final int TYPE_TRAIN = 0;
    public static final int TYPE_INVOICE = 1;

    /**
     * 识别结果
     */
    public static final int img_IFLY_FAILED = -1;
    public static final int img_IFLY_SUCCESS = 0;
    public static final int img_IFLY_BLUR = 1;
    public static final int img_IFLY_TDC_FALSE = 2;
    public static final int img_IFLY_NOT_TRAIN = 3;
    public static final int img_IFLY_NOT_INVOICE = 4;
    public static final int img_IFLY_ETC = 5;

    /**
     * @param bitmap 原图
     * @param type   1:发票,0:车票
     * @return 识别结果, 见 img_IFLY_* 常量
     */
    public native int intFromImgJNI(Bitmap bitmap, int type);

}
