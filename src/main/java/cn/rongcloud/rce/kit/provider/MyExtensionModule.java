/*
 * Supplies the chat input extension with its emoticon tabs and its plus-panel plugins. Each attach
 * records the conversation target and pushes that extension's input box onto a stack, and each
 * detach pops it, so emoji clicks type into the most recently attached input still present.
 * getEmoticonTabs builds the emoji, favourite, second and first tabs for the current conversation,
 * and getPluginModules assembles plugins by conversation type and feature switches. onInit must
 * run before attach or detach, since it creates the stack.
 */
package cn.rongcloud.rce.kit.provider;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.rongcloud.rce.kit.gitp.CollectTab;
import cn.rongcloud.rce.kit.gitp.FirstTab;
import cn.rongcloud.rce.kit.gitp.SecondTab;
import cn.rongcloud.rce.kit.secretchat.plugin.SecretChatPlugin;
import cn.rongcloud.rce.kit.ui.call.RceAudioPlugin;
import cn.rongcloud.rce.kit.ui.call.RceVideoPlugin;
import cn.rongcloud.rce.kit.ui.pin.NewPin.PinPlugin;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.EmoticonInfo;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.manager.InternalModuleManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

public class MyExtensionModule implements IExtensionModule {

    private static final String TAG = "RceExtensionModule";
    private String targetId;
    private Conversation.ConversationType conversationType;
    private SecondTab secondTab;
    private FirstTab firstTab ;
    private CollectTab collectTab;
    /**
     * Input box that emoji clicks type into; it follows the top of the stack and is null once the
     * stack is empty.
     */
    private EditText mEditText;

    private String [] types= null;
    /**
     * Input boxes of currently attached extensions, newest on top.
     */
    private Stack<EditText> stack;

    @Override
    public void onInit(String appKey) {
        stack = new Stack<>();
    }

    @Override
    public void onReceivedMessage(Message message) {

    }

    @Override
    public void onConnect(String token) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onDetachedFromExtension() {
        KLog.i(TAG, "detach " + stack.size());
        // Unregisters the favourite tab from the event bus on detach; the field keeps the tab
        // until the next tab build replaces it.
        if (collectTab != null) {
            EventBus.getDefault().unregister(collectTab);
        }
        // Guarded so that a detach with an empty stack does not pop; after popping, the previous
        // input box becomes the emoji target again.
        if(stack.size() > 0) {
            stack.pop();
            mEditText = stack.size() > 0 ? stack.peek() : null;
        }
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        final List<IEmoticonTab> emoticonTabs = new ArrayList<>();

        // The favourites list arrives through a callback; inserting at index 1 places the tab
        // right after the emoji tab and needs the list to hold at least one tab when the callback
        // runs.
        AuthTask.getInstance().getAllFavEmoticon(new SimpleResultCallback<List<EmoticonInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<EmoticonInfo> emoticonInfoList) {
                collectTab = new CollectTab(targetId,conversationType,emoticonInfoList);
                emoticonTabs.add(1,collectTab);
            }
        });

        EmojiTab tab = new EmojiTab();
        // Emoji go in at the cursor of the current input box, and delete is sent as a key-down of
        // the delete key so the field handles it as if typed.
        tab.setOnItemClickListener(new IEmojiItemClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                if (mEditText != null) {
                    int index = mEditText.getSelectionStart();
                    Editable editable = mEditText.getText();
                    editable.insert(index, emoji);
                }
            }

            @Override
            public void onDeleteClick() {
                if (mEditText != null) {
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }
        });
        firstTab = new FirstTab(targetId,conversationType);
        secondTab =  new SecondTab(targetId,conversationType);

        emoticonTabs.add(secondTab);
        emoticonTabs.add(firstTab);
        // Drops any tab whose class simple name is EmojiTab; at this point the list holds the
        // second and first tabs, and possibly the favourite tab, before this module's own emoji
        // tab is put at position 0 below.
        ListIterator<IEmoticonTab> listIterator = emoticonTabs.listIterator();
        while (listIterator.hasNext()){
            IEmoticonTab next = listIterator.next();
            if (next.getClass().getSimpleName().equals("EmojiTab")){
                listIterator.remove();
            }
        }

        // Final order: emoji, then second and first, with favourites inserted right after emoji
        // when they arrive.
        emoticonTabs.add(0,tab);

        return emoticonTabs;
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        targetId = extension.getTargetId();
        conversationType = extension.getConversationType();
        mEditText = extension.getInputEditText();
        stack.push(mEditText);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The image plugin is always first, for every conversation type.
        List<IPluginModule> pluginModules = new ArrayList();
        pluginModules.add(new RceImagePlugin());
        if (conversationType.equals(Conversation.ConversationType.GROUP) ||
                conversationType.equals(Conversation.ConversationType.DISCUSSION) ||
                conversationType.equals(Conversation.ConversationType.PRIVATE) ||
                conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {

            // The built-in plugins are filtered in place: audio and video are swapped for the
            // kit's own call plugins when their feature switch is on and removed otherwise; every
            // other built-in passes through unchanged.
            List<IPluginModule> pluginModuleList = InternalModuleManager.getInstance().getInternalPlugins(conversationType);
            ListIterator<IPluginModule> iterator = pluginModuleList.listIterator();
            while (iterator.hasNext()){
                String className = iterator.next().getClass().getSimpleName();
                if (className.equals("AudioPlugin")) {
                    if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)) {
                        iterator.set(new RceAudioPlugin());
                    } else {
                        iterator.remove();
                    }
                } else if (className.equals("VideoPlugin")) {
                    if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO)) {
                        iterator.set(new RceVideoPlugin());
                    } else {
                        iterator.remove();
                    }
                }
            }

            pluginModules.addAll(pluginModuleList);
            // With location enabled, encrypted chats get the default location plugin and the other
            // types in this branch get the combined one.
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                if (!conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {
                    pluginModules.add(new RceCombineLocationPlugin());
                } else {
                    pluginModules.add(new RceDefaultLocationPlugin());
                }
            }
        } else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) ||
                conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                pluginModules.add(new RceDefaultLocationPlugin());
            }
        }
        // Tail plugins: file for all but encrypted chats, pin only in groups, secret chat only in
        // private chats. A group with audio off and location on yields image, built-ins without
        // audio, combined location, file, pin.
        if (!conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {
            pluginModules.add(new FilePlugin());
        }
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            pluginModules.add(new PinPlugin());
        }
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            pluginModules.add(new SecretChatPlugin());
        }
        return pluginModules;
    }

}
