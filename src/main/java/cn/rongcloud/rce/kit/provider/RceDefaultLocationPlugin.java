/*
 * Location entry for sending a one-off location, with no sharing option. It checks the coarse
 * location, fine location and network state permissions. If any is missing, it requests them
 * through the extension, and when the callback reports them granted it opens the map picker. The
 * rc_location_2D flag selects AMapLocationActivity2D over RceAMapLocationActivity, and the
 * picker's result is not processed here.
 */
package cn.rongcloud.rce.kit.provider;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.RceAMapLocationActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.location.AMapLocationActivity2D;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class RceDefaultLocationPlugin extends DefaultLocationPlugin implements IPluginModule,
        IPluginRequestPermissionResultCallback {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ext_plugin_location_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_location);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        String[] permissions = {permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION, permission.ACCESS_NETWORK_STATE};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            this.startLocationActivity(currentFragment, extension);
        } else {
            // Request code 0xFF with this as the callback routes the outcome to
            // onRequestPermissionResult.
            extension.requestPermissionForPluginResult(permissions, 0xFF, this);
        }
    }

    private void startLocationActivity(Fragment currentFragment, RongExtension extension) {
        Intent intent = extension.getContext().getResources().getBoolean(R.bool.rc_location_2D) ? new Intent
                (currentFragment.getActivity(), AMapLocationActivity2D.class) : new Intent(currentFragment
                .getActivity(), RceAMapLocationActivity.class);
        // Started for result with request code 1 through the extension rather than directly from
        // the fragment.
        extension.startActivityForPluginResult(intent, 1, this);
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Every listed permission must be held for the picker to open. Otherwise the extension
        // shows an alert built from the permissions that were not granted, and true marks the
        // result as consumed.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            this.startLocationActivity(fragment, extension);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }

    // 不处理返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
