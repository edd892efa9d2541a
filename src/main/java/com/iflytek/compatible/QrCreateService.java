package com.iflytek.compatible;

import android.graphics.Bitmap;

/**
 * Draws a QR code of the content, with an optional logo in the middle.
 */
public interface QrCreateService {
    Bitmap createQr(String content, int width, int height, Bitmap logo);
}
