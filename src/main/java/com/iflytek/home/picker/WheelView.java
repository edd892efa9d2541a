package com.iflytek.home.picker;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A single wheel of text items on the platform NumberPicker: the adapter gives the items, the
 * current item is the picker's value, and each change is handed to the changing listeners.
 */
public class WheelView extends NumberPicker {

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentItem = newVal;
                for (OnWheelChangedListener listener : changingListeners) {
                    listener.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        String[] values = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) {
            values[i] = adapter.getItem(i);
        }
        if (count == 0) {
            values[0] = "";
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(cyclic);
        setMyCurrentItem(currentItem);
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    /** Moves to the item without telling the listeners; kept for an adapter set later. */
    public void setMyCurrentItem(int index) {
        currentItem = index;
        if (adapter != null && index >= getMinValue() && index <= getMaxValue()) {
            setValue(index);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The platform wheel always shows three rows (the current one and one on each side), so the
     * count asked for is not applied.
     */
    public void setVisibleItems(int count) {
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }
}
