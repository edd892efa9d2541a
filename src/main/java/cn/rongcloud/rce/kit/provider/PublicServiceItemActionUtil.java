/*
 * Handles taps and long presses on rich-content items in chats. A tap in a public service
 * conversation looks up the service's info, then opens the item's URL in the kit's web view with
 * the service name as an extra; other conversation types are ignored. A long press offers
 * forwarding or deleting the message.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Intent;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;

public class PublicServiceItemActionUtil {
    public static void startPublicServiceMessageItemView(final View v, Message message, final RichContentItem item) {
        if (message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                || message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            // The activity is started from the success callback on the UI thread, so it opens only
            // after the info lookup returns.
            PublicServiceTask.getInstance().getPublicServiceInfo(message.getTargetId(), new SimpleResultCallback<PublicServiceInfo>() {
                @Override
                public void onSuccessOnUiThread(PublicServiceInfo result) {
                    Intent intent;
                    String URL = item.getUrl();
                    intent = new Intent(v.getContext(), RceWebViewActivity.class);
                    // Restricting the intent to this app's package keeps it resolving inside this
                    // app.
                    intent.setPackage(v.getContext().getPackageName());
                    intent.putExtra(Const.URL, URL);
                    intent.putExtra(Const.PUBLIC_SERVICE_NAME, result.getName());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    public static void onPublicServiceMessageItemLongClick(final View view, final UIMessage message, final RichContentItem richContentItem) {
        // The option order fixes the index passed on click: 0 forwards, 1 deletes.
        String[] items = new String[2];
        items[0] = view.getContext().getResources().getString(R.string.rce_forward_message);
        items[1] = view.getContext().getResources().getString(R.string.rce_delete_message);
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // Forwards only the tapped item: a new rich content message is built from its
                    // title, digest, image URL and URL, addressed to the source conversation, and
                    // handed to the forward screen as a single forward.
                    RichContentMessage richContentMessage = RichContentMessage.obtain(richContentItem.getTitle(), richContentItem.getDigest(), richContentItem.getImageUrl(), richContentItem.getUrl());
                    Message forwardMessage = Message.obtain(message.getTargetId(), message.getConversationType(), richContentMessage);
                    Intent intent = new Intent(view.getContext(), ForwardActivity.class);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                    view.getContext().startActivity(intent);
                } else if (which == 1) {
                    // Deletes by the message's id with no callback, so no result comes back here.
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                }
            }
        }).show();
    }
}
