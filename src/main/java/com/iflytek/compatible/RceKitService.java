package com.iflytek.compatible;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * What the chat kit offers the app's web pages through the router.
 */
public interface RceKitService extends IProvider {
    /**
     * Opens the conversation with an app (public service), titled with its name.
     */
    void toPublicService(Context context, String publicId, String publicName);
}
