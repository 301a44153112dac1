/*
 * Tests the main screen end to end: the wheel with its list of locations at the selected hour, the
 * first-start hint, sharing, the hour-by-hour list, and a date picked on the date screen. Expected
 * rows come from AppTest's timeLine and atHour, not from the app. With Tokyo as the default zone,
 * each row is the selected Tokyo hour shown in that location's zone. Results of child screens are
 * passed back by hand with receiveResult.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.dorrifen.meetx.ui.wheel.RoundMeetTimeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTest {

    @Test
    public void roundViewShowsEachLocationAtTheCurrentHour() {
        // The hour is read before and after starting, so a run that crosses an hour boundary still
        // passes.
        int hourBefore = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        MainActivity activity = startMain();
        int hour = wheel(activity).getSelectedHour();
        assertTrue(hour == hourBefore || hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        assertEquals("Meeting Planner", text(activity.getWindow().getDecorView(), R.id.headerText));
        // Rows show the selected Tokyo hour on today's Tokyo date; a selected 15 gives London
        // 6:00AM, or 7:00AM under daylight time.
        Date at = atHour(new Date(), hour);
        assertArrayEquals(new String[] {
                timeLine("My time", "Asia/Tokyo", at),
                timeLine("London", "Europe/London", at),
                timeLine(NEW_YORK, "America/New_York", at) }, rows(list(activity)));
        SharedPreferences stored = activity.getSharedPreferences("LocationsList", 0);
        assertEquals(LONDON, stored.getString("name0", null));
        assertEquals(NEW_YORK, stored.getString("name1", null));
    }

    @Test
    public void tapOnAnHourTurnsTheWheelToItAndTheListFollows() throws Exception {
        MainActivity activity = startMain();
        RoundMeetTimeView wheel = wheel(activity);
        // Three hours on, wrapping past midnight, so 22 gives 1.
        int target = (wheel.getSelectedHour() + 3) % 24;

        tapWheel(wheel, target, RING);
        // The wheel turns to the hour over time, and an angle that is a multiple of 15 means it
        // has settled on an hour.
        waitFor(() -> wheel.getSelectedHour() == target && wheel.getAngle() % 15 == 0);

        assertEquals(target, wheel.getSelectedHour());
        // Row 1 is London, after My time.
        assertEquals(timeLine("London", "Europe/London", atHour(new Date(), target)), rows(list(activity))[1]);
    }

    private static View roundViewRoot(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0);
    }

    @Test
    public void hintCoversTheFirstStartUntilTappedAndNeverShowsAgain() {
        ViewGroup root = (ViewGroup) roundViewRoot(startMain());
        // When present, the hint is the round view's last child and an ImageView.
        View hint = root.getChildAt(root.getChildCount() - 1);
        assertTrue(hint instanceof ImageView);
        hint.performClick();
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof ImageView);

        // A second start shows no hint, so dismissing it is kept across starts.
        ViewGroup again = (ViewGroup) roundViewRoot(startMain());
        assertFalse(again.getChildAt(again.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void shareButtonSharesEachLocationsTimeAtTheSelectedHour() {
        MainActivity activity = startMain();
        int hour = wheel(activity).getSelectedHour();
        activity.findViewById(R.id.shareButton).performClick();
        // The lite build offers the full version first, and the positive button goes on to share.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // no thanks

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent.
        Intent share = innerShareIntent(chooser);
        Date at = atHour(new Date(), hour);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the stored locations are shared, not My time, each as timeLine formats it, followed
        // by a signature after a blank line and "--".
        assertEquals("Meeting time:\n" + timeLine("London", "Europe/London", at) + "\n"
                + timeLine(NEW_YORK, "America/New_York", at) + "\n\n--\nPlanned with Meeting Planner",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The subject uses the selected hour's Tokyo date in MMM d form.
        assertEquals("Meeting on " + new SimpleDateFormat("MMM d").format(at),
                share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void listViewShowsEveryHourAndSwitchingKeepsTheSelectedHour() {
        MainActivity activity = startMain();
        wheel(activity).setSelectedHour(9);
        activity.findViewById(R.id.switchModeButton).performClick();
        // One second of looper time lets delayed work from the switch run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ListView list = list(activity);
        // One row for each hour of the day.
        assertEquals(24, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(15, null, list);
        Date at = atHour(new Date(), 15);
        // Each hour row holds one child per location, in order, so child 1 is London.
        assertEquals(3, row.getChildCount());
        assertEquals(timeLine("London", "Europe/London", at), rowText(row.getChildAt(1)));

        activity.findViewById(R.id.switchModeButton).performClick();
        ShadowLooper.idleMainLooper();
        // Switching back restores the hour set before the first switch.
        assertEquals(9, wheel(activity).getSelectedHour());
    }

    @Test
    public void tappingAListRowSharesThatHour() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.switchModeButton).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = list(activity);
        // Scrolling to hour 20 makes it the first visible child, which is why getChildAt(0) is
        // passed with position 20.
        list.setSelection(20);
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(0), 20, 20);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // no thanks

        Intent share = innerShareIntent(shadowOf(activity).getNextStartedActivity());
        Date at = atHour(new Date(), 20);
        // The New York line ends in a newline because more text follows it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(timeLine(NEW_YORK, "America/New_York", at) + "\n"));
        assertEquals("Meeting on " + new SimpleDateFormat("MMM d").format(at),
                share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aPickedDateRedrawsTheRoundViewForThatDay() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.select_date).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DatePickActivity.class.getName(), pick.getComponent().getClassName());

        DatePickActivity datePick = Robolectric.buildActivity(DatePickActivity.class, pick).setup().get();
        ListView days = (ListView) datePick.findViewById(R.id.listView1);
        days.performItemClick(days.getChildAt(1), 1, 1); // tomorrow
        assertTrue(datePick.isFinishing());
        // The picker's own result code and intent are forwarded to the main screen.
        shadowOf(activity).receiveResult(pick, shadowOf(datePick).getResultCode(), shadowOf(datePick).getResultIntent());
        ShadowLooper.idleMainLooper();

        Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
        // For a day other than today, the wheel goes to the hour of highest weight, which bestHour
        // computes independently, and row 1 shows London at that hour tomorrow.
        int best = bestHour(tomorrow);
        assertEquals(best, wheel(activity).getSelectedHour());
        assertEquals(timeLine("London", "Europe/London", atHour(tomorrow, best)), rows(list(activity))[1]);
    }
}
