/*
 * Builds the multi-select forward action for a conversation screen. It supplies the toolbar icon
 * and, on click, offers a bottom menu of two choices for the checked messages: forward each
 * message separately, or merge them into one forward. Both paths turn public-service rich-content
 * messages into plain RichContentMessage copies through getRichContentMessage, then start
 * ForwardActivity with the list and flags named in ForwardConst. allowForward and
 * allowMergeForward decide which message kinds each path accepts, and the context stored by
 * obtainDrawable is what the merge warning dialog is built with.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.config.RedpacketModule;
import cn.rongcloud.rce.kit.reference.ReferenceMessage;
import cn.rongcloud.rce.kit.ui.widget.BottomMenuDialog;
import cn.rongcloud.rce.kit.ui.widget.CannotForwardMessageDialog;
import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.IflytekPinMessage;

import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ForwardClickActions implements IClickActions {
    /**
     * Reused across clicks; a menu still on screen from an earlier click is dismissed before a new
     * one replaces it.
     */
    BottomMenuDialog bottomMenuDialog;
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        // Kept because the merge prompt inside onClick needs a Context, while onClick itself only
        // receives a Fragment.
        this.context = context;
        return context.getResources().getDrawable(R.drawable.rce_selector_multi_forward);
    }

    @Override
    public void onClick(final Fragment curFragment) {
        // Both menu listeners below read this same list; the cast assumes the action is attached
        // to a ConversationFragment.
        final List<Message> messages = ((ConversationFragment) curFragment).getCheckedMessages();
        if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
            bottomMenuDialog.dismiss();
        }
        // The two labels offer forwarding one by one and merged forwarding.
        bottomMenuDialog =
                new BottomMenuDialog(curFragment.getActivity(), "逐条转发", "合并转发");

        // Separate forward: the first message that allowForward rejects stops the loop, nothing is
        // sent and only the cannot-forward dialog appears.
        bottomMenuDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
                    bottomMenuDialog.dismiss();
                }
                // Stays true only if every checked message passes allowForward; e.g. a text
                // followed by a voice message turns it false at the voice message, and the list
                // built so far is discarded.
                boolean allowForward = true;
                List<Message> forwardMessagesList = new ArrayList<>();
                for (Message message : messages) {
                    if (!allowForward(message)) {
                        allowForward = false;
                        break;
                    }
                    // A group notice is re-sent as a new TextMessage carrying the notice text,
                    // addressed to the same target id and conversation type as the original.
                    if (message.getContent() instanceof GroupNoticeMessage) {
                        TextMessage textMessage = TextMessage.obtain(((GroupNoticeMessage) message.getContent()).getContent());
                        Message textMsg = Message.obtain(message.getTargetId(), message.getConversationType(), textMessage);
                        forwardMessagesList.add(textMsg);
                    } else if (message.getContent() instanceof PublicServiceRichContentMessage) {
                        if (((PublicServiceRichContentMessage) message.getContent()).getMessage() != null) {
                            RichContentItem item = ((PublicServiceRichContentMessage) message.getContent()).getMessage();
                            if (item != null) {
                                forwardMessagesList.add(getRichContentMessage(item, message));
                            }
                        }
                    } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
                        PublicServiceMultiRichContentMessage serviceMsg = (PublicServiceMultiRichContentMessage) message.getContent();
                        if (serviceMsg == null) {
                            continue;
                        }
                        ArrayList<RichContentItem> richItems = serviceMsg.getMessages();
                        if (richItems == null) {
                            continue;
                        }
                        for (RichContentItem item : richItems) {
                            if (item != null) {
                                forwardMessagesList.add(getRichContentMessage(item, message));
                            }
                        }
                    } else {
                        // Every other kind is forwarded as the original Message object.
                        forwardMessagesList.add(message);
                    }
                }

                // ForwardActivity starts only when something is in the list and nothing was
                // rejected; a selection that was all dropped without a rejection does nothing at
                // all.
                if (forwardMessagesList.size() > 0 && allowForward) {
                    Intent i = new Intent(curFragment.getActivity(), ForwardActivity.class);
                    i.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList<? extends Parcelable>) forwardMessagesList);
                    // Both flags false mark this as the separate, non-merged forward of a list.
                    i.putExtra(ForwardConst.SINGLE_FORWARD, false);
                    i.putExtra(ForwardConst.IS_MERGE_FORWARD, false);
                    // Started from the fragment's activity, so that activity receives the result
                    // under request code 0x35.
                    curFragment.getActivity().startActivityForResult(i, 0x35);
                } else {
                    if (!allowForward) {
                        new CannotForwardMessageDialog(curFragment.getActivity()).show();
                    }
                }
            }
        });

        // Merged forward: unlike the separate path, unsupported messages do not abort it; they are
        // left out and the user is asked whether to send the rest.
        bottomMenuDialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
                    bottomMenuDialog.dismiss();
                }

                // First pass only records whether every message passes allowMergeForward; it does
                // not stop the second pass.
                boolean isAllowMergedMsgAll = true;
                for (Message message : messages) {
                    if (!allowMergeForward(message)) {
                        isAllowMergedMsgAll = false;
                        break;
                    }
                }

                // Second pass builds the list: public-service messages are expanded without the
                // allowMergeForward check, and any other message is kept only if it passes that
                // check.
                List<Message> forwardMessagesList = new ArrayList<>();
                for (Message message : messages) {
                    if (message.getContent() instanceof PublicServiceRichContentMessage) {
                        if (((PublicServiceRichContentMessage) message.getContent()).getMessage() != null) {
                            RichContentItem item = ((PublicServiceRichContentMessage) message.getContent()).getMessage();
                            if (item != null) {
                                forwardMessagesList.add(getRichContentMessage(item, message));
                            }
                        }
                    } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
                        PublicServiceMultiRichContentMessage serviceMsg = (PublicServiceMultiRichContentMessage) message.getContent();
                        if (serviceMsg == null) {
                            continue;
                        }
                        ArrayList<RichContentItem> richItems = serviceMsg.getMessages();
                        if (richItems == null) {
                            continue;
                        }
                        for (RichContentItem item : richItems) {
                            if (item != null) {
                                forwardMessagesList.add(getRichContentMessage(item, message));
                            }
                        }
                    } else {
                        // E.g. a successfully sent text, voice and image yield a two-message list,
                        // and the voice message has already made isAllowMergedMsgAll false, so the
                        // prompt below appears.
                        if (allowMergeForward(message)) {
                            forwardMessagesList.add(message);
                        }
                    }
                }

                // The prompt says only text (group notices excluded), images and stickers can be
                // merged, and other kinds will not be shown.
                if (!isAllowMergedMsgAll) {
                    PromptDialog dialog = PromptDialog.newInstance(context, "", "仅支持文本(群公告除外)/图片/表情的合并转发,您转发的其他类型将无法显示");
                    dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {

                        @Override
                        public void onPositiveButtonClicked() {
                            // Confirming sends the filtered list; if every message was filtered
                            // out, confirming does nothing.
                            if (forwardMessagesList.size() > 0) {
                                Intent i = new Intent(curFragment.getActivity(), ForwardActivity.class);
                                i.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList<? extends Parcelable>) forwardMessagesList);
                                i.putExtra(ForwardConst.SINGLE_FORWARD, false);
                                i.putExtra(ForwardConst.IS_MERGE_FORWARD, true);
                                curFragment.getActivity().startActivityForResult(i, 0x35);
                            }
                        }

                        @Override
                        public void onNegativeButtonClicked() {
                            // do nothing
                        }
                    });
                    dialog.show();
                } else {
                    // With every message accepted, the merged forward starts at once, with
                    // IS_MERGE_FORWARD true.
                    if (forwardMessagesList.size() > 0) {
                        Intent i = new Intent(curFragment.getActivity(), ForwardActivity.class);
                        i.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList<? extends Parcelable>) forwardMessagesList);
                        i.putExtra(ForwardConst.SINGLE_FORWARD, false);
                        i.putExtra(ForwardConst.IS_MERGE_FORWARD, true);
                        curFragment.getActivity().startActivityForResult(i, 0x35);
                    }
                }
            }
        });
        // The menu appears only for 1 to 100 checked messages; with none, or with 101 or more, the
        // click shows nothing and the dialog built above is never displayed.
        if (0 != messages.size() && messages.size() < 101) {
            bottomMenuDialog.show();
        }
    }

    /**
     * Copies the title, digest, image URL and link of one item into a new RichContentMessage,
     * addressed to the source message's target id and conversation type.
     */
    private Message getRichContentMessage(RichContentItem item, Message message) {
        RichContentMessage richContentMessage = RichContentMessage.obtain(
                item.getTitle(),
                item.getDigest(),
                item.getImageUrl(),
                item.getUrl());
        Message richContentMsg = Message.obtain(message.getTargetId(), message.getConversationType(), richContentMessage);
        return richContentMsg;
    }

    /**
     * Returns false for voice content, the listed object names and failed or canceled sends; a
     * null message or null content returns true. The content null test guards the whole condition,
     * so the object-name and sent-status checks only run when content is present.
     */
    private boolean allowForward(Message message) {
        if (message != null) {
            MessageContent content = message.getContent();
            if (content != null && (content instanceof VoiceMessage
                    || message.getObjectName().equals(RedpacketModule.jrmfOpenMessage)
                    || message.getObjectName().equals(RedpacketModule.jrmfMessage)
                    || message.getObjectName().equals("RC:VSTMsg")
                    || message.getObjectName().equals("RC:MACEMsg")
                    || message.getObjectName().equals("IFly:PINMsg")
                    || message.getSentStatus() == Message.SentStatus.FAILED
                    || message.getSentStatus() == Message.SentStatus.CANCELED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stricter than allowForward: it also rejects location, sight, file, reference, group notice
     * and IflytekPin content plus the "RCE:MultiFwMsg" object name; as there, a null message or
     * null content returns true.
     */
    private boolean allowMergeForward(Message message) {
        if (message != null) {
            MessageContent content = message.getContent();
            if (content != null && (content instanceof VoiceMessage
                    || content instanceof LocationMessage
                    || message.getContent() instanceof SightMessage
                    || message.getContent() instanceof FileMessage
                    || message.getContent() instanceof ReferenceMessage
                    || message.getContent() instanceof GroupNoticeMessage
                    || message.getContent() instanceof IflytekPinMessage
                    || message.getObjectName().equals(RedpacketModule.jrmfOpenMessage)
                    || message.getObjectName().equals(RedpacketModule.jrmfMessage)
                    || message.getObjectName().equals("RC:VSTMsg")
                    || message.getObjectName().equals("RC:MACEMsg")
                    || message.getObjectName().equals("RCE:MultiFwMsg")
                    || message.getSentStatus() == Message.SentStatus.FAILED
                    || message.getSentStatus() == Message.SentStatus.CANCELED)) {
                return false;
            }
        }
        return true;
    }
}
