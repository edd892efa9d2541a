/*
 * Adds its wheels in the order year (1970 to 2100), month, day, so wheel indexes 0 and 1 are year
 * and month, and a move of either recomputes the day wheel's maximum. The constructor starts the
 * wheels at today's date.
 */
package com.iflytek.home.picker.dataPicker;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels; the value is "yyyy-MM-dd". The day wheel follows the month's
 * length (leap years included).
 */
public class WheelDatePicker extends AbstractWheelPicker {

    protected final NumberPicker yearWheel;
    protected final NumberPicker monthWheel;
    protected final NumberPicker dayWheel;

    public WheelDatePicker(Context context) {
        super(context);
        yearWheel = addWheel(1970, 2100);
        monthWheel = addWheel(1, 12);
        dayWheel = addWheel(1, 31);
        Calendar now = Calendar.getInstance();
        setCurrentDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /** month is 1-12. */
    public void setCurrentDate(int year, int month, int day) {
        yearWheel.setValue(year);
        monthWheel.setValue(month);
        // The day range is updated before the day is set, so a day such as 31 is kept when the new
        // month has 31 days, since NumberPicker limits a value to its current maximum.
        updateDays();
        dayWheel.setValue(day);
    }

    @Override
    protected void onWheelChanged(int index) {
        if (index <= 1) {
            updateDays();
        }
    }

    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Calendar counts months from 0, hence the minus one.
        cal.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        // Example: year 2024, month 2 gives 29 days; 2023 gives 28.
        dayWheel.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    protected String dateText() {
        return String.format("%04d-%02d-%02d", yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
    }

    @Override
    public String getSelectedItem() {
        return dateText();
    }
}
