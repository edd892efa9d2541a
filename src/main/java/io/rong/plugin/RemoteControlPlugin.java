/*
 * Supplies the remote control entry of the chat input panel: the icon and title come from the
 * module's resources, and a click opens RemoteControlActivity for the conversation's peer with the
 * outgoing action name. The activity is started without a request code, so onActivityResult is
 * left empty.
 */
package io.rong.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.activity.RemoteControlActivity;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.remotecontrol.R;
import io.rong.wrapper.RongRemoteControlCommon;

/**
 * The private chat input's remote control entry (RemoteControlModule names it): asks to control the
 * peer's computer on the remote control screen.
 */
public class RemoteControlPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_remote_control_right);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_remote_control_plugin_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The activity of the fragment hosting the input bar is the intent's source, and
        // getTargetId gives the private chat's peer, whom the screen will act on.
        Intent intent = new Intent(currentFragment.getActivity(), RemoteControlActivity.class);
        intent.putExtra(RemoteControlActivity.EXTRA_TARGET_ID, extension.getTargetId());
        // The extra carries the action's name string "outgoing" rather than the enum or its int
        // value, because the screen reads a string extra.
        intent.putExtra(RemoteControlActivity.EXTRA_ACTION, RongRemoteControlCommon.ControlAction.ACTION_OUTGOING_CONTROL.getName());
        currentFragment.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
