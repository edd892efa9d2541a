// Stand-in for the chat SDK's contact card plugin (io.rong.contactcard.IContactCardInfoProvider),
// written from its callers: the app tells the card's user as it knows it.
package io.rong.contactcard;

import java.util.List;

import io.rong.imlib.model.UserInfo;

public interface IContactCardInfoProvider {

    void getContactAppointedInfoProvider(String userId, String userName, String portraitUrl, IContactCardInfoCallback callback);

    void getContactAllInfoProvider(IContactCardInfoCallback callback);

    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }
}
