/*
 * Draws a captcha image and remembers its text. One shared instance keeps the last code in a
 * field, so each createBitmap call replaces the code that getCode returns. The image is a fixed
 * 200x80 ARGB bitmap with a light grey background, characters in random colours and positions, and
 * five random lines.
 */
package com.iflytek.login.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：把验证码画成带干扰线的图片。createBitmap() 随机生成 4 位验证码，getCode 取回最近一次
 * 画出的验证码。
 */
public class CodeUtils {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 5;

    private static CodeUtils mCodeUtils;
    private final Random mRandom = new Random();
    private String code;

    public static CodeUtils getInstance() {
        if (mCodeUtils == null) {
            mCodeUtils = new CodeUtils();
        }
        return mCodeUtils;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        return createBitmap(sb.toString());
    }

    public Bitmap createBitmap(String code) {
        // Stored before drawing, so getCode returns whatever text was passed, including a code
        // chosen by the caller.
        this.code = code;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        // Splits the width into length+1 slots and places character i at (i+0.5) slots plus 0–9 px
        // of jitter. With 4 characters the step is 40, so x falls in 20–29, 60–69, 100–109 and
        // 140–149.
        float step = (float) WIDTH / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(mRandom.nextBoolean());
            float x = step * (i + 0.5f) + mRandom.nextInt(10);
            // The baseline is 56 plus a random 0–15 minus 8, so it lands between 48 and 63 within
            // the 80 px height; the text itself is 48 px.
            float y = HEIGHT * 0.7f + mRandom.nextInt(HEIGHT / 5) - HEIGHT / 10f;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays in 0–159, which keeps the colour darker than the 238 grey background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
