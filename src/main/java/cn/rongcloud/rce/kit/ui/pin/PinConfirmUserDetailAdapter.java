/*
 * Shows each pin receiver as a row with an avatar, a display name and a confirmation time, binding
 * rows from a PinReceiverInfo list given by the caller. When a receiver has no StaffInfo, the row
 * asks UserTask to load it from the server and fills in the name and avatar in the callback. The
 * row's tag ties each callback back to the receiver it was started for. setStaffInfo changes a row
 * only when the staff user id matches the receiver id.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DateUtils;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class PinConfirmUserDetailAdapter extends RecyclerView.Adapter<PinConfirmUserDetailAdapter.MyViewHolder> {

    /**
     * Held by reference and read on every bind and count; a null list gives zero rows.
     */
    private List<PinReceiverInfo> pinReceiverList;
    private Context               context;

    public PinConfirmUserDetailAdapter(Context context, List<PinReceiverInfo> pinReceiverList) {
        this.pinReceiverList = pinReceiverList;
        this.context = context;
    }

    @NonNull
    @Override
    public PinConfirmUserDetailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                       int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_pin_confirm, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PinConfirmUserDetailAdapter.MyViewHolder holder, int position) {
        final PinReceiverInfo pinReceiverInfo = pinReceiverList.get(position);
        StaffInfo staffInfo = pinReceiverInfo.getStaffInfo();
        // Only confirmed receivers show the time view, but its text is still set below for every
        // row.
        if (pinReceiverInfo.getConfirmed()){
            holder.time.setVisibility(View.VISIBLE);
        }else{
            holder.time.setVisibility(View.GONE);
        }
        // Tags the reused row with the receiver being bound, so the server callback can check that
        // the row still shows the same receiver.
        holder.itemView.setTag(pinReceiverInfo);
        if (staffInfo == null) {
            UserTask.getInstance()
                    .getStaffInfoFromServer(pinReceiverInfo.getReceiverUid(), new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo staffInfo) {
                            // While the request ran, RecyclerView may have rebound this holder to
                            // another receiver; a changed tag means the result is dropped rather
                            // than written over the newer row.
                            if (holder.itemView.getTag() != pinReceiverInfo) {
                                return;
                            }
                            setStaffInfo(staffInfo, holder.name, holder.iv_avatar, pinReceiverInfo.getReceiverUid());
                        }
                    });
        } else {
            setStaffInfo(staffInfo, holder.name, holder.iv_avatar, pinReceiverInfo.getReceiverUid());
        }
        String timeStr = DateUtils.getScheduleTime(pinReceiverList.get(position).getConfirmTime());
        holder.time.setText(timeStr);
    }

    private void setStaffInfo(StaffInfo staffInfo, TextView nameText, AsyncImageView avatarImageView,
                              String receiverId) {
        // Staff data for a different user leaves the views unchanged. The name falls back from
        // alias to name to user id: an empty alias with name "Li" shows "Li", and with both empty
        // it shows the id.
        if (staffInfo.getUserId() != null && staffInfo.getUserId().equals(receiverId)) {
            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                nameText.setText(staffInfo.getAlias());
            }else if (!TextUtils.isEmpty(staffInfo.getName())){
                nameText.setText(staffInfo.getName());
            }else {
                nameText.setText(staffInfo.getUserId());
            }
            String avatarUrl = staffInfo.getPortraitUrl();
            // Without a portrait URL, the avatar is built from the user id and name, with the
            // default portrait drawable as the fallback.
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarImageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(),
                        R.drawable.rc_default_portrait);
            } else {
                avatarImageView.setAvatar(avatarUrl, R.drawable.rc_default_portrait);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        if (pinReceiverList != null) {
            return pinReceiverList.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView iv_avatar;
        TextView       name;
        TextView       time;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_confirm_avater);
            name = itemView.findViewById(R.id.tv_confirm_name);
            time = itemView.findViewById(R.id.tv_confirm_time);

        }
    }
}
