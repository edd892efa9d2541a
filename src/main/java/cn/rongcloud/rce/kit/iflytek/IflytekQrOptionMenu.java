/*
 * A popup menu inflated from a layout. Each of three item views forwards its click to the single
 * listener supplied through setOnItemClickListener. The popup sizes itself to its content, has a
 * transparent background, closes on outside touches and takes focus.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

/**
 * Popup menu built from rce_iflytek_qr_pop_menu. The wired items pass the clicked view to one
 * shared listener, so that listener must tell the items apart by view id.
 */
public class IflytekQrOptionMenu extends PopupWindow {
    private static final String LOCALE_EN = "en";
    private static final int LAYOUT_WIDTH_EN = 160;

    private LinearLayout layoutQrManage;
    private TextView contentTextView;
    private LinearLayout layoutPicture;
    private LinearLayout layoutPin;
    private LinearLayout layoutSecretChat;
    private View.OnClickListener onItemClickListener;

    public IflytekQrOptionMenu(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rce_iflytek_qr_pop_menu, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutQrManage = (LinearLayout) view.findViewById(R.id.menuItemQrManage);
        layoutQrManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so clicks before
                // setOnItemClickListener are ignored, and a listener set later applies to every
                // item.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view);
                }
            }
        });

        contentTextView = (TextView) view.findViewById(R.id.tv_right_text);

        layoutPicture = (LinearLayout) view.findViewById(R.id.menuItemPicture);

        layoutPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view);
                }
            }
        });

        // This item keeps no field. The listener receives its view, and so must match it by the
        // R.id.menuItemQrCreate id.
        view.findViewById(R.id.menuItemQrCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view);
                }
            }
        });

        // A non-null background drawable is what lets PopupWindow react to outside touches.
        // Together with setOutsideTouchable, a tap outside closes the menu.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.color_transparent));
        setOutsideTouchable(true);
        // Focus lets the popup take key events, so the back key dismisses it before reaching the
        // activity.
        setFocusable(true);
    }

    /**
     * Replaces any earlier listener. Passing null turns every item click into a no-op.
     */
    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }
}
