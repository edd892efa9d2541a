package com.iflytek.home.picker;

/**
 * Told each time the wheel moves to another item.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
