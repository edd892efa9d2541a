/*
 * SelectRemindCyclePopup is built on a bare activity with the stored days as a bit sum, and the
 * test reads which day rows carry a right-hand drawable. A listener then records what the popup
 * reports for a day tap and for the save button.
 */
package com.iflytek.home.ui.main.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.sign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reminder-days popup opens with the stored weekdays checked and saves a tap. */
@RunWith(RobolectricTestRunner.class)
public class SelectRemindCyclePopupTest {

    @Test
    public void storedDaysAreCheckedAndSaveReportsTheTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Monday (1) and Wednesday (4).
        SelectRemindCyclePopup popup = new SelectRemindCyclePopup(activity, 5);
        View content = popup.getPopupWindow().getContentView();
        // Index 2 of getCompoundDrawables is the right-hand drawable; non-null marks a checked
        // day, null an unchecked one.
        assertNotNull(((TextView) content.findViewById(R.id.tv_remind_mon)).getCompoundDrawables()[2]);
        assertNull(((TextView) content.findViewById(R.id.tv_remind_tus)).getCompoundDrawables()[2]);
        assertNotNull(((TextView) content.findViewById(R.id.tv_remind_wed)).getCompoundDrawables()[2]);

        // A one-element array lets the lambda store a result that the test reads afterwards.
        String[] got = new String[1];
        popup.setOnSelectRemindCyclePopupListener((i, s) -> got[0] = i + ":" + s);
        content.findViewById(R.id.tv_remind_tus).performClick();
        // A tap on a day already calls the listener, before any save.
        assertEquals("1:", got[0]);
        content.findViewById(R.id.mRightTextView).performClick();
        // Monday, Tuesday and Wednesday: 1 + 2 + 4.
        assertEquals("7:7", got[0]);
    }
}
