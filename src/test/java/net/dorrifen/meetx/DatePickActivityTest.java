/*
 * Drives the date picker screen through its quick list of days, its calendar with a done button,
 * and its skip button, checking what each hands back. A pick returns RESULT_OK with the day's
 * milliseconds under selectedDate. Skip returns RESULT_CANCELED with no result intent.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.holoeverywhere.widget.CalendarView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DatePickActivityTest extends AppTest {

    private DatePickActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DatePickActivity.class).setup().get();
    }

    /**
     * A returned date must come with the activity finishing and RESULT_OK; the -1 default marks a
     * missing extra.
     */
    private long returnedDate() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getLongExtra("selectedDate", -1);
    }

    @Test
    public void eachQuickRowReturnsItsDay() {
        assertEquals("Pick a date", text(activity.getWindow().getDecorView(), R.id.headerText));
        ListView days = (ListView) activity.findViewById(R.id.listView1);
        // Two days after now, in milliseconds; the third row stands for that day.
        long in2Days = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        assertEquals("Today", text(days.getChildAt(0), R.id.textView1));
        assertEquals("Tomorrow", text(days.getChildAt(1), R.id.textView1));
        // The default locale is US here, so EEE gives a short weekday name such as Mon.
        assertEquals(new SimpleDateFormat("EEE").format(new Date(in2Days)), text(days.getChildAt(2), R.id.textView1));
        assertEquals(new SimpleDateFormat("MMMM d, yyyy").format(new Date(in2Days)), text(days.getChildAt(2), R.id.textView2));

        days.performItemClick(days.getChildAt(2), 2, 2);
        // The returned time may be up to a minute off now plus two days, since the screen reads
        // its own clock.
        assertEquals(in2Days, returnedDate(), 60 * 1000);
    }

    @Test
    public void doneReturnsTheCalendarsDay() {
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendarView1);
        // Ten days after the calendar's current day; done must hand back exactly this value.
        long day = calendar.getDate() + 10 * 24 * 3600 * 1000L;
        calendar.setDate(day);
        activity.findViewById(R.id.done_button).performClick();
        assertEquals(day, returnedDate());
    }

    @Test
    public void skipReturnsNoDate() {
        activity.findViewById(R.id.skip_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
