/*
 * Countdown for a resend button. On each tick it shows the seconds left and blocks clicks, and
 * when the time runs out it restores a clickable "重新发送验证码" in blue.
 */
package com.iflytek.findpassword;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {


    private TextView mTextView;

    /**
     *
     * @param textview      传入的TextView
     * @param millisInFuture    时间
     * @param countDownInterval     倒计时间隔
     */
    public CountDownTimerUtils(TextView textview, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textview;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is reset on every tick. Integer division floors the time, so 59999 ms left
        // shows as "( 59s )".
        mTextView.setClickable(false);
        mTextView.setText("重新发送"+"( "+millisUntilFinished / 1000+"s )");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());//获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
        // The span covers the whole text and colours it black during the countdown.
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        // The blue text colour set here is what signals the button can be pressed again.
        mTextView.setText("重新发送验证码");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setTextColor(Color.parseColor("#2196F3"));
    }
}
