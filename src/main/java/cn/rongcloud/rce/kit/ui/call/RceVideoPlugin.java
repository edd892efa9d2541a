/*
 * Gives the input bar its video-call entry. The constructor fixes the media type to video for the
 * shared RceCallPlugin logic, and the two overrides supply the entry's icon and title from
 * resources.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;

/**
 * The input bar's video call entry.
 */
public class RceVideoPlugin extends RceCallPlugin {

    public RceVideoPlugin() {
        super(CallContext.MEDIA_VIDEO);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_ic_plugin_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_call_video);
    }
}
