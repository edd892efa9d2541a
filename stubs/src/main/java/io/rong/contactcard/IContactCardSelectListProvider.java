// Stand-in for the chat SDK's contact card plugin (io.rong.contactcard.IContactCardSelectListProvider),
// written from its callers: the app opens its own contact picker when the plugin is clicked.
package io.rong.contactcard;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public interface IContactCardSelectListProvider {
    void onContactPluginClick(int requestCode, Fragment fragment, RongExtension extension, IPluginModule pluginModule);
}
