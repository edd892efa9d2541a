package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.pin.NewPin.PinOptionMsgReplyMenu;

/**
 * The pin box filter of the group pin list: the reply menu's popup with only its three box
 * choices (received and sent, received, sent).
 */
public class PinOptionMenu extends PinOptionMsgReplyMenu {
    public PinOptionMenu(Context context) {
        super(context);
        getContentView().findViewById(R.id.pin_one_hour).setVisibility(View.GONE);
        getContentView().findViewById(R.id.pin_90_minute).setVisibility(View.GONE);
        getContentView().findViewById(R.id.pin_120_minute).setVisibility(View.GONE);
        // The box choices' words, as the list's title reads after each (the layout holds the times').
        ((TextView) getContentView().findViewById(R.id.pin_received_and_sent)).setText(R.string.rce_pin_title);
        ((TextView) getContentView().findViewById(R.id.pin_received)).setText(R.string.rce_pin_received);
        ((TextView) getContentView().findViewById(R.id.pin_sent)).setText(R.string.rce_pin_sent);
    }
}
