/*
 * Renders a PIN chat message as a bubble and runs the receiver's confirm (receipt) flow. newView
 * inflates the row and caches its views in a ViewHolder. bindView decodes the message's JSON into
 * a PinMessageInfo and hands it to parseEntity, which fills the text, attachment count, confirm
 * label, reply options and click handlers. Several server fetches by uid run asynchronously, and
 * most of their callbacks compare holder.entity with the entity they started for, so a recycled
 * row never draws a stale PIN. Confirmed state is shared across binds through PinSync, and after a
 * confirm the refreshed PIN is saved to the local boxes and an event is posted.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.pin.PinDetailActivity;
import cn.rongcloud.rce.kit.ui.pin.PinEvent;
import cn.rongcloud.rce.kit.ui.pin.PinSync;
import cn.rongcloud.rce.kit.ui.pin.customizereply.SelectReplyAdapter;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.message.IflytekPinMessage;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageInfo;

import com.google.gson.Gson;
import com.iflytek.compatible.utils.SpannableUtil;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Pin消息item布局
 */
@ProviderTag(
        messageContent = IflytekPinMessage.class,
        showReadState = true
)
public class IflytekPinMessageItemProvider extends IContainerItemProvider.MessageProvider<IflytekPinMessage> {

    /**
     * One Gson instance is shared by bindView and getContentSummary to decode the content JSON
     * into PinMessageInfo.
     */
    Gson gson = new Gson();

    /**
     * Any throw from parsing or parseEntity lands in the catch. The catch blanks every view and
     * listener so a recycled row shows nothing from the PIN it showed before.
     */
    @Override
    public void bindView(View v, int position, IflytekPinMessage content, UIMessage message) {
        ViewHolder vh = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            vh.rc_ipin_layout.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_right);
        } else {
            vh.rc_ipin_layout.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_left);
        }
        KLog.i(content.getContent());
        // 解析消息内容中的json
        try {
            // The content is a JSON string, and malformed JSON throws here.
            PinMessageInfo pinMessageInfo = gson.fromJson(content.getContent(), PinMessageInfo.class);
            parseEntity(vh, pinMessageInfo, message.getMessageDirection() == Message.MessageDirection.SEND, message);
        } catch (Throwable e) {
            e.printStackTrace();
            // A null entity makes every pending fetch callback for this row fail its identity
            // check, so none of them redraw it.
            vh.entity = null;
            vh.rc_ipin_content.setText("");
            vh.rc_ipin_attachment_layout.setVisibility(View.GONE);
            vh.rc_ipin_confirm_text.setText("");
            vh.rc_ipin_confirm_text.setEnabled(false);
            vh.rc_ipin_confirm_text.setOnClickListener(null);
            vh.rc_ipin_layout.setOnClickListener(null);
            vh.pinConfirmedsOption_rv.setVisibility(View.GONE);
            vh.btn_pinOption.setVisibility(View.GONE);
            vh.btn_pinOption.setOnClickListener(null);
        }

    }

    /**
     * The creator-name sentence is returned only when a creator name exists and the current user
     * is that creator. Every other case, including a missing name, returns the same "PIN了您" text.
     */
    @Override
    public Spannable getContentSummary(IflytekPinMessage data) {
        PinMessageInfo pinMessageInfo = gson.fromJson(data.getContent(), PinMessageInfo.class);
        KLog.i(pinMessageInfo);
        if (pinMessageInfo.getCreator_name() != null) {
            if (RongIMClient.getInstance().getCurrentUserId().equals(pinMessageInfo.getCreatorId())) {
                return new SpannableString(pinMessageInfo.getCreator_name() + "发送了条PIN消息");
            } else {
                return new SpannableString("PIN了您");
            }
        }
        return new SpannableString("PIN了您");
    }

    /**
     * The layout is inflated with no parent. The ViewHolder is stored as the view's tag, and
     * bindView casts it back without checking, so rows must come from here.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_iflytek_pin_message, null);
        ViewHolder holder = new ViewHolder();
        holder.rc_ipin_layout = (ConstraintLayout) view.findViewById(R.id.rc_ipin_layout);
        holder.rc_ipin_content = (TextView) view.findViewById(R.id.rc_ipin_content);
        holder.rc_ipin_attachment_layout = (RelativeLayout) view.findViewById(R.id.rc_ipin_attachment_layout);
        holder.rc_ipin_count_text = (TextView) view.findViewById(R.id.rc_ipin_count_text);
        holder.rc_ipin_confirm_text = (TextView) view.findViewById(R.id.rc_ipin_confirm_text);
        holder.pinConfirmedsOption_rv = (RecyclerView) view.findViewById(R.id.pinConfirmedsOption_rv);
        holder.btn_pinOption = (Button) view.findViewById(R.id.btn_pinOption);
        view.setTag(holder);
        return view;
    }

    /**
     * The entity object is mutated in place by the callbacks, and holder.entity is set first so
     * those callbacks can tell whether the row has since been rebound.
     */
    private void parseEntity(final ViewHolder holder, final PinMessageInfo entity, final boolean isSend, UIMessage message) {
        holder.entity = entity;
        // This refreshes the confirmation fields on the same entity object. The reply options are
        // drawn only when the fetch succeeds, so until then the options list keeps the visibility
        // it last had.
        PinTask.getInstance().getPinByUidFromServer(entity.getUid(), new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo info) {
                entity.setConfirmed(info.getConfirmed());
                entity.setConfirmed_key(info.getConfirmed_key());
                entity.setConfirmed_value(info.getConfirmed_value());
                entity.setConfirmeds(info.getConfirmeds());
                if (holder.entity == entity) {
                    showCustomizeReply(holder, entity);
                }
            }
        });

        // With null content, the text, attachment and confirm sections are skipped and keep their
        // previous state. The click handlers below are still set.
        if (null != entity.getContent()) {
            Resources resources = holder.rc_ipin_content.getResources();
            int contentColor = resources.getColor(R.color.rce_color_191919);
            int allMembersColor = resources.getColor(R.color.color_primary);
            String allStr = resources.getString(R.string.rce_group_notice_all);
            // The PIN text is shown in the body color, followed by the all-members label in the
            // primary color.
            holder.rc_ipin_content.setText(SpannableUtil.getSpannableStringBuilder(
                    SpannableUtil.getColorStr(entity.getContent(), contentColor),
                    (SpannableUtil.getColorStr(allStr, allMembersColor))));

            if (entity.getAttachmentCount() > 0) {
                holder.rc_ipin_attachment_layout.setVisibility(View.VISIBLE);
                // The count is formatted into a string resource, for example 3 attachments through
                // the resource's format placeholder.
                holder.rc_ipin_count_text.setText(String.format(holder.rc_ipin_count_text.getResources().getString(R.string.rce_pin_attachment_count),
                        entity.getAttachmentCount()));
            } else {
                holder.rc_ipin_attachment_layout.setVisibility(View.GONE);
            }

            // The sender sees a detail label, and it is disabled so it does not act as a confirm
            // button.
            if (isSend) { //显示为查看更多
                holder.rc_ipin_confirm_text.setText(R.string.rc_ipin_detail);
                holder.rc_ipin_confirm_text.setEnabled(false);
            } else {
                holder.rc_ipin_confirm_text.setVisibility(View.VISIBLE);
                //从发送者处同步过来的状态 或者 已经设置过Confirmed的标识
                if (entity.getConfirmed() || PinSync.getInstance().isConfirmed(entity.getUid())) {
                    entity.setConfirmed(true);
                    PinSync.getInstance().setConfirmed(entity.getUid());
                } else { // 从本地读取的未confirm状态，则需要从服务端获取实际状态，
                    // Otherwise the server is asked. If the server says confirmed, the PIN is
                    // stored in the ALL and INBOX boxes and recorded in PinSync, and the label is
                    // updated only if the row still shows this entity. If the server says
                    // unconfirmed, nothing changes.
                    PinTask.getInstance().getPinByUidFromServer(entity.getUid(), new SimpleResultCallback<PinMessageInfo>() {
                        @Override
                        public void onSuccessOnUiThread(PinMessageInfo pinMessageInfo) {
                            if (pinMessageInfo.getConfirmed()) {
                                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), pinMessageInfo);
                                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.INBOX.getValue(), pinMessageInfo);
                                PinSync.getInstance().setConfirmed(pinMessageInfo.getUid());
                                if (holder.entity == entity) {
                                    holder.rc_ipin_confirm_text.setText(R.string.rc_ipin_confirmed);
                                    holder.rc_ipin_confirm_text.setEnabled(false);
                                }
                            }
                        }
                    });
                }

                // This reads the local state only, since the server fetch above has not returned
                // yet.
                if (!entity.getConfirmed()) {
                    holder.rc_ipin_confirm_text.setText(R.string.rce_pin_receive_confirm);
                    holder.rc_ipin_confirm_text.setEnabled(true);

                    holder.rc_ipin_confirm_text.setOnClickListener(view -> {
                        // When options exist, the receiver must pick one before confirming.
                        // Otherwise the toast asks for a choice and nothing is sent.
                        if (!isSelectCustomizeReply(entity)) {
                            Toast.makeText(view.getContext(), "请选择您要回执的选项", Toast.LENGTH_SHORT).show();
                        } else {
                            String uid = entity.getUid();
                            // Sends the key and value picked in showCustomizeReply with the uid.
                            PinTask.getInstance().pinConfirm2(uid,
                                    entity.getConfirmed_key(),
                                    entity.getConfirmed_value(),
                                    0, new BooleanResultCallback() {
                                        @Override
                                        public void onTrueOnUiThread() {
                                            // This refetch redraws the options with the server's
                                            // state and has no identity check.
                                            PinTask.getInstance().getPinByUidFromServer(uid, new SimpleResultCallback<PinMessageInfo>() {
                                                @Override
                                                public void onSuccessOnUiThread(PinMessageInfo info) {
                                                    showCustomizeReply(holder, info);
                                                }
                                            });
                                            // Recording the uid in PinSync lets later binds take
                                            // the confirmed branch without asking the server.
                                            EventBus.getDefault().post(new PinEvent.PinMessageInfoEvent(uid));
                                            holder.rc_ipin_confirm_text.setText(R.string.rc_ipin_confirmed);
                                            holder.rc_ipin_confirm_text.setEnabled(false);
                                            PinSync.getInstance().setConfirmed(uid);
                                            PinTask.getInstance().getPinByUidFromServer(uid, new SimpleResultCallback<PinMessageInfo>() {
                                                @Override
                                                public void onSuccessOnUiThread(PinMessageInfo info) {
                                                    // Stores the refreshed PIN in the inbox box and then
                                                    // the all box.
                                                    PinTask.getInstance().savePinMessageToDb(isSend ? PinTask.PinBoxType.INBOX.getValue() : PinTask.PinBoxType.INBOX.getValue(), info);
                                                    PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), info);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFalseOnUiThread(RceErrorCode code) {
                                            super.onFalseOnUiThread(code);
                                            Toast.makeText(view.getContext(), code.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }

                    });

                } else {
                    holder.rc_ipin_confirm_text.setText("已回执");
                    holder.rc_ipin_confirm_text.setEnabled(false);
                }
            }
        }

        // Tapping the bubble fetches the latest PIN before opening the detail screen. A
        // PIN_NOT_RECEIVER failure shows a toast, and other failures add nothing beyond the
        // superclass handling.
        holder.rc_ipin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinTask.getInstance().getPinByUidFromServer(entity.getUid(), new SimpleResultCallback<PinMessageInfo>() {
                    @Override
                    public void onSuccessOnUiThread(PinMessageInfo info) {
                        jump2PinDetail(info, view);
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        Context context = view.getContext();
                        if (errorCode.getValue() == RceErrorCode.PIN_NOT_RECEIVER.getValue()) {
                            Toast.makeText(context, "您不是接收人，无权查看该PIN", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // 自定义回执按钮：创建者可见，接收者回执后可见
        holder.btn_pinOption.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A null creator id throws here, and bindView's catch turns that into an emptied row.
        boolean isCreator = entity.getCreatorId()
                .equals(IMTask.IMLibApi.getCurrentUserId());
        // With no options the button is hidden. The creator always sees it, and a receiver sees it
        // only once the PIN is confirmed.
        if (entity.getConfirmeds() != null && entity.getConfirmeds().size() > 0) {
            if (isCreator) {
                holder.btn_pinOption.setVisibility(View.VISIBLE);
            } else {
                holder.btn_pinOption.setVisibility(entity.isConfirmed() ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.btn_pinOption.setVisibility(View.GONE);
        }

        // Unlike the bubble tap, this opens the detail screen with the local entity and no
        // refetch.
        holder.btn_pinOption.setOnClickListener(view -> jump2PinDetail(entity, view));
    }

    /**
     * The PIN goes in as a Serializable under "messageInfo" with isFromGroup true, and the screen
     * is started from the view's context.
     */
    private void jump2PinDetail(PinMessageInfo messageInfo, View view) {
        Intent intent = new Intent(view.getContext(), PinDetailActivity.class);
        Bundle arguments = new Bundle();
        arguments.putSerializable("messageInfo", messageInfo);
        intent.putExtras(arguments);
        intent.putExtra("isFromGroup", true);
        view.getContext().startActivity(intent);
    }

    /**
     * Returns false only for a non-creator when options exist and both the key and the value are
     * empty. For example, options A and B with nothing picked gives false, while the creator
     * always gets true.
     */
    private boolean isSelectCustomizeReply(PinMessageInfo entity) {
        if (entity.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
            return true;
        }

        List<PinConfirmed> confirmeds = entity.getConfirmeds();

        String confirmedKey = entity.getConfirmed_key();
        String confirmedValue = entity.getConfirmed_value();

        if (confirmeds != null && confirmeds.size() > 0) {
            if (TextUtils.isEmpty(confirmedKey) && TextUtils.isEmpty(confirmedValue)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 展示自定义回执的选项
     */
    final void showCustomizeReply(ViewHolder holder, PinMessageInfo entity) {
        // A new adapter is built on every call. A selection writes its key and value into the
        // entity only while it is unconfirmed, so a confirmed choice cannot be overwritten, and
        // the confirm click reads these fields.
        List<PinConfirmed> options = entity.getConfirmeds();
        if (null != options && options.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.pinConfirmedsOption_rv.getContext(),
                    RecyclerView.VERTICAL, false);
            holder.pinConfirmedsOption_rv.setLayoutManager(layoutManager);
            SelectReplyAdapter replyAdapter = new SelectReplyAdapter(holder.pinConfirmedsOption_rv.getContext(), entity);
            replyAdapter.setSelectedListener(new SelectReplyAdapter.OnReplyOptionSelected() {
                @Override
                public void onSelect(PinConfirmed model) {
                    if (!entity.getConfirmed()) {
                        entity.setConfirmed_key(model.getConfirmed_key());
                        entity.setConfirmed_value(model.getConfirmed_value());
                    }
                }
            });
            holder.pinConfirmedsOption_rv.setAdapter(replyAdapter);
            replyAdapter.notifyDataSetChanged();
            holder.pinConfirmedsOption_rv.setVisibility(View.VISIBLE);
        } else {
            holder.pinConfirmedsOption_rv.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because taps are handled by the listeners set in parseEntity.
     */
    @Override
    public void onItemClick(View view, int position, IflytekPinMessage content, UIMessage message) {
    }

    /**
     * Holds the row's views found once in newView and reused on each bind.
     */
    class ViewHolder {
        public ConstraintLayout rc_ipin_layout;
        public TextView rc_ipin_content;
        public RelativeLayout rc_ipin_attachment_layout;
        public TextView rc_ipin_count_text;
        public TextView rc_ipin_confirm_text;
        public RecyclerView pinConfirmedsOption_rv;
        public Button btn_pinOption;
        // The PIN of the latest bind: a fetch for an earlier bind of this row draws nothing.
        public PinMessageInfo entity;
    }
}
