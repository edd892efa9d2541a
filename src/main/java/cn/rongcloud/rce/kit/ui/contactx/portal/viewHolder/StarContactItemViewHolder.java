/*
 * Shows one starred staff member and remembers the bound StaffInfo. The tap and long-press
 * handlers are installed once in the constructor and report the user id of whichever item is bound
 * at that moment. Both do nothing until update has run and the matching listener is set.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.OnStarContactItemLongClickListener;
import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imkit.widget.AsyncImageView;

/** A star contact: portrait and name (the alias when set); tap and long-press give the user id. */
public class StarContactItemViewHolder extends BaseItemViewHolder<StaffInfo> {
    private final AsyncImageView portrait;
    private final TextView title;
    private OnStaffItemClickListener clickListener;
    private OnStarContactItemLongClickListener longClickListener;
    /**
     * Set by update and null until the first bind, which is why both handlers check it.
     */
    private StaffInfo staffInfo;

    public StarContactItemViewHolder(View itemView) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        title = (TextView) itemView.findViewById(R.id.rce_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && staffInfo != null) {
                    clickListener.onStaffItemClick(staffInfo.getUserId());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && staffInfo != null) {
                    longClickListener.onStarContactLongClick(staffInfo.getUserId());
                    // Returning true consumes the long press, so no ordinary click follows it;
                    // when nothing handles it, false leaves the press unconsumed.
                    return true;
                }
                return false;
            }
        });
    }

    public void setClickListener(OnStaffItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void update(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
        // A null or empty alias falls back to the name; for example, an alias of "" with a name
        // set shows the name.
        title.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
        // rc_default_portrait is handed to the avatar view along with the URL as its fallback
        // drawable.
        portrait.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
    }
}
