/*
 * Checks LocationInfo's static shortening of long names and the hour an instant falls on in a
 * location's zone.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class LocationInfoTest {

    @Test
    public void shortNameCutsTheSuffix() {
        assertEquals("London", LocationInfo.getShortNameForLongName("London (England, GB)"));
        // The name is cut at the opening bracket, with or without a space before it; a name with
        // no bracket comes back whole.
        assertEquals("Springfield", LocationInfo.getShortNameForLongName("Springfield(IL)"));
        assertEquals("New York City", LocationInfo.getShortNameForLongName("New York City"));
    }

    @Test
    public void localHourIsTheHourInTheLocationsZone() {
        Date noonUtc = new Date(1781870400000L); // 2026-06-19 12:00 UTC
        // The same instant gives 21 in Tokyo (UTC+9) and 8 in New York (UTC−4 under daylight
        // time).
        assertEquals(21, new LocationInfo("Tokyo", "Asia/Tokyo", "Tokyo", "JP").getLocalHourForDate(noonUtc));
        assertEquals(8, new LocationInfo("New York City", "America/New_York", "New York", "US").getLocalHourForDate(noonUtc));
    }
}
