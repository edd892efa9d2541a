/*
 * Draws the chat bubble for a remote control summary message. newView inflates a text layout and
 * caches its text view in a holder, and bindView reads that holder back. bindView picks the bubble
 * side from the IM message direction, the text from the end reason, and the text color and icon
 * side from the content's own direction string. Tapping an item whose direction is "MO" opens the
 * remote control screen again for the same target, unless another device already accepted. A long
 * press offers a single delete option, and getContentSummary with a context gives summary text
 * based on the control type.
 */
package io.rong.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.RemoteControlSummaryMessage;
import io.rong.remotecontrol.R;
import io.rong.wrapper.RongRemoteControlCommon.ControlAction;
import io.rong.wrapper.RongRemoteControlCommon.ControlType;
import io.rong.wrapper.RongRemoteControlCommon.DisconnectedReason;

/**
 * Registers this provider for RemoteControlSummaryMessage and turns off progress, read state,
 * sender-name summary and warning display for these items.
 */
@ProviderTag(messageContent = RemoteControlSummaryMessage.class, showProgress = false, showReadState = false, showSummaryWithName = false, showWarning = false
)
public class RemoteControlEndMessageItemProvider extends IContainerItemProvider.MessageProvider<RemoteControlSummaryMessage> {


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // With a null root, the layout's own root layout parameters are not applied to the
        // inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);

        ViewHolder holder = new ViewHolder();
        holder.message = (AutoLinkTextView) view.findViewById(android.R.id.text1);
        // bindView reads this tag back and casts it, so every view passed to bindView must come
        // from newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RemoteControlSummaryMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // When either argument is null nothing is changed, so a reused view keeps the text and
        // style of its earlier binding.
        if (message != null && content != null) {

            // The bubble side follows the IM message direction, while the color and icon below
            // follow the content's direction string; the two are set independently.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            } else {
                holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            }

            String direction = content.getDirection();
            String msgContent = "";
            Resources res = v.getResources();
            // The reason must not be null, since switching on a null enum throws. Reasons not
            // listed leave msgContent empty, so the bubble shows no text. Several reasons share
            // one string: HANGUP, NETWORK_ERROR and DESKTOP_CONNECT_FAILED all show the terminated
            // text.
            switch (content.getReason()) {
                case CANCEL:
                    msgContent = res.getString(R.string.rc_remote_control_mo_cancel);
                    break;
                case REMOTE_CANCEL:
                    msgContent = res.getString(R.string.rc_remote_contro_mt_cancel);
                    break;
                case REJECT:
                    msgContent = res.getString(R.string.rc_remote_control_mo_reject);
                    break;
                case REMOTE_REJECT:
                    msgContent = res.getString(R.string.rc_remote_contro_mt_reject);
                    break;

                case HANGUP:
                case REMOTE_HANGUP:
                case NETWORK_ERROR:
                case REMOTE_NETWORK_ERROR:
                case DESKTOP_CONNECT_FAILED:
                    msgContent = res.getString(R.string.rc_remote_contro_terminalted);
                    break;
                case REMOTE_NO_RESPONSE:
                    msgContent = res.getString(R.string.rc_remote_contro_mt_no_response);
                    break;
                case NO_RESPONSE:
                case BUSY_LINE:
                    msgContent = res.getString(R.string.rc_remote_control_mo_no_response);
                    break;
                case REMOTE_BUSY_LINE:
                    msgContent = res.getString(R.string.rc_remote_contro_mt_busy);
                    break;
                case OTHER_DEVICE_HAD_ACCEPTED:
                    msgContent = res.getString(R.string.rc_remote_control_other);
                    break;
            }

            holder.message.setText(msgContent);
            // The value is in pixels, so the gap between text and icon does not scale with screen
            // density.
            holder.message.setCompoundDrawablePadding(15);


            // Only the exact string "MO" gets the right-hand color with the icon after the text;
            // null or any other value gets the left-hand color with the icon before the text.
            if (direction != null && direction.equals("MO")) {
                holder.message.setTextColor(v.getResources().getColor(R.color.rc_remote_control_voice_color_right));
                Drawable mDrawable = v.getResources().getDrawable(R.drawable.rc_remote_control_right);
                // setCompoundDrawables draws with the drawable's current bounds, so without this
                // setBounds call the icon would have zero size.
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());// 设置边界
                holder.message.setCompoundDrawables(null, null, mDrawable, null);
            } else {
                holder.message.setTextColor(v.getResources().getColor(R.color.rc_remote_control_color_left));
                Drawable mDrawable = v.getResources().getDrawable(R.drawable.rc_remote_control_left);
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());// 设置边界
                holder.message.setCompoundDrawables(mDrawable, null, null, null);
            }

        }
    }

    @Override
    public Spannable getContentSummary(Context context, RemoteControlSummaryMessage data) {
        // Control types other than request and invite, including null, give an empty summary
        // rather than null.
        if (ControlType.REQUEST_CONTROL.equals(data.getControlType())) {
            return new SpannableString(context.getString(R.string.rc_remote_control_summary_request));
        } else if (ControlType.INVITE_CONTROL.equals(data.getControlType())) {
            return new SpannableString(context.getString(R.string.rc_remote_control_summary_invite));
        }

        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, RemoteControlSummaryMessage content, UIMessage message) {
        String direction = content.getDirection();

        // 其他设备已经接听了
        if (content.getReason() == DisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED) {
            // A session taken on another device has nothing to reopen, so the tap does nothing.
            return;
        }

        // Only outgoing "MO" items react; the intent carries the conversation's target id and the
        // outgoing-control action name.
        if ("MO".equals(direction)) {

            Intent intent = new Intent("io.rong.intent.action.remote_control.MAIN");
            intent.putExtra("remote_target_id", message.getTargetId());
            intent.putExtra("remote_control_action", ControlAction.ACTION_OUTGOING_CONTROL.getName());
            // NEW_TASK is needed because the activity is started from the application context,
            // which is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits the implicit action to activities in this app's own package.
            intent.setPackage(view.getContext().getPackageName());
            view.getContext().getApplicationContext().startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, RemoteControlSummaryMessage content, UIMessage message) {

        final UIMessage uiMessage = message;

        // There is only one option, at index 0, so the listener below acts only when which is 0.
        String[] items = new String[1];
        items[0] = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);

        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // Deletes by local message id with a null callback, so no result is reported
                    // back here.
                    RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                }
            }
        }).show();
    }

    @Override
    public Spannable getContentSummary(RemoteControlSummaryMessage data) {
        // Returns null; summary text comes only from the overload that takes a Context.
        return null;
    }

    /**
     * Caches the text view so bindView does not look it up again on each bind.
     */
    private static class ViewHolder {
        AutoLinkTextView message;
    }

}
