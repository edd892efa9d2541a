/*
 * Holds one picked-person row. The views are found once in the constructor, and update fills them
 * from a StaffInfo and binds the remove button to the listener given at construction, passing the
 * person's user id.
 */
package cn.rongcloud.rce.kit.ui.picker.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.picker.organization.PickedStaffListAdapter;
import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imkit.widget.AsyncImageView;

/** A picked person: portrait, name, department and the remove button. */
public class PickedStaffItemViewHolder extends RecyclerView.ViewHolder {
    private final AsyncImageView portrait;
    private final TextView title;
    private final TextView detail;
    private final View removeButton;
    /**
     * May be null, in which case the remove button does nothing.
     */
    private final PickedStaffListAdapter.OnRemoveStaffButtonClickListener listener;

    public PickedStaffItemViewHolder(View itemView, PickedStaffListAdapter.OnRemoveStaffButtonClickListener listener) {
        super(itemView);
        this.listener = listener;
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        title = (TextView) itemView.findViewById(R.id.rce_title);
        detail = (TextView) itemView.findViewById(R.id.rce_detail);
        removeButton = itemView.findViewById(R.id.rce_delete);
    }

    public void update(final StaffInfo staffInfo) {
        title.setText(staffInfo.getName());
        detail.setText(staffInfo.getDepartmentName());
        portrait.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
        // Set again on each update so a recycled row removes the person it now shows, not the one
        // it showed before.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveStaffButtonClick(staffInfo.getUserId());
                }
            }
        });
    }
}
