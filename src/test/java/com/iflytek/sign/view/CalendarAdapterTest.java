package com.iflytek.sign.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attendance calendar's month grid: leading days of the month before, leap February. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    private static CalendarAdapter adapterFor(int year, int month) {
        Calendar now = Calendar.getInstance();
        int offset = (year - now.get(Calendar.YEAR)) * 12 + month - (now.get(Calendar.MONTH) + 1);
        Context context = RuntimeEnvironment.getApplication();
        return new CalendarAdapter(context, context.getResources(), 0, offset, new java.util.ArrayList<>());
    }

    @Test
    public void leapFebruaryStartsOnItsWeekdayAndHas29Days() {
        CalendarAdapter adapter = adapterFor(2028, 2);
        // 1 February 2028 is a Tuesday: two cells of January before it.
        assertEquals("30-1", adapter.getDateByClickItem(0));
        assertEquals("31-1", adapter.getDateByClickItem(1));
        assertEquals("1-2", adapter.getDateByClickItem(2));
        assertEquals("29-2", adapter.getDateByClickItem(30));
        assertEquals("1-3", adapter.getDateByClickItem(31));
    }

    @Test
    public void januaryIsPrecededByDecembersLastDays() {
        // 1 January 2027 is a Friday: five cells of December (month 0) before it.
        CalendarAdapter adapter = adapterFor(2027, 1);
        assertEquals("27-0", adapter.getDateByClickItem(0));
        assertEquals("31-0", adapter.getDateByClickItem(4));
        assertEquals("1-1", adapter.getDateByClickItem(5));
    }
}
