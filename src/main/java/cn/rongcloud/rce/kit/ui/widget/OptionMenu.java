/*
 * Popup menu with three items (create group, start scanning, create PIN) that all forward their
 * clicks to one caller-set listener, which tells the items apart by the clicked view. The
 * constructor inflates the layout, sizes the popup to its content, widens two items for English
 * and lets outside touches dismiss it. configPinDeleteMenu turns it into a single delete action:
 * it hides the scanning and PIN items and changes the shared text and icon views to a delete label
 * and icon.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

import io.rong.imkit.utilities.RongUtils;

import java.util.Locale;

public class OptionMenu extends PopupWindow {
        /**
         * Width in dp for the create group and scanning items when the default language is
         * English; RongUtils.dip2px converts it to pixels.
         */
        private static final int LAYOUT_WIDTH_EN = 160;

        private final ImageView leftImageView;
        private final TextView contentTextView;
        private static final String LOCALE_EN = "en";
        /**
         * One listener shared by all three items; it is null until set, and clicks made before
         * then are dropped.
         */
        private View.OnClickListener onItemClickListener;
        private LinearLayout layoutCreateGroup;
        private LinearLayout layoutScanning;
        private LinearLayout layoutPin;

        public OptionMenu(final Context context) {
            super(context);
            View layout = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.rce_pop_menu, null);
            setContentView(layout);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutCreateGroup = (LinearLayout) layout.findViewById(R.id.menuItemCreateGroup);
            layoutCreateGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so a listener set after construction still receives
                    // clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v);
                    }
                }
            });

            // 组件初始化
            contentTextView = (TextView) layout.findViewById(R.id.tv_right_text);
            leftImageView = (ImageView) layout.findViewById(R.id.iv_left_prompt_icon);

            layoutScanning = (LinearLayout) layout.findViewById(R.id.menuItemStartScanning);
            layoutScanning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v);
                    }
                }
            });
            layoutPin = (LinearLayout) layout.findViewById(R.id.menuItemCreatePIN);
            TextView tvMenuItemCreatePIN = (TextView) layout.findViewById(R.id.tvMenuItemCreatePIN);
            // The create-PIN label is built by formatting rce_pin_create with the rce_pin_title
            // string.
            tvMenuItemCreatePIN.setText(String.format(context.getString(R.string.rce_pin_create), context.getString(R.string.rce_pin_title)));
            layoutPin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v);
                    }
                }
            });
            /**
             * 英文部件宽度重设
             */
            if (Locale.getDefault().getLanguage().equalsIgnoreCase(LOCALE_EN)) {
                // The same LayoutParams object is given to both the create group and scanning
                // items, so both get the 160 dp width, while the PIN item keeps its XML width.
                ViewGroup.LayoutParams params = layoutCreateGroup.getLayoutParams();
                params.width = RongUtils.dip2px(LAYOUT_WIDTH_EN);
                layoutCreateGroup.setLayoutParams(params);
                layoutScanning.setLayoutParams(params);
            }

            // 背景设为透明
            setBackgroundDrawable(context.getResources().getDrawable(R.color.color_transparent));
            setOutsideTouchable(true);
            // Focusable lets the popup take key events such as back.
            setFocusable(true);

        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Nothing in this class shows the hidden items again, so this reconfiguration lasts for
         * the life of the popup.
         */
        public void configPinDeleteMenu() {
            setViewStatus(layoutScanning, View.GONE);
            setViewStatus(layoutPin, View.GONE);
            contentTextView.setText(R.string.rce_pin_delete_action);
            leftImageView.setImageResource(R.drawable.pin_delete_icon);
        }

        private void setViewStatus(LinearLayout linearLayout, int visibility) {
            // A null view is skipped.
            if (linearLayout != null) {
                linearLayout.setVisibility(visibility);
            }
        }
    }
