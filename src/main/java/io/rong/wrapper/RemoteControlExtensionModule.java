package io.rong.wrapper;

import android.content.Context;

import cn.rongcloud.rce.kit.config.RemoteControlModule;

import io.rong.common.RLog;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI kit's side of remote control, which RemoteControlModule builds by name: on init it
 * registers the template that shows a session's summary in the private chat. The signalling
 * itself runs in RongRemoteControlExtensionModule, which the IM library loads.
 */
public class RemoteControlExtensionModule implements IExtensionModule {
    /**
     * RemoteControlModule builds it through this constructor; it keeps nothing of the context.
     */
    public RemoteControlExtensionModule(Context context) {
    }

    @Override
    public void onInit(String appKey) {
        RongIM.getInstance().registerMessageTemplate(new RemoteControlEndMessageItemProvider());
    }

    @Override
    public void onConnect(String token) {
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    /**
     * A private chat's input bar gets the plugin that RemoteControlModule names.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        Class pluginClass = RemoteControlModule.getPluginClass();
        if (conversationType == Conversation.ConversationType.PRIVATE && pluginClass != null) {
            try {
                plugins.add((IPluginModule) pluginClass.newInstance());
            } catch (Exception e) {
                RLog.e("RemoteControlExtensionModule", "no plugin", e);
            }
        }
        return plugins;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return null;
    }

    @Override
    public void onDisconnect() {
    }
}
