/*
 * Hour (0 to 23) and minute (0 to 59) wheels, joined with a colon through the shared format, so
 * 9:05 reads "09:05" with digit type 2 and "9:5" otherwise.
 */
package com.iflytek.home.picker.dataPicker;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * Hour and minute wheels; the value is "HH:mm" (with setDigitType(2)) or "H:m".
 */
public class WheelTimePicker extends AbstractWheelPicker {

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    public WheelTimePicker(Context context) {
        super(context);
        hourWheel = addWheel(0, 23);
        minuteWheel = addWheel(0, 59);
    }

    public void setCurrentTime(int hour, int minute) {
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    @Override
    public String getSelectedItem() {
        return format(hourWheel.getValue()) + ":" + format(minuteWheel.getValue());
    }
}
