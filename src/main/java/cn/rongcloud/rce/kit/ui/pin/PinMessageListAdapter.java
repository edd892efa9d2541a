/*
 * Binds a list of pin messages into row views for an Android list, keeping the rows in one mutable
 * list shared with whoever supplied it. For each row, getView resolves the creator's name and
 * portrait, first from the IM kit cache and otherwise through an asynchronous staff lookup. It
 * then shows an optional bar for comments, attachments, scheduled sends and group pins, a
 * confirmation line that differs for the creator and for receivers, the message text with
 * clickable web links, and a list of reply options. Clicking a row either opens PinDetailActivity
 * or sends a confirmation using the reply option picked in showCustomizeReply. The context must be
 * set before any row is bound, because inflation and resource lookups read it.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.pin.customizereply.SelectReplyAdapter;
import cn.rongcloud.rce.kit.ui.utils.RceDateUtils;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.iflytek.compatible.utils.SpannableUtil;

import io.rong.eventbus.EventBus;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a ListView-style widget; none of the list mutators below call notifyDataSetChanged,
 * so the caller must do that after changing the data.
 */
public class PinMessageListAdapter extends BaseAdapter {

    /**
     * Used for inflation, string and colour lookups, and as the detail-launch context after a
     * confirm; the click callbacks check it for null, but getView does not.
     */
    private Context context;
    /**
     * Starts as an empty list; the setters can replace it with null, which getCount and getItem
     * tolerate, but addItem, addItems and getView would then fail.
     */
    private List<PinMessageInfo> msgList = new ArrayList<>();
    /**
     * When false, rows whose pin has getIs_group_pin() == 1 show the group marker; the flag is
     * also passed to the detail screen as "isFromGroup".
     */
    private boolean is_from_group = false;

    /**
     * Leaves context null and msgList empty; setContext is required before the adapter is attached
     * to a list.
     */
    public PinMessageListAdapter() {

    }

    /**
     * Keeps the caller's list reference, so removeItem and addItem also change the caller's list.
     */
    public PinMessageListAdapter(Context context, List<PinMessageInfo> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<PinMessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<PinMessageInfo> msgList) {
        this.msgList = msgList;
    }

    public boolean isFromGroup() {
        return is_from_group;
    }

    public void setFromGroup(boolean is_group) {
        this.is_from_group = is_group;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return msgList != null ? msgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range or missing data yields null instead of an exception; findPosition casts
        // this result without checking.
        if (msgList == null) {
            return null;
        }
        if (position >= msgList.size()) {
            return null;
        }
        return msgList.get(position);
    }

    /**
     * Negative or too-large positions are ignored silently.
     */
    public void removeItem(int position) {
        if (position < 0) {
            return;
        }
        if (msgList != null && position < msgList.size()) {
            msgList.remove(position);
        }
    }

    public void setItems(List<PinMessageInfo> items) {
        msgList = items;
    }

    /**
     * Inserts the whole batch starting at index p and shifts later rows down; p must lie between 0
     * and the current size.
     */
    public void addItems(int p, List<PinMessageInfo> items) {
        msgList.addAll(p, items);
    }

    public void addItem(int p, PinMessageInfo item) {
        msgList.add(p, item);
    }

    /**
     * Scans from the last row to the first, so with duplicate uids the highest index wins; for
     * example, uids [a, b, a] give 2 for "a". Returns -1 when nothing matches, and uid must be
     * non-null because it is the receiver of equals.
     */
    public int findPosition(String uid) {
        for (int i = getCount() - 1; i >= 0; i--) {
            PinMessageInfo item = (PinMessageInfo) getItem(i);
            if (uid.equals(item.getUid())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PinMessageHolder viewHolder = null;
        // Reads the list directly, so position must be valid and the list non-null.
        final PinMessageInfo pinMessageInfo = msgList.get(position);
        // 初始化convertView
        if (convertView == null) {
            // First bind of this row view: inflate it and cache every child lookup in a holder
            // stored as the view's tag, so recycled views skip findViewById.
            viewHolder = new PinMessageHolder();
            convertView = View.inflate(context, R.layout.rce_item_pin_message, null);
            viewHolder.portraitImageView = convertView.findViewById(R.id.iv_pin_portrait);
            viewHolder.nameTextView = convertView.findViewById(R.id.tv_pin_message_name);
            viewHolder.timeTextView = convertView.findViewById(R.id.tv_pin_message_time);
            viewHolder.msgTextView = convertView.findViewById(R.id.tv_pin_msg_content);
            viewHolder.confirmTextView = convertView.findViewById(R.id.tv_pin_confirm);
            viewHolder.layoutReply = convertView.findViewById(R.id.ll_pin_reply);
            viewHolder.replyText = convertView.findViewById(R.id.tv_reply);
            viewHolder.layoutAttach = convertView.findViewById(R.id.ll_pin_attach);
            viewHolder.attachText = convertView.findViewById(R.id.tv_attach);
            viewHolder.layoutSchedule = convertView.findViewById(R.id.ll_pin_schedule);
            viewHolder.scheduleTime = convertView.findViewById(R.id.tv_schedule);
            viewHolder.layoutUnconfirmed = convertView.findViewById(R.id.ll_pin_unconfirmed);
            viewHolder.unreadCommentImage = convertView.findViewById(R.id.iv_unread_comment);
            viewHolder.layoutAddition = convertView.findViewById(R.id.ll_pin_addition);
            viewHolder.layoutContent = convertView.findViewById(R.id.ll_pin_content_area);
            viewHolder.ll_pin_group = convertView.findViewById(R.id.ll_pin_group);
            viewHolder.pinConfirmedsOption_rv = convertView.findViewById(R.id.pinConfirmedsOption_rv);
            viewHolder.btn_pinOption = convertView.findViewById(R.id.btn_pinOption);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PinMessageHolder) convertView.getTag();
        }
        convertView.setClickable(false);

        // The sort time acts as a row identity for the async staff callback below; if the view is
        // recycled for another pin before the callback arrives, the tags no longer match and the
        // stale result is dropped. Two pins with the same sort time cannot be told apart this way.
        viewHolder.portraitImageView.setTag(pinMessageInfo.getSortTime());
        viewHolder.nameTextView.setTag(pinMessageInfo.getSortTime());
        final PinMessageHolder viewHolderTemp = viewHolder;
        // The cached user is used only when both a name and a non-empty portrait URI are present;
        // anything less falls through to the staff lookup.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(pinMessageInfo.getCreatorId());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName()) && userInfo.getPortraitUri() != null && !TextUtils
                .isEmpty(userInfo.getPortraitUri().toString())) {
            if (userInfo.getPortraitUri() != null) {
                viewHolder.portraitImageView.setAvatar(userInfo.getPortraitUri());
            }
            if (!TextUtils.isEmpty(userInfo.getName())) {
                viewHolder.nameTextView.setText(userInfo.getName());
            } else {
                viewHolder.nameTextView.setText(userInfo.getUserId());
            }
        } else {
            // Asynchronous lookup whose callbacks run on the UI thread; they touch the captured
            // holder only after checking that the portrait tag still equals this pin's sort time.
            UserTask.getInstance().getStaffInfo(pinMessageInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    // Collects the resolved name and portrait so they can be written into the IM
                    // kit's user cache, letting later binds of the same creator take the cached
                    // branch above.
                    UserInfo userInfoTemp = new UserInfo(pinMessageInfo.getCreatorId(), null, null);
                    if (viewHolderTemp.portraitImageView.getTag() != null && viewHolderTemp.portraitImageView.getTag()
                                                                                                             .equals(
                                                                                                                     pinMessageInfo
                                                                                                                             .getSortTime())) {
                        if (staffInfo != null) {
                            // Name priority is alias, then staff name, then the raw creator id;
                            // the first two are also stored as creator_name on the pin, which the
                            // failure path uses for its portrait.
                            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                                viewHolderTemp.nameTextView.setText(staffInfo.getAlias());
                                pinMessageInfo.setCreator_name(staffInfo.getAlias());
                                userInfoTemp.setName(staffInfo.getAlias());
                            } else if (!TextUtils.isEmpty(staffInfo.getName())) {
                                viewHolderTemp.nameTextView.setText(staffInfo.getName());
                                pinMessageInfo.setCreator_name(staffInfo.getName());
                                userInfoTemp.setName(staffInfo.getName());
                            } else {
                                viewHolderTemp.nameTextView.setText(pinMessageInfo.getCreatorId());
                                userInfoTemp.setName(pinMessageInfo.getCreatorId());
                            }
                            // The portrait URI is built from the staff record by
                            // DefaultPortraitGenerate rather than read from the cache.
                            Uri uri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                            viewHolderTemp.portraitImageView.setAvatar(uri);
                            userInfoTemp.setPortraitUri(uri);
                            IMTask.IMKitApi.refreshUserInfoCache(userInfoTemp);
                        }
                    }
                }

                @Override
                public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                    // On lookup failure the row shows the default portrait and the creator id as
                    // the name, but only if the view still belongs to this pin.
                    if (viewHolderTemp.portraitImageView.getTag() != null && viewHolderTemp.portraitImageView
                            .getTag()
                            .equals(pinMessageInfo.getSortTime())) {
                        viewHolderTemp.portraitImageView.setAvatar(pinMessageInfo.getCreatorId(),
                                pinMessageInfo.getCreator_name(),
                                R.drawable.rc_default_portrait);
                        viewHolderTemp.nameTextView.setText(pinMessageInfo.getCreatorId());
                    }
                }
            });
        }

        // The addition bar appears if any one of four conditions holds; for example, with 0
        // comments, 2 attachments and no delay, only the attachment row is shown inside it. Each
        // sub-row sets its own visibility because recycled views keep their previous state.
        if (pinMessageInfo.getCommentCount() != 0
                || pinMessageInfo.getAttachmentCount() != 0
                || pinMessageInfo.getDelayed()
                || (!is_from_group && pinMessageInfo.getIs_group_pin() == 1)) {
            viewHolder.layoutAddition.setVisibility(View.VISIBLE);

            // A non-zero comment count opens the bar, but only a positive count shows the reply
            // row; the unread marker follows the unread comment count.
            if (pinMessageInfo.getCommentCount() > 0) {
                viewHolder.layoutReply.setVisibility(View.VISIBLE);
                viewHolder.replyText.setText(String.format(
                        context.getResources().getString(R.string.rce_pin_comment_count),
                        pinMessageInfo.getCommentCount()));
                if (pinMessageInfo.getUnreadCommentCount() > 0) {
                    viewHolder.unreadCommentImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unreadCommentImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.layoutReply.setVisibility(View.GONE);
            }

            if (pinMessageInfo.getAttachmentCount() > 0) {
                viewHolder.layoutAttach.setVisibility(View.VISIBLE);
                viewHolder.attachText.setText(String.format(
                        context.getResources().getString(R.string.rce_pin_attachment_count),
                        pinMessageInfo.getAttachmentCount()));
            } else {
                viewHolder.layoutAttach.setVisibility(View.GONE);
            }

            // The schedule row is shown only while the delayed send time is still in the future;
            // it is re-evaluated only when the row is bound again, not on a timer.
            if (pinMessageInfo.getDelayed()) {
                long current = System.currentTimeMillis();
                if (pinMessageInfo.getDelaySendTime() > current) {
                    viewHolder.layoutSchedule.setVisibility(View.VISIBLE);
                    String delayTime = RceDateUtils.getConversationFormatDate(pinMessageInfo.getDelaySendTime(),
                            context);
                    viewHolder.scheduleTime.setText(delayTime);
                } else {
                    viewHolder.layoutSchedule.setVisibility(View.GONE);
                }
            } else {
                viewHolder.layoutSchedule.setVisibility(View.GONE);
            }
            if (!is_from_group && pinMessageInfo.getIs_group_pin() == 1) {
                viewHolder.ll_pin_group.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_pin_group.setVisibility(View.GONE);
            }
        } else {
            viewHolder.layoutAddition.setVisibility(View.GONE);
        }
        // 设置发送方与接收方的显示
        long nick_aetTime = 0;
        // Creator branch: the unconfirmed area is always shown and reads "detail
        // (confirmed/receivers)", e.g. 3 of 5 confirmed gives "(3/5)". The text is the same in
        // both cases; only the colour changes, primary while anyone is unconfirmed and grey once
        // all have confirmed.
        if (pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
            viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
            viewHolder.layoutUnconfirmed.setVisibility(View.VISIBLE);
            if (pinMessageInfo.getUnconfirmCount() > 0) {
                viewHolder.confirmTextView.setText(
                        "" + context.getResources().getString(R.string.rc_ipin_detail) + " (" + pinMessageInfo
                                .getConfirmed_count() + "/" + pinMessageInfo.getReceiver_count() + ")");
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_primary));
            } else {
                viewHolder.confirmTextView.setText(
                        "" + context.getResources().getString(R.string.rc_ipin_detail) + " (" + pinMessageInfo
                                .getConfirmed_count() + "/" + pinMessageInfo.getReceiver_count() + ")");
                viewHolder.confirmTextView.setTextColor(
                        context.getResources().getColor(R.color.color_gray_text));
            }
            // A send_dt of 0 means no send time is recorded, so the creation time is shown
            // instead.
            if (pinMessageInfo.getSend_dt() == 0) {
                nick_aetTime = pinMessageInfo.getCreateTime();
            } else {
                nick_aetTime = pinMessageInfo.getSend_dt();
            }
            String sendTimeStr = RceDateUtils.getConversationFormatDate(nick_aetTime, context);
            viewHolder.timeTextView.setText(sendTimeStr);
        } else {

            // Receiver branch: a confirmed pin gets the normal background and a grey "confirmed
            // (x/y)" span, while an unconfirmed one gets the highlighted background, the
            // receive-confirm label in the primary colour, and a visible unconfirmed area.
            // Receivers see getSendTime rather than send_dt.
            if (pinMessageInfo.getConfirmed()) {
                viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
                viewHolder.confirmTextView.setText(SpannableUtil.getColorStr(
                        context.getString(R.string.rc_ipin_confirmed) + " (" + pinMessageInfo
                                .getConfirmed_count() + "/" + pinMessageInfo
                                .getReceiver_count() + ")",
                        context.getResources().getColor(R.color.rce_color_8e8e93)));
                viewHolder.confirmTextView.setEnabled(true);

            } else {
                viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_unconfirmed);
                viewHolder.confirmTextView.setText(
                        context.getResources().getString(R.string.rce_pin_receive_confirm) + " (" + pinMessageInfo
                                .getConfirmed_count() + "/" + pinMessageInfo.getReceiver_count() + ")");
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_primary));
                viewHolder.layoutUnconfirmed.setVisibility(View.VISIBLE);
            }

            String sendTimeStr = RceDateUtils.getConversationFormatDate(pinMessageInfo.getSendTime(), context);
            viewHolder.timeTextView.setText(sendTimeStr);
        }

        // The click first requires a reply option when the pin offers any. Then the creator, or a
        // receiver who has already confirmed, goes to the detail screen, and an unconfirmed
        // receiver sends pinConfirm2 with the selected key and value.
        viewHolder.layoutUnconfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelectCustomizeReply = isSelectCustomizeReply(pinMessageInfo);
                if (!isSelectCustomizeReply) {
                    Toast.makeText(v.getContext(), "请选择您要回执的选项", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pinMessageInfo.getConfirmed() || pinMessageInfo.getCreatorId()
                                                                   .equals(IMTask.IMLibApi.getCurrentUserId())) {
                    if (context != null) {
                        jump2PinDetail(pinMessageInfo, context);
                    }
                } else {
                    // 点击确认接收PIN
                    PinTask.getInstance().pinConfirm2(pinMessageInfo.getUid(),
                            pinMessageInfo.getConfirmed_key(), pinMessageInfo.getConfirmed_value(), 0, new BooleanResultCallback() {
                        // On success the options list is rebuilt, the pin is marked confirmed
                        // locally and a server refresh is requested with no callback. An event
                        // carrying the uid is then posted even when the context is null, so other
                        // screens can update.
                        @Override
                        public void onTrueOnUiThread() {
                            if (context != null) {
                                // show customize reply option
                                showCustomizeReply(viewHolderTemp, pinMessageInfo);
                                Toast.makeText(context, R.string.rce_pin_confirmed, Toast.LENGTH_SHORT).show();
                                viewHolderTemp.layoutUnconfirmed.setVisibility(View.VISIBLE);
                                viewHolderTemp.layoutContent
                                        .setBackgroundResource(R.drawable.rce_pin_item_normal);
                                pinMessageInfo.setConfirmed(true);
                                PinTask.getInstance().getPinByUidFromServer(pinMessageInfo.getUid(), null);
                            }
                            EventBus.getDefault().post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                            // Failure leaves the pin unconfirmed and the row unchanged apart from
                            // the toast.
                            if (context != null) {
                                Toast.makeText(context, R.string.rce_pin_confirm_failed, Toast.LENGTH_SHORT)
                                     .show();
                            }
                        }
                    });

                }
            }
        });

        //设置文本内容
        if (msgList.get(position).getContent() != null) {
            // The text goes through AndroidEmoji.ensure before display; tapping the text outside a
            // link opens the detail screen.
            SpannableStringBuilder span = new SpannableStringBuilder(msgList.get(position).getContent());
            AndroidEmoji.ensure(span);
            viewHolder.msgTextView.setText(span);
            viewHolder.msgTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2PinDetail(pinMessageInfo, v.getContext());
                }
            });
            viewHolder.msgTextView
                    .setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
                        @Override
                        public boolean onLinkClick(String link) {
                            boolean isKitHandle = false;
                            String type = link.toLowerCase();
                            if (type.startsWith("http") || type.startsWith("https")) {
                                Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                                intent.setPackage(viewHolderTemp.msgTextView.getContext().getPackageName());
                                intent.putExtra("url", link);
                                viewHolderTemp.msgTextView.getContext().startActivity(intent);

                                isKitHandle = true;
                            }
                            return isKitHandle;
                        }
                    }));
        } else {
            // Clearing the listener stops a recycled view from opening the previous pin's detail
            // when this pin has no content.
            viewHolder.msgTextView.setText(null);
            viewHolder.msgTextView.setOnClickListener(null);
        }
        // The layout params are reset on every bind so the option button fills its frame.
        viewHolder.btn_pinOption.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        // When reply options exist, the creator always sees the option button, while a receiver
        // sees it only after confirming; with no options it is hidden.
        boolean isCurrentUser = pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId());
        if (pinMessageInfo.getConfirmeds() != null && pinMessageInfo.getConfirmeds().size() > 0) {
            if (isCurrentUser) {
                viewHolder.btn_pinOption.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btn_pinOption.setVisibility(pinMessageInfo.isConfirmed() ? View.VISIBLE : View.GONE);
            }
        } else {
            viewHolder.btn_pinOption.setVisibility(View.GONE);
        }
        viewHolder.btn_pinOption.setOnClickListener(v -> jump2PinDetail(pinMessageInfo, v.getContext()));

        // Runs on every bind so the options list matches this pin, even on a recycled view.
        showCustomizeReply(viewHolder, pinMessageInfo);
        return convertView;
    }

    /**
     * Serializes the whole pin under "messageInfo" and adds the group flag. Callers pass the
     * clicked view's context or the adapter's context.
     */
    private void jump2PinDetail(PinMessageInfo pinMessageInfo, Context context) {
        Intent intent = new Intent(context, PinDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", pinMessageInfo);
        intent.putExtras(bundle);
        intent.putExtra("isFromGroup", is_from_group);
        context.startActivity(intent);
    }

    /**
     * Returns true for the creator. For a receiver it returns false only when options exist and
     * both confirmed_key and confirmed_value are empty; for example, 2 options with nothing picked
     * gives false, while no options always gives true.
     */
    private boolean isSelectCustomizeReply(PinMessageInfo pinMessageInfo) {
        boolean isSelectCustomizeReply = true;
        if (pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
            return isSelectCustomizeReply;
        }
        List<PinConfirmed> confirmeds = pinMessageInfo.getConfirmeds();
        String key = pinMessageInfo.getConfirmed_key();
        String value = pinMessageInfo.getConfirmed_value();
        if (confirmeds != null && confirmeds.size() > 0 && TextUtils.isEmpty(key) && TextUtils.isEmpty(value)) {
            isSelectCustomizeReply = false;
        }
        return isSelectCustomizeReply;
    }

    /**
     * A new layout manager and a new SelectReplyAdapter are created on each bind. The selection
     * callback writes the chosen key and value into the pin itself, which is where the confirm
     * click later reads them.
     */
    private void showCustomizeReply(PinMessageHolder viewHolder, PinMessageInfo pinMessageInfo) {
        List<PinConfirmed> confirmeds = pinMessageInfo.getConfirmeds();
        if (confirmeds != null && confirmeds.size() > 0) {
            viewHolder.pinConfirmedsOption_rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,
                    false));
            SelectReplyAdapter adapter = new SelectReplyAdapter(context, pinMessageInfo);
            adapter.setSelectedListener(new SelectReplyAdapter.OnReplyOptionSelected() {
                @Override
                public void onSelect(PinConfirmed pinConfirmed) {
                    // Once the pin is confirmed, further selections no longer change the stored
                    // key and value.
                    if (!pinMessageInfo.getConfirmed()) {
                        pinMessageInfo.setConfirmed_key(pinConfirmed.getConfirmed_key());
                        pinMessageInfo.setConfirmed_value(pinConfirmed.getConfirmed_value());
                    }
                }
            });
            viewHolder.pinConfirmedsOption_rv.setAdapter(adapter);
            // Called right after setAdapter on a freshly created adapter, so the options list
            // draws from this pin's data.
            adapter.notifyDataSetChanged();
            viewHolder.pinConfirmedsOption_rv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pinConfirmedsOption_rv.setVisibility(View.GONE);
        }
    }

    /**
     * Caches one row's child views; it is created once per inflated view and reused through the
     * view tag.
     */
    private static class PinMessageHolder {
        AsyncImageView portraitImageView;
        public TextView detailTextView;
        public RelativeLayout ll_pin_group;
        TextView nameTextView;
        TextView timeTextView;
        TextView msgTextView;
        TextView confirmTextView;
        RelativeLayout layoutReply;
        TextView replyText;
        RelativeLayout layoutAttach;
        TextView attachText;

        RelativeLayout layoutSchedule;
        TextView scheduleTime;

        RelativeLayout layoutUnconfirmed;
        ImageView unreadCommentImage;

        RelativeLayout layoutAddition;
        LinearLayout layoutContent;
        RecyclerView pinConfirmedsOption_rv;
        Button btn_pinOption;

    }

}
