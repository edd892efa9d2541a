/*
 * Lists a pin message's reply options as "key、 value" rows with radio buttons and tracks one
 * selected index. The current user sees no radio buttons on a message they created, and once the
 * message is confirmed every row and radio is disabled. Tapping a row records its position, tells
 * the listener and rebinds all rows so only that radio stays checked. Before any tap, binding the
 * row that matches the stored confirmed key and value makes it the selection.
 */
package cn.rongcloud.rce.kit.ui.pin.customizereply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageInfo;

import java.util.List;

public class SelectReplyAdapter extends RecyclerView.Adapter<SelectReplyAdapter.MyViewHolder> {
    /**
     * -1 means no row is selected yet.
     */
    private int index = -1;
    private Context context;
    private List<PinConfirmed> replyOptionList;
    private OnReplyOptionSelected selectedListener;
    private String selectKey ,selectValue;
    private boolean isShowSelectBtn,isConfirmed;

    public SelectReplyAdapter(Context context,PinMessageInfo messageInfo) {
        this.context = context;
        this.replyOptionList = messageInfo.getConfirmeds();
        // True when the current user created the message, which hides the radio buttons in every
        // row.
        this.isShowSelectBtn = messageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId());
        this.selectKey = messageInfo.getConfirmed_key();
        this.selectValue = messageInfo.getConfirmed_value();
        this.isConfirmed = messageInfo.getConfirmed();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_pin_customize_reply, null);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.rb_selectOption.setVisibility(isShowSelectBtn ? View.GONE : View.VISIBLE);
        final PinConfirmed replyOption = replyOptionList.get(position);
        String key_value = replyOption.getConfirmed_key() + "、 " + replyOption.getConfirmed_value();
        holder.tv_replyOption.setText(key_value);
        // setSelectedListener must be called before any row is tapped, because the listener is
        // called here without a null check.
        holder.llay_selectOption.setOnClickListener(view ->{
                    index = position;
                    selectedListener.onSelect(replyOption);
                    // The full refresh rebinds every row, which unchecks the previously selected
                    // one.
                    notifyDataSetChanged();
                }
        );

        // When the message already has a confirmed key and value and no row is selected yet,
        // binding the matching row makes it the selected index.
        if (index == -1 && !TextUtils.isEmpty(selectKey) && !TextUtils.isEmpty(selectValue)){
            if (replyOption.getConfirmed_key().equals(selectKey)&&replyOption.getConfirmed_value().equals(selectValue)){
                index = position;
                holder.rb_selectOption.setChecked(true);
            }else {
                holder.rb_selectOption.setChecked(false);
            }
        }
        // This decides the final checked state on every bind, so the calls above only matter
        // through the index they may set.
        holder.rb_selectOption.setChecked(index == position);
        // Once the message is confirmed, neither the row nor its radio accepts taps, so the
        // selection can no longer change.
        holder.llay_selectOption.setEnabled(!isConfirmed);
        holder.rb_selectOption.setEnabled(!isConfirmed);
    }

    public void setSelectedListener(OnReplyOptionSelected selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public int getItemCount() {
        return replyOptionList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llay_selectOption;
        RadioButton rb_selectOption;
        TextView tv_replyOption;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llay_selectOption = itemView.findViewById(R.id.llay_selectOption);
            rb_selectOption = itemView.findViewById(R.id.rb_selectedOption);
            tv_replyOption = itemView.findViewById(R.id.tv_replyOption);
        }
    }

    public interface OnReplyOptionSelected{
        void onSelect(PinConfirmed  replyOption);
    }
}
