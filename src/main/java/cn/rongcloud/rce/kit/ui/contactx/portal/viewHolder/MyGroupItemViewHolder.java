/*
 * A fixed row whose text is always the my-groups string and whose click is passed to an optional
 * OnMyGroupItemClickListener.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.OnMyGroupItemClickListener;

/** The portal's a fixed entry row; a tap goes to the listener. */
public class MyGroupItemViewHolder extends BaseItemViewHolder<Object> {
    private final TextView title;
    private OnMyGroupItemClickListener listener;

    public MyGroupItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.rce_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing.
                if (listener != null) {
                    listener.onMyGroupItemClick();
                }
            }
        });
    }

    public void setOnMyGroupItemClickListener(OnMyGroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Object value) {
        // The value is ignored because the text is fixed.
        title.setText(R.string.rce_contact_my_groups);
    }
}
