package com.iflytek.compatible;

import android.content.Context;

/**
 * Opens a person's profile; the app sets it, the parts without the chat kit call it.
 */
public interface OnPersonClickListener {
    void onClick(Context context, String userId);
}
