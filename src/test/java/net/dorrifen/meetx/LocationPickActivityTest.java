/*
 * Exercises the location picker both alone and as launched from the main screen. It checks
 * deleting by long click and a menu, adding through the input screen, and the two-location limit
 * with its purchase dialog. Results are fed back to the main screen by hand through receiveResult.
 * It also checks that the screen's refresh timer thread stops once the activity is destroyed, and
 * that three screens' option menus inflate.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LocationPickActivityTest extends AppTest {

    /**
     * A null intent starts the screen as if opened with no extras.
     */
    private static LocationPickActivity start(Intent intent) {
        LocationPickActivity activity = Robolectric.buildActivity(LocationPickActivity.class, intent).setup().get();
        // The idle lets the list draw its children before getChildAt is used.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void deletingALocationRedrawsTheMainScreen() {
        MainActivity main = startMain();
        main.findViewById(R.id.select_geo).performClick();
        // The intent the main screen sent is reused, both to start the picker and to route its
        // result back.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        LocationPickActivity activity = start(pick);
        assertEquals("London", text(list(activity).getChildAt(0), R.id.location_name));
        // The row splits the stored long name: the part before the bracket becomes the name, and
        // the bracket's contents are reshaped into "England (GB)".
        assertEquals("England (GB)", text(list(activity).getChildAt(0), R.id.location_tz));

        list(activity).getChildAt(0).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location: " + LONDON, shadowOf(menu).getTitle().toString());
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0); // Delete
        // The idle lets the deletion reach the adapter before its count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(activity).getAdapter().getCount());

        activity.findViewById(R.id.done_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries no data, so the main screen can only learn about the deletion from
        // what the picker stored.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        String[] rows = rows(list(main));
        assertEquals(2, rows.length);
        assertTrue(rows[1].startsWith(NEW_YORK + ": "));
    }

    @Test
    public void addingALocationGoesThroughTheInputScreen() {
        LocationPickActivity activity = start(null);
        // Frees a slot first, so add goes to the input screen instead of the lite-build limit
        // dialog.
        activity.deleteLocation(0);
        activity.findViewById(R.id.add_location).performClick();
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocationInputActivity.class.getName(), input.getComponent().getClassName());

        // Simulates the input screen's reply: RESULT_OK with the new name under newLocation.
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("newLocation", "Berlin"));
        ShadowLooper.idleMainLooper();
        assertEquals("Berlin", text(list(activity).getChildAt(0), R.id.location_name)); // in the freed slot
    }

    @Test
    public void aThirdLocationInTheLiteBuildBringsThePurchaseDialog() {
        LocationPickActivity activity = start(null);
        activity.findViewById(R.id.add_location).performClick();
        assertEquals("The lite version keeps two locations. Get the full version for more?", dialogMessage());
        // With two locations stored, add shows the purchase dialog instead of the input screen,
        // and no thanks starts nothing.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // no thanks
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.add_location).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // purchase
        // The first intent, with the market scheme, is the one recorded as started.
        assertEquals("market://details?id=net.dorrifen.ameeting",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.finish();
        // Finishing without done leaves the result cancelled and the list still at two.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(2, list(activity).getAdapter().getCount());
    }

    @Test
    public void theRefreshTimerEndsWithTheScreen() throws Exception {
        ActivityController<LocationPickActivity> screen = Robolectric.buildActivity(LocationPickActivity.class);
        // setup runs create through resume, and the one new Timer thread is taken as the screen's
        // refresh timer.
        Thread timer = timerThreadsStartedBy(screen::setup).get(0);
        screen.pause().stop().destroy();
        // The thread gets up to two seconds to end after destroy.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void theDateLocationAndInputScreensInflateTheirOptionsMenus() {
        for (Class<? extends Activity> screen : List.of(DatePickActivity.class, LocationPickActivity.class, LocationInputActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.openOptionsMenu(); // a menu resource that fails to inflate throws here
            ShadowLooper.idleMainLooper();
        }
    }
}
