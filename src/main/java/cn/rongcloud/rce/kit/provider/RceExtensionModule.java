/*
 * Decides which extension panel plugins and emoticon tabs a conversation gets.
 * onAttachedToExtension stores the conversation's target id and type, which getEmoticonTabs later
 * passes to every tab it builds, so the module expects to be attached first. getPluginModules
 * starts from the image plugin, adjusts the SDK's built-in plugins by feature switches, adds a
 * location plugin by conversation type and appends a file plugin for non-encrypted chats.
 * getEmoticonTabs returns the built-in tabs at once and requests the favorite emoticons through
 * AuthTask.
 */
package cn.rongcloud.rce.kit.provider;

import cn.rongcloud.rce.kit.gitp.CollectTab;
import cn.rongcloud.rce.kit.gitp.FirstTab;
import cn.rongcloud.rce.kit.gitp.SecondTab;
import cn.rongcloud.rce.kit.ui.call.RceAudioPlugin;
import cn.rongcloud.rce.kit.ui.call.RceVideoPlugin;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.EmoticonInfo;

import com.socks.library.KLog;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.manager.InternalModuleManager;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * @Description 扩展模块类。
 */
public class RceExtensionModule extends DefaultExtensionModule {
    private static final String TAG = RceExtensionModule.class.getSimpleName();
    /**
     * Set in onAttachedToExtension and read when the emoticon tabs are created.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;
    private CollectTab collectTab;
    private SecondTab secondTab;
    private FirstTab firstTab;

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        targetId = extension.getTargetId();
        conversationType = extension.getConversationType();
    }

    /**
     * 指定扩展模块类。
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = new ArrayList<>();
        pluginModuleList.add(new ImagePlugin());
        // Only these four types get the built-in plugins and the choice of combined or default
        // location. Public service types can get only default location, and all other types get
        // just the image and file plugins.
        if (conversationType.equals(Conversation.ConversationType.GROUP) || conversationType.equals((Conversation.ConversationType.DISCUSSION)) || conversationType.equals(Conversation.ConversationType.PRIVATE) || conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {
            List<IPluginModule> pluginModules = InternalModuleManager.getInstance().getInternalPlugins(conversationType);
            // A ListIterator is used so entries can be replaced or removed in place while the list
            // is being walked.
            ListIterator<IPluginModule> iter = pluginModules.listIterator();
            IPluginModule pluginModule;
            while (iter.hasNext()) {
                pluginModule = iter.next();
                // Plugins are matched by simple class name. AudioPlugin and VideoPlugin are
                // swapped for the RCE versions when their feature is on and dropped otherwise, and
                // every other built-in plugin is kept as is.
                String title = pluginModule.getClass().getSimpleName();
                if (title.equals("AudioPlugin")) {
                    if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)) {
                        // 音频扩展的Provider，请使用RCE的扩展模块。
                        iter.set(new RceAudioPlugin());
                    } else {
                        iter.remove();
                    }
                } else if (title.equals("VideoPlugin")) {
                    if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO)) {
                        // 视频扩展的Provider，请使用RCE的扩展模块。
                        iter.set(new RceVideoPlugin());
                    } else {
                        iter.remove();
                    }
                }
            }
            // Example: a private chat with audio on, video off and location on yields the image
            // plugin, then the built-ins with RceAudioPlugin in place of audio and no video
            // plugin, then CombineLocationPlugin, then FilePlugin.
            pluginModuleList.addAll(pluginModules);
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                // Encrypted chats get DefaultLocationPlugin, which has no sharing option; the
                // other three types get CombineLocationPlugin.
                if (!conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {
                    pluginModuleList.add(new CombineLocationPlugin());
                } else {
                    pluginModuleList.add(new DefaultLocationPlugin());
                }
            }
        } else {
            if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                    pluginModuleList.add(new DefaultLocationPlugin());
                }
            }
        }
        // Encrypted conversations never get file sending; every other type does.
        if (!conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {
            pluginModuleList.add(new FilePlugin());
        }
        KLog.i(TAG, "pluginModuleList.size==  " + pluginModuleList.size());
        return pluginModuleList;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> emoticonTabList = new ArrayList<>();
        // 获取全部收藏表情，成功后插入收藏页
        AuthTask.getInstance().getAllFavEmoticon(new SimpleResultCallback<List<EmoticonInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<EmoticonInfo> list) {
                collectTab = new CollectTab(targetId, conversationType, list);
                // On success the favorites tab is inserted at index 0 of the same list object this
                // method returns, so whenever the callback runs it goes ahead of the other two
                // tabs.
                emoticonTabList.add(0, collectTab);
            }
        });
        // Both tabs receive the target id and type stored when the module was attached.
        firstTab = new FirstTab(targetId, conversationType);
        secondTab = new SecondTab(targetId, conversationType);
        // Without favorites, the order is the second tab, then the first tab.
        emoticonTabList.add(secondTab);
        emoticonTabList.add(firstTab);
        return emoticonTabList;
    }

}
