package com.iflytek.home.picker.dataPicker;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * One wheel of the days 1 to the maximum (31 unless set); the value is the day number.
 */
public class WheelDayPicker extends AbstractWheelPicker {

    private final NumberPicker dayWheel;

    public WheelDayPicker(Context context) {
        super(context);
        dayWheel = addWheel(1, 31);
    }

    public void setMaxDay(int maxDay) {
        dayWheel.setMaxValue(maxDay);
    }

    public void setCurrentDay(int day) {
        dayWheel.setValue(day);
    }

    @Override
    public String getSelectedItem() {
        return String.valueOf(dayWheel.getValue());
    }
}
