/*
 * Holds the look used by PromptDialog: box colour, text colour and whether showing and hiding
 * fade. PromptDialog reads the package-private fields directly.
 */
package com.iflytek.iflyapp.dialog;

import android.graphics.Color;

/**
 * PromptDialog 的外观：提示框底色、文字颜色和是否带淡入淡出动画。默认为浅色。
 */
public class Builder {
    /**
     * Near-opaque white box by default.
     */
    int backgroundColor = Color.parseColor("#F2FFFFFF");
    int textColor = Color.parseColor("#333333");
    boolean withAnim = true;

    /**
     * 深色外观：半透明黑底白字
     */
    public static Builder getDarkBuilder() {
        // Starts from the defaults, so the animation flag stays on until withAnim changes it.
        Builder builder = new Builder();
        builder.backgroundColor = Color.parseColor("#CC000000");
        builder.textColor = Color.WHITE;
        return builder;
    }

    public Builder withAnim(boolean withAnim) {
        this.withAnim = withAnim;
        return this;
    }
}
