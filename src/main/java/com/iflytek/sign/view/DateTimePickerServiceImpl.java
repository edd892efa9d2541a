/*
 * A date-time picker service registered with ARouter under the @Route path, so callers look it up
 * by path instead of constructing it. Callers first call initPicker to store the context, the
 * starting date text and a callback. showPicker then builds a bottom popup holding a wheel picker
 * preset to that date. Scrolling the wheel updates selectedStartTime, and the confirm button hands
 * that text to the callback and dismisses the popup. getTime converts the same text to epoch
 * milliseconds.
 */
package com.iflytek.sign.view;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.compatible.DateTimePickerService;
import com.iflytek.compatible.TimeSelectListener;
import com.iflytek.home.picker.PopUpDialog;
import com.iflytek.home.picker.dataPicker.AbstractWheelPicker;
import com.iflytek.home.picker.dataPicker.WheelDateTimePicker;
import com.iflytek.sign.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@Route(path = "/iflyapp/DateTimePickerService")
public class DateTimePickerServiceImpl implements DateTimePickerService {
    private Context context;
    String selectedStartTime = "";
    private TimeSelectListener timeSelectListener;
    PopUpDialog timePicker = null;


    public void showStartTimePicker() {
        // Needs initPicker first: context is read here, and the listener is read in the click
        // handler.
        timePicker = new PopUpDialog(context, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM, 0.4f, 1.0f);
        timePicker.setCanceledOnTouchOutside(true);
        View dialogView = timePicker.getCustomView();

        TextView title = (TextView) dialogView.findViewById(R.id.leave_dialg_title);
        title.setText("选择时间");
        LinearLayout pickviewLayout = (LinearLayout) dialogView.findViewById(R.id.leave_dialog_pickview);
        final LinearLayout sureButton = (LinearLayout) dialogView.findViewById(R.id.leave_dialg_sure);
        final TextView sureButtonText = (TextView) dialogView.findViewById(R.id.leave_dialg_sure_text);

        final WheelDateTimePicker textPicker = createPicker(selectedStartTime);
        pickviewLayout.addView(textPicker);
        textPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                // Confirm is disabled and greyed while the wheel is moving (state not 0), so only
                // a settled selection can be delivered.
                if (state != 0) {
                    sureButton.setEnabled(false);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.schem_bg_color));
                } else {
                    sureButton.setEnabled(true);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.ColorText));

                }
            }

            @Override
            public void onWheelSelected(int index, String item) {
                // Shared with getTime and the confirm handler. Until the wheel reports a
                // selection, it still holds the date given to initPicker.
                selectedStartTime = item;

            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectListener.onTimeSelected(selectedStartTime);
                timePicker.dismiss();
            }
        });
    }
    private WheelDateTimePicker createPicker(String wheelTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            // Expects seconds in the text. If parsing fails, the calendar stays at the current
            // time, so the wheel opens on now.
            cal.setTime(simpleDateFormat.parse(wheelTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        WheelDateTimePicker wheelPicker = new WheelDateTimePicker(context);
        // Calendar.MONTH is zero-based, hence the +1; seconds are not passed to the wheel.
        wheelPicker.setCurrentDate(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE));
        return wheelPicker;
    }


    @Override
    public long getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        try {
            // The pattern stops at minutes, and parse reads only a leading prefix, so text with
            // trailing seconds still parses. Unparseable text makes the method return 0.
            cal.setTime(simpleDateFormat.parse(selectedStartTime));
            return cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void init(Context context1) {

    }

    @Override
    public void initPicker(Context context, String date, TimeSelectListener callBack) {
        this.context = context;
        this.timeSelectListener = callBack;
        this.selectedStartTime = date;
    }

    @Override
    public void showPicker() {
        showStartTimePicker();
    }
}
