/*
 * Fixes the base call entry's media type to audio and gives the entry its icon and label; the base
 * class decides who is called.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;

/**
 * The input bar's audio call entry.
 */
public class RceAudioPlugin extends RceCallPlugin {

    public RceAudioPlugin() {
        super(CallContext.MEDIA_AUDIO);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_ic_plugin_audio);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_call_audio);
    }
}
