/*
 * Shows a popup menu of six time or direction options, and forwards a tap on any of them to a
 * single listener with the tapped view. The caller tells the options apart by the view's id. No
 * option does anything until setOnItemClickListener has given a listener.
 */
package cn.rongcloud.rce.kit.ui.pin.NewPin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.rongcloud.rce.kit.R;

public class PinOptionMsgReplyMenu extends PopupWindow {

    private View.OnClickListener onItemClickListener;

    public PinOptionMsgReplyMenu(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rce_pin_msg_time_pop_menu, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // close it, and focusable lets it receive key events such as back.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.color_transparent));
        setOutsideTouchable(true);
        setFocusable(true);
        // Each option checks for a listener at click time, so a tap before one is set is ignored.
        view.findViewById(R.id.pin_received_and_sent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });

        view.findViewById(R.id.pin_received).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.pin_sent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.pin_one_hour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.pin_90_minute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.pin_120_minute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; only the latest one receives clicks from all six options.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }
}
