package cn.rongcloud.rce.kit.ui.picker.search;

import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.BaseResultItemViewHolder;

/** A search result row with a check box in front; the box shows only in multi-check mode. */
public abstract class BaseCheckableResultItemViewHolder<T> extends BaseResultItemViewHolder<T> {
    protected ImageView checkBox;

    public BaseCheckableResultItemViewHolder(View itemView, boolean isMultiCheck) {
        super(itemView, true);
        checkBox = (ImageView) itemView.findViewById(R.id.rce_checkbox);
        checkBox.setVisibility(isMultiCheck ? View.VISIBLE : View.GONE);
    }
}
