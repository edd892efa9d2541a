/*
 * Adds a pin entry to the chat extension panel, supplying its icon and title. A click opens
 * PinCreateActivity for the current conversation's target id. The permission callback and activity
 * result method do nothing here.
 */
package cn.rongcloud.rce.kit.ui.pin.NewPin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.pin.PinCreateActivity;

import com.socks.library.KLog;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;

/**
 * 融云插件
 */
public class PinPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rce_ext_plugin_pin_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_pin_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Takes the target id from the extension at click time, so the field always holds the last
        // clicked conversation.
        targetId = extension.getTargetId();
        KLog.e("===============",targetId);
        Intent intent = new Intent(currentFragment.getActivity(), PinCreateActivity.class);
        intent.putExtra("targetId",targetId);
        // The flag is sent as true on every click.
        intent.putExtra("isGroup",true);
        // The request is started on the hosting activity, so result code 102 arrives in that
        // activity's onActivityResult rather than in this plugin's.
        currentFragment.getActivity().startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int requestCode, String[] strings, int[] ints) {
        // Reports false for every permission result.
        return false;
    }
}
