// Stand-in for the chat SDK's contact card plugin (io.rong.contactcard.IContactCardClickListener),
// written from its callers: a tap on a card in the message list.
package io.rong.contactcard;

import android.view.View;

import io.rong.contactcard.message.ContactMessage;

public interface IContactCardClickListener {
    void onContactCardClick(View view, ContactMessage contactMessage);
}
