/*
 * A row holder for section gaps whose update ignores its value and leaves the inflated view as it
 * is.
 */
package cn.rongcloud.rce.kit.ui.contactx.common.viewHolder;

import android.view.View;

/** A gap between sections; shows nothing. */
public class DividerItemViewHolder extends BaseItemViewHolder<Object> {
    public DividerItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(Object value) {
    }
}
