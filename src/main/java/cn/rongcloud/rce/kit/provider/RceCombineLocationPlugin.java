/*
 * Location entry in the chat extension panel that lets the user either send a one-off location or
 * join real-time location sharing. onClick checks the coarse location, fine location and network
 * state permissions. When all three are held it goes straight to the choice dialog. Otherwise it
 * asks the extension for them, and the extension reports back through onRequestPermissionResult,
 * which opens the same dialog on success or shows a failure alert. The rc_location_2D resource
 * flag chooses between the 2D map screens and the others for both options, and picker results are
 * not processed here.
 */
package cn.rongcloud.rce.kit.provider;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.RceAMapLocationActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.location.AMapLocationActivity2D;
import io.rong.imkit.plugin.location.AMapRealTimeActivity;
import io.rong.imkit.plugin.location.AMapRealTimeActivity2D;
import io.rong.imkit.plugin.location.LocationManager;
import io.rong.imkit.plugin.location.LocationManager2D;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class RceCombineLocationPlugin extends CombineLocationPlugin implements IPluginModule,
        IPluginRequestPermissionResultCallback {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_location_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_location);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // The same array is passed to the request, so the callback re-checks exactly these three
        // permissions.
        String[] permissions = {permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION, permission.ACCESS_NETWORK_STATE};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            sendOrShareLocation(currentFragment, extension);
        } else {
            // 0xFF is the request code; passing this makes onRequestPermissionResult the receiver
            // of the outcome.
            extension.requestPermissionForPluginResult(permissions, 0xFF, this);
        }
    }

    private void sendOrShareLocation(final Fragment currentFragment, final RongExtension extension) {
        // Item order matters: index 0 sends a location message and index 1 joins location sharing,
        // which the which checks below rely on.
        String[] items = new String[]{currentFragment.getString(R.string.rc_plugin_location_message), currentFragment.getString(R.string.rc_plugin_location_sharing)};
        OptionsPopupDialog.newInstance(currentFragment.getActivity(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // The single-location picker is started for result through the extension with
                    // request code 1. With the 2D flag set it uses AMapLocationActivity2D,
                    // otherwise RceAMapLocationActivity.
                    Intent intent = extension.getContext().getResources().getBoolean(R.bool.rc_location_2D) ? new Intent(currentFragment.getActivity(), AMapLocationActivity2D.class) : new Intent(currentFragment.getActivity(), RceAMapLocationActivity.class);
                    extension.startActivityForPluginResult(intent, 1, RceCombineLocationPlugin.this);
                } else if (which == 1) {
                    int status;
                    // Joining goes through the manager that matches the same 2D flag used to
                    // choose the real-time screen below.
                    if (extension.getContext().getResources().getBoolean(R.bool.rc_location_2D)) {
                        status = LocationManager2D.getInstance().joinLocationSharing();
                    } else {
                        status = LocationManager.getInstance().joinLocationSharing();
                    }

                    // Status 0 opens the real-time map, 1 shows a network error toast and 2
                    // reports that the sharing limit is reached; any other value does nothing.
                    if (status == 0) {
                        Intent intent = extension.getContext().getResources().getBoolean(R.bool.rc_location_2D) ? new Intent(currentFragment.getActivity(),
                                AMapRealTimeActivity2D.class) : new Intent(currentFragment.getActivity(), AMapRealTimeActivity.class);
                        currentFragment.getActivity().startActivity(intent);
                    } else if (status == 1) {
                        Toast.makeText(currentFragment.getActivity(), R.string.rc_network_exception, Toast.LENGTH_SHORT).show();
                    } else if (status == 2) {
                        Toast.makeText(currentFragment.getActivity(), R.string.rc_location_sharing_exceed_max, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).show();
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                             String[] permissions, int[] grantResults) {
        // Re-checks the permissions instead of reading grantResults, so all three must be held for
        // the dialog to appear. Returning true marks the result as handled.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            sendOrShareLocation(fragment, extension);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(
                    fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }

    // 不处理返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
