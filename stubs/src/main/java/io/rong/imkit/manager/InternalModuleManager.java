// Stand-in for the chat SDK UI kit's internal module registry
// (io.rong.imkit.manager.InternalModuleManager), written from its callers: the plugins of the
// kit's internal modules (calls, red packets, ...) for a conversation type. None of those modules
// is in this process, so a conversation gets a new, empty, editable list.
package io.rong.imkit.manager;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class InternalModuleManager {
    private static final InternalModuleManager instance = new InternalModuleManager();

    public static InternalModuleManager getInstance() {
        return instance;
    }

    public List<IPluginModule> getInternalPlugins(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
