// Stand-in for the chat SDK UI kit's picture plugin (io.rong.imkit.plugin.ImagePlugin), written from
// its callers: opens the picture selector; the pictures it returns are sent to the conversation.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.model.Conversation;

public class ImagePlugin implements IPluginModule {
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0x4C, 0xAF, 0x50));
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_ext_plugin_image_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), PictureSelectorActivity.class), 23, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> pictures = data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_PICTURES);
        if (pictures != null && !pictures.isEmpty()) {
            SendImageManager.getInstance().sendImages(conversationType, targetId, pictures,
                    data.getBooleanExtra(PictureSelectorActivity.EXTRA_SEND_ORIGINAL, false));
        }
    }
}
