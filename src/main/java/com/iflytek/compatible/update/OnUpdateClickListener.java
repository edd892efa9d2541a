package com.iflytek.compatible.update;

import android.content.Context;

/**
 * Checks for a new app version; manual is true when the user asked for it.
 */
public interface OnUpdateClickListener {
    void onClick(Context context, boolean manual);
}
