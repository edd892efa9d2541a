/*
 * Shows a dialog with a date picker above a 24-hour time picker and reports the chosen minute as a
 * Date. The setters store the title, cancel flag and listener. show builds the dialog only on its
 * first call, so title and cancelable changes made after that have no effect, while the listener
 * is read only when OK is pressed.
 */
package com.iflytek.component.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期加时分的选择框，确定时回调 OnTimeSelectListener
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private String title;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;
    private AlertDialog dialog;

    public TimePickerView(Context context) {
        this.context = context;
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
    }

    /**
     * 初始时间，null 为当前时间
     */
    public void setTime(Date date) {
        // Both Calendar and DatePicker count months from zero, so the month passes through
        // unchanged.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 系统的选择控件总是循环滚动
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The reused dialog keeps the picker positions from its last showing; the pickers are
        // added to the layout only once, since adding a view that already has a parent throws.
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            // Cancel has no handler, so it, like a back-press, only closes the dialog and never
            // calls the listener.
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(layout)
                    .setCancelable(cancelable)
                    .setPositiveButton("确定", (d, which) -> {
                        if (listener != null) {
                            Calendar calendar = Calendar.getInstance();
                            // Seconds and milliseconds are zeroed, so picking 14:05 yields exactly
                            // 14:05:00.000 on the picked day.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getHour(), timePicker.getMinute(), 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            listener.onTimeSelect(calendar.getTime());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
        dialog.show();
    }

    /**
     * False before the first show.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
