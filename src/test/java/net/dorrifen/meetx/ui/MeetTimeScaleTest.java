/*
 * Pins MeetTimeScale's time-of-day scoring: the weight of each hour for one location, the combined
 * weight for several, and the colour of each combined weight. Times are a fixed UTC midnight plus
 * whole hours, so results do not depend on the machine's clock or zone.
 */
package net.dorrifen.meetx.ui;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dorrifen.meetx.LocationInfo;
import net.dorrifen.meetx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetTimeScaleTest {
    private static final long MIDNIGHT_UTC = 1781827200000L; // 2026-06-19 00:00 UTC
    /**
     * A location in UTC, so its local hour equals the hour passed to hour().
     */
    private static final LocationInfo UTC = new LocationInfo("UTC", "UTC", "", "");

    private static Date hour(int h) {
        // The long literal makes the product a long; h stays at most 23 here, so h * 3600 fits in
        // an int anyway.
        return new Date(MIDNIGHT_UTC + h * 3600 * 1000L);
    }

    @Test
    public void hourWeightFollowsTheBandsOfTheDay() {
        // One entry per local hour from 0 to 23; the single 90 falls at noon.
        int[] expected = { 0, 0, 0, 0, 0, 0, 10, 10, 100, 100, 100, 100,
                           90, 100, 100, 100, 100, 30, 30, 10, 10, 10, 0, 0 };
        for (int h = 0; h < 24; h++) {
            assertEquals("hour " + h, expected[h], MeetTimeScale.getHourWeight(hour(h), UTC));
        }
    }

    @Test
    public void weightIsTheAverageInBandsOfSeventeen() {
        LocationInfo newYork = new LocationInfo("New York City", "America/New_York", "", "");
        // The expected values fit the average hour weight divided by 17 and rounded down: 100 / 17
        // gives 5.
        assertEquals(5, MeetTimeScale.getWeight(hour(14), new ArrayList<LocationInfo>(List.of(UTC))));
        // At 11:00 UTC, New York (four hours behind then) is at 07:00 with weight 10, so (100 +
        // 10) / 2 = 55, and 55 / 17 gives 3.
        assertEquals(3, MeetTimeScale.getWeight(hour(11), new ArrayList<LocationInfo>(List.of(UTC, newYork)))); // 100 and 10
        // Hour 18 weighs 30, and 30 / 17 gives 1.
        assertEquals(1, MeetTimeScale.getWeight(hour(18), new ArrayList<LocationInfo>(List.of(UTC))));
        // With no locations the weight is 0.
        assertEquals(0, MeetTimeScale.getWeight(hour(12), new ArrayList<LocationInfo>()));
    }

    @Test
    public void eachBandHasItsColourAndAnyOtherWeightIsNight() {
        Context context = RuntimeEnvironment.getApplication();
        // Indexed by weight, from 0 for night up to 5 for morning.
        int[] colours = { R.color.bgcolor_night, R.color.bgcolor_evening_late, R.color.bgcolor_evening,
                          R.color.bgcolor_lunch, R.color.bgcolor_afternoon, R.color.bgcolor_morning };
        for (int weight = 0; weight < colours.length; weight++) {
            assertEquals(context.getResources().getColor(colours[weight]), MeetTimeScale.getWeightColor(context, weight));
        }
        // A weight past the table, such as 6, falls back to the night colour.
        assertEquals(context.getResources().getColor(R.color.bgcolor_night), MeetTimeScale.getWeightColor(context, 6));
    }
}
