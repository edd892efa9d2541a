/*
 * Shows bottom pop-up dialogs with a date-time wheel for choosing a meeting's start and end, and
 * pushes confirmed values into the QR creation view through setStartTime and setEndTime. Each show
 * call builds a fresh dialog whose wheel starts at the stored value for that field, or at the
 * current time when that value does not parse. The two stored strings are shared state that the
 * activity's confirm handler reads through the getters, so they decide whether submission can
 * proceed.
 */
package com.iflytek.meeting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.iflytek.home.picker.PopUpDialog;
import com.iflytek.home.picker.dataPicker.AbstractWheelPicker;
import com.iflytek.home.picker.dataPicker.WheelDateTimePicker;
import com.iflytek.sign.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Keeps the chosen start and end as wheel strings. Both stay empty until the user scrolls a wheel or confirms.
 */
public class QrCreatePickerManager {
    private Context context;
    private QrCreateContract.QrCreateView createView;
    String selectedStartTime = "";
    String selectedEndTime = "";


    public QrCreatePickerManager(Context context,QrCreateContract.QrCreateView createView){
        this.context = context;
        this.createView = createView;
    }

    /**
     * Holds the most recently built dialog; both show methods overwrite it. Each confirm handler
     * dismisses whatever dialog this field holds when it is clicked.
     */
    PopUpDialog timePicker = null;
    public void showStartTimePicker(){
        timePicker = new PopUpDialog(context, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM, 0.4f, 1f);
        timePicker.setCanceledOnTouchOutside(true);
        View customView = timePicker.getCustomView();
        final TextView leaveTitle = customView.findViewById(R.id.leave_dialg_title);
        LinearLayout pickerview = customView.findViewById(R.id.leave_dialog_pickview);
        final LinearLayout sureButton = customView.findViewById(R.id.leave_dialg_sure);
        final TextView sureButtonText = customView.findViewById(R.id.leave_dialg_sure_text);
        leaveTitle.setText("会议开始时间");

        // Seeded from the stored start string, so reopening the dialog starts at the last chosen
        // value. An empty string fails to parse, so the wheel starts at the current time.
        final WheelDateTimePicker picker = createPicker(selectedStartTime);
        pickerview.addView(picker);
        picker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                // A non-idle state means the wheel is still moving. Confirm stays disabled so a
                // value cannot be committed mid-scroll.
                if(state != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
                    sureButton.setEnabled(false);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.schem_bg_color));
                }else{
                    sureButton.setEnabled(true);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.ColorText));
                }
            }

            @Override
            public void onWheelSelected(int index, String item) {
                // Stored at once, so getSelectedStartTime returns the last scrolled value even if
                // the dialog closes without confirm. Confirm copies the value, or the shown default
                // if nothing was scrolled, into the view.
                selectedStartTime = item;
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 确认日期
                if (selectedStartTime.isEmpty()) {
                    selectedStartTime = picker.getSelectedItem();
                }
                createView.setStartTime(selectedStartTime);
                timePicker.dismiss();
            }
        });

    }


    public void showEndTimePicker(){
        timePicker = new PopUpDialog(context, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM, 0.4f, 1f);
        timePicker.setCanceledOnTouchOutside(true);
        View customView = timePicker.getCustomView();
        final TextView leaveTitle = customView.findViewById(R.id.leave_dialg_title);
        LinearLayout pickerview = customView.findViewById(R.id.leave_dialog_pickview);
        final LinearLayout sureButton = customView.findViewById(R.id.leave_dialg_sure);
        final TextView sureButtonText = customView.findViewById(R.id.leave_dialg_sure_text);
        leaveTitle.setText("会议结束时间");
        // Works like the start picker but reads and writes only the end field, so the two choices
        // never overwrite each other.
        final WheelDateTimePicker picker = createPicker(selectedEndTime);
        pickerview.addView(picker);
        picker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                if(state != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
                    sureButton.setEnabled(false);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.schem_bg_color));
                }else{
                    sureButton.setEnabled(true);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.ColorText));
                }
            }

            @Override
            public void onWheelSelected(int index, String item) {
                // Like the start field, this is stored before confirm, so the activity's check
                // already passes once the wheel has moved.
                selectedEndTime = item;
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 确认日期
                if (selectedEndTime.isEmpty()) {
                    // Uses the wheel's shown item when nothing was scrolled, so confirming right
                    // away still produces a non-empty end time.
                    selectedEndTime = picker.getSelectedItem();
                }
                createView.setEndTime(selectedEndTime);
                timePicker.dismiss();
            }
        });
    }

    /**
     * The pattern is year-month-day with 24-hour time to the second. A ParseException is only
     * printed and leaves the calendar at the current time, which covers the empty initial strings.
     * Only the year, month, day, hour and minute reach the wheel, so seconds are dropped.
     */
    private WheelDateTimePicker createPicker(String selectedDateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(selectedDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        WheelDateTimePicker picker = new WheelDateTimePicker(context);
        // Calendar.MONTH is zero-based, so 1 is added: January is read as 0 and passed as 1.
        picker.setCurrentDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
        return picker;
    }



    public String getSelectedStartTime() {
        return selectedStartTime;
    }

    /**
     * Presetting a value before a show call makes the wheel start there. Because it is non-empty,
     * it is also what confirm pushes if the user never scrolls.
     */
    public void setSelectedStartTime(String selectedStartTime) {
        this.selectedStartTime = selectedStartTime;
    }

    public String getSelectedEndTime() {
        return selectedEndTime;
    }

    public void setSelectedEndTime(String selectedEndTime) {
        this.selectedEndTime = selectedEndTime;
    }
}
