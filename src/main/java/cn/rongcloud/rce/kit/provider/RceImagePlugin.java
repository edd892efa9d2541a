/*
 * Image entry in the extension panel that opens the picture selector for taking or choosing
 * photos. onClick records the current conversation type and target id. It then either starts
 * PictureSelectorActivity for result with request code 23 when storage and camera permissions are
 * held, or requests them with code 0xFF so that onRequestPermissionResult can start the selector
 * once they are granted. The title is a fixed string, and picker results are not processed here.
 */
package cn.rongcloud.rce.kit.provider;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

public class RceImagePlugin extends ImagePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Captured on every click, so these fields always hold the conversation of the latest tap.
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();
        String[] permissions = {permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission
                .CAMERA};
        // Permissions are checked against the fragment's context here and against its activity in
        // the permission callback.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(),
                    PictureSelectorActivity.class), 23, this);
        } else {
            extension.requestPermissionForPluginResult(permissions, 0xFF, this);
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[]
            permissions, int[] grantResults) {
        // All three permissions must be held for the selector to start. Otherwise the extension
        // shows an alert built from the permissions that were not granted, and true marks the
        // result as handled.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            extension.startActivityForPluginResult(new Intent(fragment.getActivity(), PictureSelectorActivity.class),
                    23, this);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment
                    .getActivity(), permissions, grantResults));
        }
        return true;
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍照/相册";
    }

    // 不处理返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
