/*
 * Starts the main screen under Robolectric and prints its title, then one line per list row built
 * from the row's name, time, am/pm, weekday and date views. The activity goes through its full
 * start-up lifecycle first. The main looper is then idled so posted work has run before any view
 * is read.
 */
package net.dorrifen.meetx;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device would, MainActivity in the application, and prints what the start
 * screen shows: its title and each location's row at the selected hour.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever start-up posted to the main looper, so the list holds its rows before they
        // are read.
        ShadowLooper.idleMainLooper();

        System.out.println("== " + ((TextView) activity.findViewById(R.id.headerText)).getText());
        ListView rows = (ListView) activity.findViewById(R.id.listView1);
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh through the adapter with no recycled view, so this works
            // whether or not the list has laid that row out.
            View row = adapter.getView(i, null, rows);
            System.out.println(text(row, R.id.location_name) + ": " + text(row, R.id.location_time_str)
                    + text(row, R.id.location_ampm) + " " + text(row, R.id.location_weekday) + ", "
                    + text(row, R.id.location_date_str));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
