// Stand-in for the chat SDK UI kit's plugin permission callback
// (io.rong.imkit.plugin.IPluginRequestPermissionResultCallback), written from its callers.
package io.rong.imkit.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginRequestPermissionResultCallback {
    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults);
}
