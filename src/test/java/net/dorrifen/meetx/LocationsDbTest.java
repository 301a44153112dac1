/*
 * Checks how LocationsDb prepares its file and answers queries. Construction removes an older
 * database file and writes locations2.db from shipped asset parts. A copy that fails partway must
 * leave no file, so the next construction starts over. Lookups return a LocationInfo by exact name
 * or null, and filtering returns at most ten names ranked by population.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;

import static org.mockito.Mockito.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocationsDbTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstUseJoinsTheShippedPartsAndDeletesOlderFiles() throws Exception {
        // An empty file under an older database name, which construction must remove.
        File older = context.getDatabasePath("locations1.db");
        older.getParentFile().mkdirs();
        assertTrue(older.createNewFile());

        LocationsDb db = new LocationsDb(context);
        assertFalse(older.exists());
        assertTrue(context.getDatabasePath("locations2.db").exists());
        LocationInfo berlin = db.getLocationInfoForName("Berlin");
        assertEquals("Europe/Berlin", berlin.getTimezoneId());
        assertEquals("Berlin", berlin.getRegion());
        assertEquals("DE", berlin.getCountry());
        assertNull(db.getLocationInfoForName("Atlantis"));
        db.close();
        // A second instance over the existing file sees 240 names, so the reopened file holds the
        // full data.
        assertEquals(240, new LocationsDb(context).getAllLocationNames().size());
    }

    @Test
    public void aCopyThatFailsPartwayLeavesNoFileAndTheNextUseCopiesAgain() throws Exception {
        // The mocked asset manager answers only for the first part: 4096 zero bytes, then an
        // IOException on the next read, so the copy fails partway.
        AssetManager assets = mock(AssetManager.class);
        when(assets.open("locations.db.0")).thenReturn(new InputStream() {
            private int left = 4096;

            @Override
            public int read() throws IOException {
                if (left == 0) {
                    throw new IOException("read error");
                }
                left--;
                return 0;
            }
        });
        // The wrapper swaps in the failing assets but keeps the real database paths; the test
        // expects the constructor to return normally, since nothing here catches an exception.
        new LocationsDb(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        assertFalse(context.getDatabasePath("locations2.db").exists());
        // A plain context then copies again from the real assets.
        assertEquals("Europe/Berlin", new LocationsDb(context).getLocationInfoForName("Berlin").getTimezoneId());
    }

    @Test
    public void namesMatchByPrefixFirstThenAnywhereAtMostTenByPopulation() {
        LocationsDb db = new LocationsDb(context);
        // None of the three names starts with "ork", so all of them match inside the name, in
        // population order.
        assertEquals(List.of(NEW_YORK, "York (England, GB)", "York (Pennsylvania, US)"), db.getFilteredLocationNames("ork"));
        // Every "san" name here starts with the text, and the answer stops at ten names.
        assertEquals(List.of("Santiago", "San Antonio", "Santa Cruz de la Sierra", "San Diego",
                "San Jose (California, US)", "Santo Domingo", "San Francisco", "San Pedro Sula",
                "San Salvador", "San Jose (San José, CR)"), db.getFilteredLocationNames("san"));
    }
}
