/*
 * Opens a secret chat with one peer. onCreate jumps straight to the chat when the intent's action
 * is from_private_chat and a target id is given. Otherwise it builds a text field and a start
 * button in code. openSecretChat joins the current user id and the peer id with ";;;" and hands
 * that to SecretChatActivity as Const.TARGET_ID. It then finishes this screen, so going back skips
 * it.
 */
package cn.rongcloud.rce.kit.secretchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import io.rong.imlib.RongIMClient;

/**
 * Starts a secret chat with a person: from a private chat ("from_private_chat") the peer is
 * Const.TARGET_ID and the chat opens at once; otherwise the peer's user id is asked for. The
 * secret conversation's id is "<own id>;;;<peer id>".
 */
public class CreateSecretChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.rce_secret_chat);
        String peerId = getIntent().getStringExtra(Const.TARGET_ID);
        // If the action matches but the target is empty, the input screen is shown instead.
        if ("from_private_chat".equals(getIntent().getAction()) && !TextUtils.isEmpty(peerId)) {
            openSecretChat(peerId);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText peerInput = new EditText(this);
        peerInput.setHint(R.string.rce_secret_chat_peer_hint);
        layout.addView(peerInput);
        Button start = new Button(this);
        start.setText(R.string.rce_secret_chat_start);
        layout.addView(start);
        setContentView(layout);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String peer = peerInput.getText().toString().trim();
                // Input is trimmed first, so input made only of spaces does nothing.
                if (!TextUtils.isEmpty(peer)) {
                    openSecretChat(peer);
                }
            }
        });
    }

    private void openSecretChat(String peerId) {
        // For example, current user a and peer b give "a;;;b".
        String encryptedId = RongIMClient.getInstance().getCurrentUserId() + ";;;" + peerId;
        Intent intent = new Intent(this, SecretChatActivity.class);
        intent.putExtra(Const.TARGET_ID, encryptedId);
        startActivity(intent);
        finish();
    }
}
