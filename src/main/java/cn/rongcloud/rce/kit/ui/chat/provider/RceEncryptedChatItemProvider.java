/*
 * Renders encrypted-chat rows in the conversation list. It masks the preview text before handing
 * the row to PrivateChatItemProvider, and takes the title from a user id embedded in the target
 * id. The portrait is always one fixed drawable.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import cn.rongcloud.rce.lib.message.SecretChatCanceledMessage;
import cn.rongcloud.rce.lib.message.SecretChatPromptMessage;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;

import com.socks.library.KLog;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;

@ConversationProviderTag(conversationType = "encrypted", portraitPosition = 1)
public class RceEncryptedChatItemProvider extends PrivateChatItemProvider {

    private static final String TAG = RceEncryptedChatItemProvider.class.getSimpleName();

    @Override
    public void bindView(View v, int position, UIConversation data) {
        MessageContent messageContent = data.getMessageContent();
        // Any message other than a self-destruct-time or cancel notice gets a non-empty preview
        // replaced by the secret-message string, so the real content is not shown. An empty
        // preview stays empty.
        if (!(messageContent instanceof SelfDestructTimeMessage) && !(messageContent instanceof SecretChatCanceledMessage)) {
            if (!TextUtils.isEmpty(data.getConversationContent())) {
                data.setConversationContent(new SpannableString(v.getContext().getResources().getString(R.string.rce_secret_message)));
            }
        }

        // This runs after the masking above, so for GIF messages this fixed label overrides the
        // secret-message text.
        if ((messageContent instanceof GIFMessage || messageContent instanceof IFlyGifMessage)) {
            if (!TextUtils.isEmpty(data.getConversationContent())) {
                data.setConversationContent(new SpannableString("动画表情"));
            }
        }
        super.bindView(v, position, data);
        // The cast relies on super.bindView having stored a PrivateConversationProvider.ViewHolder
        // as the view tag.
        PrivateConversationProvider.ViewHolder holder = (PrivateConversationProvider.ViewHolder) v.getTag();

        if (data.getMessageContent() instanceof SecretChatPromptMessage) {
            // Runs after super.bindView, so it clears the time the parent just wrote, for prompt
            // messages only.
            holder.time.setText(null);
        }

    }

    @Override
    public String getTitle(String targetId) {
        // The target id is split on ";;;" and the second piece is the user id. For example,
        // "x;;;u1" gives "u1". With fewer than two pieces userId stays null, and an unknown user
        // falls back to showing the raw targetId.
        String s[] = targetId.split(";;;");
        String userId = null;
        if (s.length >= 2)
            userId = s[1];
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo == null) {
            KLog.i(TAG, "targetId: " + targetId + ", userId: " + userId);
        }
        return userInfo != null ? userInfo.getName() : targetId;
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        // targetId is ignored, so every encrypted conversation shows the same portrait.
        return Uri.parse(String.format("drawable://%d", io.rong.imkit.R.drawable.rc_encrypted_conversation_portrait));
    }


}
