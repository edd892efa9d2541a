/*
 * An entry row that shows text handed in by the adapter and passes clicks to an optional
 * OnOtherCompanyItemClickListener.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.OnOtherCompanyItemClickListener;

/** The portal's the other companies row (its text gives their count); a tap goes to the listener. */
public class OtherCompanyItemViewHolder extends BaseItemViewHolder<Object> {
    private final TextView title;
    private OnOtherCompanyItemClickListener listener;

    public OtherCompanyItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.rce_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing.
                if (listener != null) {
                    listener.onOtherCompanyItemClick();
                }
            }
        });
    }

    public void setOnOtherCompanyItemClickListener(OnOtherCompanyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Object value) {
        // The value must be a String or null; any other type throws ClassCastException here.
        title.setText((String) value);
    }
}
