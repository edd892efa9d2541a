/*
 * Turns a target id extra into a conversation URI before the base onCreate runs, then shows the
 * secret-chat layout.
 */
package cn.rongcloud.rce.kit.secretchat.activity;

import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import io.rong.imlib.model.Conversation;

/**
 * The screen of one secret (encrypted) conversation, Const.TARGET_ID; its chat is a
 * SecretChatFragment, which reads the conversation from this screen's URI.
 */
public class SecretChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String targetId = getIntent().getStringExtra(Const.TARGET_ID);
        // The URI is set before the layout is inflated, so the chat fragment finds the
        // conversation in it. An intent that already carries data keeps that data. Locale.US keeps
        // the lower-casing of the type name the same whatever the device language.
        if (getIntent().getData() == null && targetId != null) {
            getIntent().setData(Uri.parse("rong://" + getPackageName()).buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.ENCRYPTED.getName().toLowerCase(Locale.US))
                    .appendQueryParameter(Const.TARGET_ID, targetId)
                    .build());
        }
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.rce_secret_chat);
        setContentView(R.layout.rce_activity_secret_chat);
    }
}
