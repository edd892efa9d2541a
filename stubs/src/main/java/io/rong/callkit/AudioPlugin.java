// Stand-in for the call kit's audio call plugin (io.rong.callkit.AudioPlugin), which the UI kit's
// internal modules put in the input bar; the app finds it by its simple name and puts its own in its
// place. Its own tap starts an audio call with the conversation's peer on the call screen stand-in.
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {
    int mediaType() {
        return MultiCallActivity.MEDIA_AUDIO;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0x00, 0x96, 0x88));
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(mediaType() == MultiCallActivity.MEDIA_AUDIO ? R.string.rc_voip_audio : R.string.rc_voip_video);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        currentFragment.startActivity(new Intent(currentFragment.getActivity(), MultiCallActivity.class)
                .putStringArrayListExtra("userIds", new ArrayList<>(Collections.singletonList(extension.getTargetId())))
                .putExtra("mediaType", mediaType()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
