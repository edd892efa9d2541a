package com.iflytek.compatible;

import android.content.Intent;
import android.widget.LinearLayout;

/**
 * Lets a screen outside the chat kit pick contacts with the kit's picker: it binds its views into
 * the parent, starts the picker, takes the picker's result and reports the picked contacts as
 * JSON.
 */
public interface QrSelectContactCallBack {
    void bindView(LinearLayout parent);

    void selectContact();

    void onResult(int requestCode, int resultCode, Intent data);

    String getResultJson();

    void destroyView();
}
