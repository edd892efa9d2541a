// Stand-in for the chat SDK UI kit's internal module registry
// (io.rong.imkit.manager.InternalModuleManager), written from its callers: the plugins of the
// kit's internal modules for a conversation type, in a new, editable list. Of those modules only
// the call kit is here: private, group and discussion chats get its audio and video plugins.
package io.rong.imkit.manager;

import java.util.ArrayList;
import java.util.List;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class InternalModuleManager {
    private static final InternalModuleManager instance = new InternalModuleManager();

    public static InternalModuleManager getInstance() {
        return instance;
    }

    public List<IPluginModule> getInternalPlugins(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP
                || conversationType == Conversation.ConversationType.DISCUSSION) {
            plugins.add(new AudioPlugin());
            plugins.add(new VideoPlugin());
        }
        return plugins;
    }
}
