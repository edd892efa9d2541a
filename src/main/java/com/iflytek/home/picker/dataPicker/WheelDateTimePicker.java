package com.iflytek.home.picker.dataPicker;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * Date wheels followed by hour and minute wheels; the value is "yyyy-MM-dd HH:mm:00" (the
 * screens that read it parse with or without the seconds).
 */
public class WheelDateTimePicker extends WheelDatePicker {

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    public WheelDateTimePicker(Context context) {
        super(context);
        hourWheel = addWheel(0, 23);
        minuteWheel = addWheel(0, 59);
        setDigitType(2);
    }

    /** month is 1-12. */
    public void setCurrentDate(int year, int month, int day, int hour, int minute) {
        setCurrentDate(year, month, day);
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    @Override
    public String getSelectedItem() {
        return String.format("%s %02d:%02d:00", dateText(), hourWheel.getValue(), minuteWheel.getValue());
    }
}
