/*
 * Checks how SelectedLocationsList fills, deduplicates, reuses and repairs its stored slots,
 * building each list on the Robolectric application context and reading it back as names through
 * getLocations. Instances share stored state, so an instance sees what another one wrote.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SelectedLocationsListTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reduces a list to its names in slot order, so a whole list can be compared with one
     * assertEquals.
     */
    private static List<String> names(SelectedLocationsList list) {
        List<String> names = new ArrayList<String>();
        for (LocationInfo info : list.getLocations()) names.add(info.getName());
        return names;
    }

    @Test
    public void aDuplicateIsNotAddedAndADeletedSlotIsReused() {
        SelectedLocationsList list = new SelectedLocationsList(context, true);
        assertEquals(List.of(LONDON, NEW_YORK, "Berlin", "Moscow (Moscow, RU)"), names(list));
        list.addLocationByName("Berlin");
        // Berlin is already in the list, so adding it again leaves the count at four.
        assertEquals(4, names(list).size());

        // The freed second slot is filled by the next add instead of a slot being appended, so
        // Tokyo lands between LONDON and Berlin.
        list.delLocation(NEW_YORK);
        list.addLocationByName("Tokyo");
        assertEquals(List.of(LONDON, "Tokyo", "Berlin", "Moscow (Moscow, RU)"), names(list));
    }

    @Test
    public void theLiteBuildReusesNoSlotPastTheSecond() {
        SelectedLocationsList lite = new SelectedLocationsList(context, false);
        assertEquals(List.of(LONDON, NEW_YORK), names(lite));
        lite.addLocationByName("Berlin"); // appended as a third slot
        lite.delLocation("Berlin");
        lite.addLocationByName("Tokyo");
        // Neither the deleted Berlin nor the added Tokyo shows here: the lite instance still lists
        // only its first two names.
        assertEquals(List.of(LONDON, NEW_YORK), names(lite));

        new SelectedLocationsList(context, true).addLocationByName("Tokyo");
        // The same lite instance now lists Tokyo after a full instance added it, so its view
        // follows the shared stored slots.
        assertEquals(List.of(LONDON, NEW_YORK, "Tokyo"), names(lite));
    }

    @Test
    public void aStoredNameTheDatabaseLacksIsStoredByItsShortNameOrCleared() {
        SharedPreferences prefs = context.getSharedPreferences("LocationsList", Context.MODE_PRIVATE);
        // commit writes synchronously, so both raw records are in place before the constructor
        // below reads them.
        prefs.edit().putInt("numberOfRecords", 2).putString("name0", "Berlin (Berlin, DE)")
                .putString("name1", "Atlantis (Sea, XX)").commit();

        // Berlin resolves by its short name and Atlantis is dropped, leaving a single location.
        assertEquals(List.of("Berlin"), names(new SelectedLocationsList(context, false)));
        assertEquals("Berlin", prefs.getString("name0", null));
        // The record that could not be resolved is overwritten with "next" instead of being kept.
        assertEquals("next", prefs.getString("name1", null));
    }
}
