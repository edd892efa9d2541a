// Stand-in for the chat SDK UI kit's public service conversation row
// (io.rong.imkit.widget.provider.PublicServiceConversationProvider), written from its callers: as the
// private row, the title being the service's name, as the app's PublicServiceProfileProvider gives it, and
// the portrait the service's own, a plain one when it has none.
package io.rong.imkit.widget.provider;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.R;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;

@ConversationProviderTag(conversationType = "app_public_service", portraitPosition = 1)
public class PublicServiceConversationProvider extends PrivateConversationProvider {

    @Override
    public String getTitle(String id) {
        PublicServiceProfile profile = RongUserInfoManager.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, id);
        return profile == null ? id : profile.getName();
    }

    @Override
    public Uri getPortraitUri(String id) {
        PublicServiceProfile profile = RongUserInfoManager.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, id);
        return profile != null && profile.getPortraitUri() != null && !TextUtils.isEmpty(profile.getPortraitUri().toString())
                ? profile.getPortraitUri() : Uri.parse("drawable://" + R.drawable.rc_public_service_conversation_portrait);
    }
}
