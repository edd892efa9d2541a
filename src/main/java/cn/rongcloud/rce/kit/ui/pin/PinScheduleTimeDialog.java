/*
 * A dialog with a date picker and a 24-hour time picker. The caller sets a listener, shows the
 * dialog, and after OK reads the chosen moment with getScheduleDelayedTime or getScheduleTime. OK
 * only reports to the listener and leaves the dialog open. Cancel reports and then dismisses the
 * dialog.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.DateUtils;

/** Picks the day and time a pin is to be sent at; OK and cancel go to the listener. */
public class PinScheduleTimeDialog extends Dialog {
    public interface DialogButtonClickListener {
        void onOKClick();

        void onCancelClick();
    }

    /**
     * May be null; cancel still dismisses the dialog without it.
     */
    private DialogButtonClickListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public PinScheduleTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_dialog_pin_schedule_time);
        // The pickers are found only in onCreate, which runs when the dialog is first created or
        // shown, so the getters below must not be called before then.
        datePicker = (DatePicker) findViewById(R.id.rce_pin_schedule_date);
        timePicker = (TimePicker) findViewById(R.id.rce_pin_schedule_time);
        timePicker.setIs24HourView(true);
        findViewById(R.id.rce_pin_schedule_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOKClick();
                }
            }
        });
        findViewById(R.id.rce_pin_schedule_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismiss();
            }
        });
    }

    public void setDialogButtonClickListener(DialogButtonClickListener listener) {
        this.listener = listener;
    }

    /** The chosen moment in milliseconds. */
    public long getScheduleDelayedTime() {
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to 0 here and milliseconds below, so two reads of the same choice give
        // the same value; for example, a pick of day 5, month index 2 and 14:30 gives 14:30:00.000
        // on that day in the device's time zone.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The chosen moment as the pin screens write it. */
    public String getScheduleTime() {
        return DateUtils.getScheduleTime(getScheduleDelayedTime());
    }
}
