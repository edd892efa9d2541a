/*
 * Adds a secret chat entry to a chat's plugin panel. On click it fetches the encrypted
 * conversations and looks for one whose target ID ends with ";;;" followed by the current chat's
 * target ID. If it finds one, it opens that conversation in SecretChatActivity. If none matches or
 * the fetch fails, it opens CreateSecretChatActivity with the current target ID and the action
 * "from_private_chat".
 */
package cn.rongcloud.rce.kit.secretchat.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.secretchat.activity.CreateSecretChatActivity;
import cn.rongcloud.rce.kit.secretchat.activity.SecretChatActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class SecretChatPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_secret_selector_plugin);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.rce_secret_chat);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null or empty list falls through to the create path.
                boolean isHaveChat = false;
                String targetID = "";
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation conversation : conversations) {
                        // The encrypted conversation "<own id>;;;<peer id>" with this chat's peer.
                        if (conversation.getTargetId().endsWith(";;;" + extension.getTargetId())) {
                            isHaveChat = true;
                            targetID = conversation.getTargetId();
                            // The first match wins; later matches are ignored.
                            break;
                        }
                    }
                }
                if (isHaveChat) {
                    Intent intent = new Intent(currentFragment.getContext(), SecretChatActivity.class);
                    // The full encrypted target ID is passed here, not the peer's ID.
                    intent.putExtra(Const.TARGET_ID, targetID);
                    currentFragment.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(currentFragment.getContext(), CreateSecretChatActivity.class);
                    intent.putExtra(Const.TARGET_ID, extension.getTargetId());
                    // The action marks the launch as coming from a private chat; the extra holds
                    // the plain peer ID.
                    intent.setAction("from_private_chat");
                    currentFragment.getContext().startActivity(intent);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // A failed lookup is treated the same as having no secret chat yet.
                Intent intent = new Intent(currentFragment.getContext(), CreateSecretChatActivity.class);
                intent.putExtra(Const.TARGET_ID, extension.getTargetId());
                intent.setAction("from_private_chat");
                currentFragment.getContext().startActivity(intent);
            }
        }, Conversation.ConversationType.ENCRYPTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
