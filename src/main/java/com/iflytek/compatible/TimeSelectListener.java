/*
 * Receives the picked time, as text, from the date and time picker.
 */
package com.iflytek.compatible;

public interface TimeSelectListener {
    void onTimeSelected(String time);
}
