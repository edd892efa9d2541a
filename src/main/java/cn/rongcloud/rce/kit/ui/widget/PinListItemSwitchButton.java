/*
 * Lays out a label and a Switch side by side. The label is constructed from the row's own
 * attributes, so android:text and text styling written on the row appear on the label.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/** A pin option row: its label (the view's android:text) and an on/off switch. */
public class PinListItemSwitchButton extends LinearLayout {
    private final Switch switchButton;

    public PinListItemSwitchButton(Context context) {
        this(context, null);
    }

    public PinListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView label = new TextView(context, attrs);
        // Clears the id the label inherited from attrs, leaving the row as the only view that
        // carries it.
        label.setId(NO_ID);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = new Switch(context);
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Callers learn of the switch's state only through this listener; the row exposes no other
     * access to it.
     */
    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }
}
