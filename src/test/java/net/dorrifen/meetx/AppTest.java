package net.dorrifen.meetx;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: a fixed default time zone, the text a row shows, and waiting for the
 * app's own timer and filter threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String LONDON = "London (England, GB)";
    static final String NEW_YORK = "New York City";

    @Before
    public void fixTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Locale.setDefault(Locale.US);
    }

    /** The device-zone instant at the given hour of the day that holds {@code day}. */
    static Date atHour(Date day, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** "London: 3:00PM Mon, Dec 14": a location's time at that instant, as rows and shares show it. */
    static String timeLine(String name, String zone, Date instant) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mma EEE, MMM d", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(zone));
        return name + ": " + sdf.format(instant);
    }

    static String rowText(View row) {
        return text(row, R.id.location_name) + ": " + text(row, R.id.location_time_str)
                + text(row, R.id.location_ampm) + " " + text(row, R.id.location_weekday) + ", "
                + text(row, R.id.location_date_str);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of a list, each through the adapter as the list shows it. */
    static String[] rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rowText(adapter.getView(i, null, list));
        }
        return rows;
    }

    static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(org.holoeverywhere.R.id.message)).getText().toString();
    }

    /** Runs the main looper while the app's worker threads post to it, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    static Intent innerShareIntent(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
