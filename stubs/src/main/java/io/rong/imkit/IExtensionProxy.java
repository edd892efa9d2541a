// Stand-in for the chat SDK UI kit's extension proxy (io.rong.imkit.IExtensionProxy), written from
// its callers: lets the app edit a conversation's plugin list and emoticon module before the input
// bar shows them.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionProxy {
    void onPreLoadPlugins(Conversation.ConversationType conversationType, String targetId, List<IPluginModule> pluginModules);

    IExtensionModule onPreLoadEmoticons(Conversation.ConversationType conversationType, String targetId, IExtensionModule module);
}
