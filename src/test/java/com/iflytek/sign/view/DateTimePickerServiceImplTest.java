/*
 * Hosts the picker service on a bare activity and opens it at a given time. It checks the dialog's
 * title and wheel, then confirms. Finally it checks the callback, the dismissal and getTime.
 */
package com.iflytek.sign.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.home.picker.dataPicker.WheelDateTimePicker;
import com.iflytek.sign.R;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The date-time picker service opens at the given time and confirms it back. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerServiceImplTest {

    @Test
    public void opensAtTheGivenTimeAndConfirmsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda store the confirmed time, because a lambda can only
        // capture effectively final locals.
        String[] chosen = new String[1];
        DateTimePickerServiceImpl service = new DateTimePickerServiceImpl();
        service.initPicker(activity, "2024-03-05 08:30:00", time -> chosen[0] = time);
        service.showPicker();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择时间", ((TextView) dialog.findViewById(R.id.leave_dialg_title)).getText().toString());
        ViewGroup pickView = dialog.findViewById(R.id.leave_dialog_pickview);
        // The wheel is the first child that the service puts into the dialog's pick-view
        // container.
        assertEquals("2024-03-05 08:30:00", ((WheelDateTimePicker) pickView.getChildAt(0)).getSelectedItem());

        dialog.findViewById(R.id.leave_dialg_sure).performClick();
        assertEquals("2024-03-05 08:30:00", chosen[0]);
        assertFalse(dialog.isShowing());
        // Compared with a minute-level parse in the default time zone; the given seconds are zero,
        // so a parse that kept them gives the same millis.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 08:30").getTime(), service.getTime());
    }
}
