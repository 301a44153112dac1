/*
 * Checks MeetingListAdapter's best hour. For today it is the current hour, read on both sides of
 * the call in case an hour passes. For another day it matches AppTest's bestHour over the three
 * default locations.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class MeetingListAdapterTest extends AppTest {

    @Test
    public void theBestHourIsTheCurrentOneTodayElseTheHighestWeight() {
        MainActivity activity = startMain();
        int hourBefore = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int today = new MeetingListAdapter(activity, new Date(), false).getBestHour();
        assertTrue(today == hourBefore || today == Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        Date inTwoDays = new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        assertEquals(bestHour(inTwoDays), new MeetingListAdapter(activity, inTwoDays, false).getBestHour());
    }
}
