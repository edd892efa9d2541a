/*
 * Reads the conversation's target id and type from the launching intent in onCreate, and keeps
 * them in protected fields that subclasses use after super.onCreate. A subclass builds its own
 * layout, then calls initCommonView, which finds the shared entries by id. Clearing the history
 * asks for confirmation and goes only through the chat SDK. The top and mute switches first take
 * their state from the lib. Each tap sends the new state to the server and copies it into the chat
 * SDK only when the server accepts it. If the server refuses, SwitchCallback flips the switch
 * back.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Base of the chat details screens: reads the conversation (Const.CONVERSATION_TYPE as its
 * value, Const.TARGET_ID) and offers the entries every kind of chat shares: clear the history, top
 * the conversation and mute it (on the server through the lib, then in the chat SDK).
 */
public class ChatDetailActivity extends BaseActivity {
    protected String targetId;
    protected Conversation.ConversationType conversationType;
    protected String userName;
    protected TextView userNameTextView;
    protected AsyncImageView portraitImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        targetId = intent.getStringExtra(Const.TARGET_ID);
        // A missing type extra falls back to PRIVATE's value, so a screen opened without it treats
        // the target as a one-to-one chat.
        conversationType = Conversation.ConversationType.setValue(
                intent.getIntExtra(Const.CONVERSATION_TYPE, Conversation.ConversationType.PRIVATE.getValue()));
    }

    /** Wires the shared entries; call after setContentView. */
    protected void initCommonView() {
        View clear = findViewById(R.id.clearChatMessage);
        // Returning here also skips the top and mute wiring below, so a layout without the clear
        // entry gets none of the shared behaviour.
        if (clear == null) {
            return;
        }
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog dialog = PromptDialog.newInstance(ChatDetailActivity.this,
                        getString(R.string.rce_clear_chat_message_prompt));
                dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // History is cleared only through the chat SDK, not through the lib that
                        // handles top and mute; the toast reports the SDK callback's outcome.
                        RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                Toast.makeText(ChatDetailActivity.this, R.string.rce_clear_chat_message_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Toast.makeText(ChatDetailActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
                dialog.show();
            }
        });
        // These lookups are not null-checked. Once the clear entry exists, the layout must also
        // hold CompoundButtons under both ids, or the calls below throw.
        final CompoundButton top = findViewById(R.id.sw_chat_top);
        final CompoundButton mute = findViewById(R.id.sw_chat_mute);
        // Loads the saved top and mute state asynchronously. A null info leaves both switches
        // unchecked.
        ConversationTask.getInstance().getConversationInfo(conversationType, targetId, new SimpleResultCallback<ConversationInfo>() {
            @Override
            public void onSuccessOnUiThread(ConversationInfo info) {
                top.setChecked(info != null && info.isTop());
                mute.setChecked(info != null && info.isMute());
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CompoundButton toggles itself before onClick runs, so checked is already the
                // state the user asked for, not the old one.
                final boolean checked = top.isChecked();
                ConversationTask.getInstance().setConversationTop(conversationType, targetId, checked, new SwitchCallback(top) {
                    @Override
                    public void onTrueOnUiThread() {
                        // Copies the top state into the chat SDK's conversation list only after
                        // the server has accepted it. The null callback ignores the SDK's outcome.
                        RongIM.getInstance().setConversationToTop(conversationType, targetId, checked, null);
                    }
                });
            }
        });
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean checked = mute.isChecked();
                ConversationTask.getInstance().setConversationMuteStatus(conversationType, targetId, checked, new SwitchCallback(mute) {
                    @Override
                    public void onTrueOnUiThread() {
                        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY in the chat SDK,
                        // applied only after the server has accepted the change.
                        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, checked
                                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, null);
                    }
                });
            }
        });
    }

    /** A switch the server refused goes back. */
    private abstract class SwitchCallback extends BooleanResultCallback {
        /**
         * The switch whose tap this callback answers. Subclasses supply only the success step, and
         * refusal handling stays here.
         */
        private final CompoundButton button;

        SwitchCallback(CompoundButton button) {
            this.button = button;
        }

        @Override
        public void onFalseOnUiThread(RceErrorCode errorCode) {
            // Undoes the user's tap so the switch matches the server again; for example, a switch
            // just turned on goes back to off.
            button.toggle();
            Toast.makeText(ChatDetailActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
