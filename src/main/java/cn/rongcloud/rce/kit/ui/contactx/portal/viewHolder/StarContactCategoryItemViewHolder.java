/*
 * Renders the star-contacts header row and stores the last expanded and has-any flags, so a tap
 * can ask the listener for the opposite state. The three-argument update sets those flags, the
 * title and the arrow; the one-argument bind reuses the stored flags.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.OnStarContactCategoryItemClickListener;

/**
 * The star contacts header; with any star contact a tap asks to expand or collapse them, and the
 * arrow shows only when it can fold (expandable) and there is something to fold.
 */
public class StarContactCategoryItemViewHolder extends BaseItemViewHolder<String> {
    private final TextView title;
    private final ImageView arrow;
    private final boolean expandable;
    private OnStarContactCategoryItemClickListener listener;
    /**
     * Holds the state last passed to update. A tap sends its negation but does not flip it here,
     * so the arrow only changes when the next update arrives.
     */
    private boolean expanded;
    private boolean hasAny;

    public StarContactCategoryItemViewHolder(View itemView, boolean expandable) {
        super(itemView);
        this.expandable = expandable;
        title = (TextView) itemView.findViewById(R.id.rce_title);
        arrow = (ImageView) itemView.findViewById(R.id.rce_arrow);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && hasAny && StarContactCategoryItemViewHolder.this.expandable) {
                    listener.onStarContactCategoryItemClick(!expanded);
                }
            }
        });
    }

    public void setOnStarContactCategoryItemClickListener(OnStarContactCategoryItemClickListener listener) {
        this.listener = listener;
    }

    public void update(String text, boolean expanded, boolean hasAny) {
        this.expanded = expanded;
        this.hasAny = hasAny;
        title.setText(text);
        arrow.setVisibility(expandable && hasAny ? View.VISIBLE : View.GONE);
        // The arrow turns 90 degrees when expanded and sits at 0 when collapsed; the rotation is
        // set even while the arrow is hidden.
        arrow.setRotation(expanded ? 90 : 0);
    }

    @Override
    public void update(String value) {
        // Keeps the flags from the previous three-argument call; before any such call both are
        // false, so the arrow stays hidden and taps are ignored.
        update(value, expanded, hasAny);
    }
}
