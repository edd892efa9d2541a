// Stand-in for the chat SDK's contact card plugin (io.rong.contactcard.ContactCardPlugin), written
// from its callers: the app's picker (through IContactCardSelectListProvider) returns the picked
// user as a UserInfo in extra EXTRA_CONTACT; the app's IContactCardInfoProvider completes it, and
// the card goes out as a ContactMessage.
package io.rong.contactcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import java.util.List;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ContactCardPlugin implements IPluginModule {
    public static final String EXTRA_CONTACT = "contact";
    private static final int REQUEST_CONTACT = 55;

    private final IContactCardSelectListProvider selectListProvider;
    private final IContactCardInfoProvider infoProvider;
    private Conversation.ConversationType conversationType;
    private String targetId;

    ContactCardPlugin(IContactCardSelectListProvider selectListProvider, IContactCardInfoProvider infoProvider) {
        this.selectListProvider = selectListProvider;
        this.infoProvider = infoProvider;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0x9C, 0x27, 0xB0));
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_ext_plugin_contact_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        if (selectListProvider != null) {
            selectListProvider.onContactPluginClick(REQUEST_CONTACT, currentFragment, extension, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        UserInfo picked = data.getParcelableExtra(EXTRA_CONTACT);
        if (picked == null) {
            return;
        }
        String portrait = picked.getPortraitUri() == null ? null : picked.getPortraitUri().toString();
        if (infoProvider == null) {
            send(picked);
            return;
        }
        infoProvider.getContactAppointedInfoProvider(picked.getUserId(), picked.getName(), portrait,
                new IContactCardInfoProvider.IContactCardInfoCallback() {
                    @Override
                    public void getContactCardInfoCallback(List<? extends UserInfo> list) {
                        if (list != null && !list.isEmpty()) {
                            send(list.get(0));
                        }
                    }
                });
    }

    private void send(UserInfo user) {
        ContactMessage card = ContactMessage.obtain(user.getUserId(), user.getName(),
                user.getPortraitUri() == null ? null : user.getPortraitUri().toString(), RongIM.getInstance().getCurrentUserId());
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, card), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }
}
