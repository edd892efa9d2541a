// Stand-in for the chat SDK UI kit's input bar (io.rong.imkit.RongExtension), written from its
// callers: a text field with a send button, a voice/text switch, an emoticon panel with the tabs of
// the registered extension modules, and a "+" panel with their plugins. What the user does goes to
// the IExtensionClickListener (the conversation fragment); plugins start activities and ask for
// permissions through it, and their results come back to the plugin that asked.
package io.rong.imkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    private final EditText editText;
    private final ImageView voiceToggle;
    private final View audioInputToggle;
    private final ViewGroup containerLayout;
    private final View sendToggle;
    private final View pluginToggle;
    private final View emoticonToggle;
    private final LinearLayout board;

    private Fragment fragment;
    private IExtensionClickListener listener;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<IExtensionModule> attachedModules = new ArrayList<>();
    private final List<IPluginModule> pluginModules = new ArrayList<>();
    private final List<IEmoticonTab> emoticonTabs = new ArrayList<>();
    /** The tab lists the modules gave, read each time the panel opens: a module may add to its list later. */
    private final List<List<IEmoticonTab>> moduleTabs = new ArrayList<>();
    private boolean emoticonTabBarEnable = true;
    private boolean moreActionShown;
    private IPluginRequestPermissionResultCallback permissionCallback;
    private int boardShown; // 0 none, 1 plugins, 2 emoticons

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_ext_extension_bar, this, true);
        editText = findViewById(R.id.rc_edit_text);
        voiceToggle = findViewById(R.id.rc_voice_toggle);
        audioInputToggle = findViewById(R.id.rc_audio_input_toggle);
        containerLayout = findViewById(R.id.rc_container_layout);
        sendToggle = findViewById(R.id.rc_send_toggle);
        pluginToggle = findViewById(R.id.rc_plugin_toggle);
        emoticonToggle = findViewById(R.id.rc_emoticon_toggle);
        board = findViewById(R.id.rc_ext_board);
        setupInputBar();
    }

    private void setupInputBar() {
        sendToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (listener != null) {
                    listener.onSendToggleClick(v, text);
                }
                editText.setText("");
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoard();
                if (listener != null) {
                    listener.onEditTextClick(editText);
                }
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener != null && listener.onKey(v, keyCode, event);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RongMentionManager.getInstance().onTextChanged(s, start, before, count);
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s);
                sendToggle.setVisibility(empty ? GONE : VISIBLE);
                pluginToggle.setVisibility(empty ? VISIBLE : GONE);
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = audioInputToggle.getVisibility() != VISIBLE;
                audioInputToggle.setVisibility(toVoice ? VISIBLE : GONE);
                editText.setVisibility(toVoice ? GONE : VISIBLE);
                voiceToggle.setImageResource(toVoice ? R.drawable.rc_ext_keyboard_toggle : R.drawable.rc_voice_toggle_selector);
                if (toVoice) {
                    collapseExtension();
                }
                if (listener != null) {
                    listener.onSwitchToggleClick(v, containerLayout);
                }
            }
        });
        audioInputToggle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onVoiceInputToggleTouch(v, event);
                }
                return true;
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBoard(1);
                if (listener != null) {
                    listener.onPluginToggleClick(v, board);
                }
            }
        });
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBoard(2);
                if (listener != null) {
                    listener.onEmoticonToggleClick(v, board);
                }
            }
        });
    }

    /** Binds the bar to a conversation: the registered modules are attached and give their plugins and tabs. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        detachModules();
        this.conversationType = conversationType;
        this.targetId = targetId;
        RongMentionManager.getInstance().createInstance(conversationType, targetId, editText);
        IExtensionProxy proxy = RongExtensionManager.getExtensionProxy();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            attachedModules.add(module);
            List<IPluginModule> plugins = module.getPluginModules(conversationType);
            if (plugins != null) {
                pluginModules.addAll(plugins);
            }
            IExtensionModule emoticonModule = proxy == null ? module : proxy.onPreLoadEmoticons(conversationType, targetId, module);
            if (emoticonModule != null) {
                List<IEmoticonTab> tabs = emoticonModule.getEmoticonTabs();
                if (tabs != null) {
                    moduleTabs.add(tabs);
                }
            }
        }
        if (proxy != null) {
            proxy.onPreLoadPlugins(conversationType, targetId, pluginModules);
        }
    }

    private void detachModules() {
        for (IExtensionModule module : attachedModules) {
            module.onDetachedFromExtension();
        }
        attachedModules.clear();
        pluginModules.clear();
        emoticonTabs.clear();
        moduleTabs.clear();
    }

    /** The conversation's screen is gone: modules are detached. */
    public void onDestroy() {
        detachModules();
        RongMentionManager.getInstance().destroyInstance(editText);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public void setEmoticonTabBarEnable(boolean enable) {
        emoticonTabBarEnable = enable;
    }

    public void addEmoticonTab(int index, IEmoticonTab tab, String tag) {
        emoticonTabs.add(Math.min(Math.max(index, 0), emoticonTabs.size()), tab);
    }

    public boolean isMoreActionShown() {
        return moreActionShown;
    }

    /** Multi-select of messages hides the bar while it lasts. */
    public void setMoreActionShown(boolean shown) {
        moreActionShown = shown;
        setVisibility(shown ? GONE : VISIBLE);
    }

    public boolean isExtensionExpanded() {
        return boardShown != 0;
    }

    public void showSoftInput() {
        editText.setVisibility(VISIBLE);
        audioInputToggle.setVisibility(GONE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public void collapseExtension() {
        hideBoard();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void toggleBoard(int which) {
        if (boardShown == which) {
            hideBoard();
            return;
        }
        board.removeAllViews();
        if (which == 1) {
            board.addView(buildPluginBoard());
        } else {
            board.addView(buildEmoticonBoard());
        }
        board.setVisibility(VISIBLE);
        boardShown = which;
        if (listener != null) {
            listener.onExtensionExpanded(board.getHeight());
        }
    }

    private void hideBoard() {
        if (boardShown == 0) {
            return;
        }
        board.setVisibility(GONE);
        board.removeAllViews();
        boardShown = 0;
        if (listener != null) {
            listener.onExtensionCollapsed();
        }
    }

    private View buildPluginBoard() {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        for (int i = 0; i < pluginModules.size(); i++) {
            final IPluginModule plugin = pluginModules.get(i);
            final int position = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(plugin.obtainDrawable(getContext()));
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            item.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(plugin.obtainTitle(getContext()));
            item.addView(title);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPluginClicked(plugin, position);
                    }
                    plugin.onClick(fragment, RongExtension.this);
                }
            });
            grid.addView(item);
        }
        return grid;
    }

    private View buildEmoticonBoard() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(VERTICAL);
        final FrameLayout pager = new FrameLayout(getContext());
        panel.addView(pager);
        LinearLayout tabBar = new LinearLayout(getContext());
        List<IEmoticonTab> emoticonTabs = new ArrayList<>(this.emoticonTabs);
        for (List<IEmoticonTab> tabs : moduleTabs) {
            emoticonTabs.addAll(tabs);
        }
        for (int i = 0; i < emoticonTabs.size(); i++) {
            final IEmoticonTab tab = emoticonTabs.get(i);
            final int position = i;
            ImageView tabIcon = new ImageView(getContext());
            tabIcon.setImageDrawable(tab.obtainTabDrawable(getContext()));
            int size = (int) (36 * getResources().getDisplayMetrics().density);
            tabBar.addView(tabIcon, new LayoutParams(size, size));
            tabIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmoticonTab(pager, tab, position);
                }
            });
        }
        if (emoticonTabBarEnable) {
            panel.addView(tabBar);
        }
        if (!emoticonTabs.isEmpty()) {
            showEmoticonTab(pager, emoticonTabs.get(0), 0);
        }
        return panel;
    }

    private void showEmoticonTab(FrameLayout pager, IEmoticonTab tab, int position) {
        pager.removeAllViews();
        View page = tab.obtainTabPager(getContext());
        if (page != null) {
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            pager.addView(page);
        }
        tab.onTableSelected(position);
    }

    /** The conversation a plugin's activity was started from (e.g. for a picker that sends itself). */
    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";

    /**
     * Starts an activity for a plugin, with the conversation in EXTRA_CONVERSATION_TYPE and
     * EXTRA_TARGET_ID: the request code carries the plugin's place in its upper byte, so the result
     * goes back to that plugin (see onActivityPluginResult); the picture selector sends to that conversation.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType).putExtra(EXTRA_TARGET_ID, targetId);
        int index = pluginModules.indexOf(pluginModule);
        if (index < 0) {
            pluginModules.add(pluginModule);
            index = pluginModules.size() - 1;
        }
        // Only the low byte of requestCode survives here, so in this stub a code of 256 or more is
        // silently cut down, unlike the kit, which throws IllegalArgumentException for a request
        // code that does not fit in that byte.
        int code = ((index + 1) << 8) + (requestCode & 0xff);
        if (fragment != null) {
            fragment.startActivityForResult(intent, code);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, code);
        }
    }

    /** The result of a plugin's activity; false when the code is not a plugin's. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= pluginModules.size()) {
            return false;
        }
        pluginModules.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginRequestPermissionResultCallback callback) {
        permissionCallback = callback;
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).requestPermissions(permissions, requestCode);
        }
    }

    /** The answer to requestPermissionForPluginResult; false when no plugin asked. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginRequestPermissionResultCallback callback = permissionCallback;
        permissionCallback = null;
        return callback != null && callback.onRequestPermissionResult(fragment, this, requestCode, permissions, grantResults);
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.rc_ext_permission_denied, content))
                .setPositiveButton(R.string.rc_dialog_ok, null)
                .show();
    }

    /** A location plugin picked a place. */
    public void onLocationResult(double lat, double lng, String poi, Uri thumb) {
        if (listener != null) {
            listener.onLocationResult(lat, lng, poi, thumb);
        }
    }
}
