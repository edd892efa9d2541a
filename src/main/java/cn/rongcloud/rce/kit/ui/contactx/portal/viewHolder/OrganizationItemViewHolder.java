/*
 * A department row that keeps its bound ContactDepartItemInfo so a click can report the row's id
 * to an OnOrganizationItemClickListener, and that hides its divider when the adapter marks it as
 * last.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactDepartItemInfo;

/** A department under the company header; the last one of the run has no divider below. */
public class OrganizationItemViewHolder extends BaseItemViewHolder<ContactDepartItemInfo> {
    private final TextView title;
    private final View divider;
    private OnOrganizationItemClickListener listener;
    private ContactDepartItemInfo info;

    public OrganizationItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.rce_title);
        divider = itemView.findViewById(R.id.rce_divider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first bind or with no listener are ignored.
                if (listener != null && info != null) {
                    listener.onDepartItemClick(info.getId(), info.getId());
                }
            }
        });
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * info must not be null, since its text is read straight away.
     */
    public void update(ContactDepartItemInfo info, boolean isLast) {
        this.info = info;
        title.setText(info.getText());
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @Override
    public void update(ContactDepartItemInfo value) {
        // The one-argument form always treats the row as not last, so its divider stays visible.
        update(value, false);
    }
}
