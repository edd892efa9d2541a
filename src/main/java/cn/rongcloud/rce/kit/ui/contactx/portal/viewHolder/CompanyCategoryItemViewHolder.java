/*
 * A header row that holds the bound company and its expanded state. The adapter sets both through
 * update, and a click asks the listener for the opposite state without changing the row itself.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.ui.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.CompanyInfo;

/**
 * The user's company as a header; a tap asks to expand or collapse its departments (the arrow
 * turns with the state). In a picker (checkable) the header does not fold.
 */
public class CompanyCategoryItemViewHolder extends BaseItemViewHolder<CompanyInfo> {
    private final TextView title;
    private final ImageView arrow;
    private final boolean checkable;
    private OnCompanyCategoryItemClickListener listener;
    private CompanyInfo companyInfo;
    /**
     * The state last given by the adapter, and a click reports its negation.
     */
    private boolean expanded;

    public CompanyCategoryItemViewHolder(View itemView, boolean checkable) {
        super(itemView);
        this.checkable = checkable;
        title = (TextView) itemView.findViewById(R.id.rce_title);
        arrow = (ImageView) itemView.findViewById(R.id.rce_arrow);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when there is no listener, before any company is bound, or in
                // a checkable list.
                if (listener != null && companyInfo != null && !CompanyCategoryItemViewHolder.this.checkable) {
                    // The row is not changed here; the arrow turns only when the adapter calls
                    // update with the new state.
                    listener.onCompanyCategoryItemClick(companyInfo.getId(), !expanded);
                }
            }
        });
    }

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener listener) {
        this.listener = listener;
    }

    public void update(CompanyInfo companyInfo, boolean expanded) {
        this.companyInfo = companyInfo;
        this.expanded = expanded;
        title.setText(companyInfo == null ? "" : companyInfo.getName());
        arrow.setVisibility(checkable ? View.GONE : View.VISIBLE);
        // 90 degrees marks expanded and 0 marks collapsed.
        arrow.setRotation(expanded ? 90 : 0);
    }

    @Override
    public void update(CompanyInfo value) {
        // The one-argument form keeps the current expanded state, which starts false.
        update(value, expanded);
    }
}
