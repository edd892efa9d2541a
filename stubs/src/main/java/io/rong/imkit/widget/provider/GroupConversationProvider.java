// Stand-in for the chat SDK UI kit's group conversation row
// (io.rong.imkit.widget.provider.GroupConversationProvider), written from its callers: as the
// private row, the title being the group's (the conversation's) own.
package io.rong.imkit.widget.provider;

import android.net.Uri;

import io.rong.imkit.model.ConversationProviderTag;

@ConversationProviderTag(conversationType = "group", portraitPosition = 1)
public class GroupConversationProvider extends PrivateConversationProvider {

    @Override
    public String getTitle(String groupId) {
        return groupId;
    }

    @Override
    public Uri getPortraitUri(String groupId) {
        return null;
    }
}
