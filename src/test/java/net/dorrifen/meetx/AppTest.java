/*
 * Base class for the Robolectric tests, holding helpers that start the main screen, read its rows
 * and dialogs, and tap the wheel. It also computes expected texts and hours independently of the
 * screens. Every test runs with the default zone set to Asia/Tokyo and the locale to US, so
 * expected strings from timeLine and atHour match what the app formats. Helpers that poll, such as
 * waitFor, idle the main looper between sleeps because the app posts results from its own threads.
 */
package net.dorrifen.meetx;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.dorrifen.meetx.ui.MeetTimeScale;
import net.dorrifen.meetx.ui.wheel.RoundMeetTimeView;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: a fixed default time zone, the text a row shows, and waiting for the
 * app's own timer and filter threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The long names of the two default locations as the app stores them; rows show London cut at
     * its bracket, which is why expected lines use plain "London".
     */
    static final String LONDON = "London (England, GB)";
    static final String NEW_YORK = "New York City";

    @Before
    public void fixTimeZone() {
        // Setting JVM defaults before each test makes Calendar and SimpleDateFormat agree in both
        // app and tests; Tokyo gives "My time" a zone unlike either default location.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Locale.setDefault(Locale.US);
    }

    /** The device-zone instant at the given hour of the day that holds {@code day}. */
    static Date atHour(Date day, int hour) {
        // Calendar.getInstance uses the default zone fixed above, so the hour is a Tokyo hour; for
        // example, atHour(d, 15) is 15:00:00.000 Tokyo time on d's Tokyo day, which timeLine then
        // renders in another zone.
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
        // The pattern h:mma gives "3:00PM" with no space, matching the time and am/pm views that
        // rowText joins without a separator.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mma EEE, MMM d", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(zone));
        return name + ": " + sdf.format(instant);
    }

    static String rowText(View row) {
        // Joins the five row views in the same shape timeLine produces, so a whole row compares as
        // one string.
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
            // A null convertView makes the adapter inflate every row, including rows the list has
            // not placed on screen.
            rows[i] = rowText(adapter.getView(i, null, list));
        }
        return rows;
    }

    static void clickDialogButton(int which) {
        // Acts on the most recently shown dialog, cast to the holoeverywhere AlertDialog; the idle
        // afterwards lets the click's follow-on work run before the caller checks it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message view is found by the holoeverywhere library's id, not Android's.
        return ((TextView) dialog.findViewById(org.holoeverywhere.R.id.message)).getText().toString();
    }

    /** Runs the main looper while the app's worker threads post to it, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 5 ms, about two seconds, and it returns without failing if the
        // condition never holds, so callers must assert afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // A last idle runs tasks posted after the condition turned true.
        ShadowLooper.idleMainLooper();
    }

    /** The java.util.Timer threads that the action starts. */
    static List<Thread> timerThreadsStartedBy(Runnable action) {
        // Snapshots all live threads before the action, so only threads that appear afterwards
        // count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        List<Thread> started = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number, which is how timer
            // threads are told apart from others.
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                started.add(thread);
            }
        }
        return started;
    }

    static Intent innerShareIntent(Intent chooser) {
        // Intent.createChooser stores the wrapped intent under EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Same start-up as in StartApp: full lifecycle, then an idle so posted list updates are in
        // place.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static RoundMeetTimeView wheel(MainActivity activity) {
        return (RoundMeetTimeView) activity.findViewById(R.id.wheel);
    }

    static ListView list(android.app.Activity activity) {
        return (ListView) activity.findViewById(R.id.listView1);
    }

    /** Taps the wheel at a point of the given hour's segment, distance from the centre as given. */
    static void tapWheel(RoundMeetTimeView wheel, int hour, float distance) {
        // Each hour is 15 degrees, counted clockwise from the top relative to the selected hour;
        // selected 5 and hour 8 give 45 degrees, so at distance 90 the point is about (cx + 63.6,
        // cy − 63.6), with y subtracted because screen y grows downward.
        double screenAngle = Math.toRadians(15 * (hour - wheel.getSelectedHour()));
        float x = wheel.getWidth() / 2f + (float) (distance * Math.sin(screenAngle));
        float y = wheel.getHeight() / 2f - (float) (distance * Math.cos(screenAngle));
        // Down and up 50 ms apart form a tap; idling past the double-tap timeout lets any gesture
        // callback delayed by that timeout fire before the test reads the wheel.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
    }

    /** The ring's middle: the wheel is 320 by 240, its ring between 80 and 100 from the centre. */
    static final float RING = 90;

    /** The first hour of highest weight for "My time" and the two default locations. */
    static int bestHour(Date day) {
        // Rebuilds the main screen's three default locations rather than reading the app's, so the
        // expected hour does not depend on stored state.
        ArrayList<LocationInfo> all = new ArrayList<LocationInfo>();
        all.add(new LocationInfo("My time", "Asia/Tokyo", "", ""));
        all.add(new LocationInfo(LONDON, "Europe/London", "", ""));
        all.add(new LocationInfo(NEW_YORK, "America/New_York", "", ""));
        int best = 0;
        // Starts from hour 0 and replaces only on a strictly greater weight, so ties keep the
        // earliest hour; weights of 3 at both 9 and 20 give 9.
        for (int h = 1; h < 24; h++) {
            if (MeetTimeScale.getWeight(atHour(day, h), all) > MeetTimeScale.getWeight(atHour(day, best), all)) {
                best = h;
            }
        }
        return best;
    }
}
