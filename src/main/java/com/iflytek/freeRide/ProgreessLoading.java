package com.iflytek.freeRide;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while the car-pool page loads.
 */
public class ProgreessLoading extends Dialog {

    public ProgreessLoading(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
