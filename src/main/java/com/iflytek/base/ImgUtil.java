/*
 * Recycles a bitmap only when it is non-null and not already recycled.
 */
package com.iflytek.base;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImgUtil {

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
