// Stand-in for the chat SDK's short video plugin (io.rong.sight.SightPlugin), written from its
// callers: records through the system camera app and sends the recording as a SightMessage.
package io.rong.sight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SightPlugin implements IPluginModule {
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        // A plain red square stands in for the icon, where the SDK's plugin shows its own
        // drawable.
        return new ColorDrawable(Color.rgb(0xF4, 0x43, 0x36));
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_ext_plugin_sight_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // Records with the system camera app rather than the SDK's own recording screen; the video
        // comes back through onActivityResult.
        extension.startActivityForPluginResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 5, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            SightMessage sight = new SightMessage();
            sight.setLocalPath(data.getData());
            RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, conversationType, sight), null, null,
                    (IRongCallback.ISendMediaMessageCallback) null);
        }
    }
}
