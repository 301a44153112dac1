/*
 * Tests the location entry screen. Typing fills the autocomplete suggestions from a background
 * filter. Done returns a name the database knows under newLocation, an unknown name raises a toast
 * and keeps the screen open, and an empty field cancels.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.AutoCompleteTextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LocationInputActivityTest extends AppTest {

    private LocationInputActivity activity;
    private AutoCompleteTextView field;

    /**
     * Each test starts a fresh screen; setText is what sets off filtering.
     */
    private void type(String text) {
        activity = Robolectric.buildActivity(LocationInputActivity.class).setup().get();
        field = (AutoCompleteTextView) activity.findViewById(R.id.location_input);
        field.setText(text);
    }

    private void done() {
        activity.findViewById(R.id.done_button).performClick();
    }

    @Test
    public void typingSuggestsMatchingNamesAndDoneReturnsAKnownOne() throws Exception {
        type("Lon");
        ListAdapter suggestions = field.getAdapter();
        // The filter works off the main thread and posts its results, so waitFor idles the looper
        // until suggestions arrive.
        waitFor(() -> suggestions.getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            names.add(((TextView) suggestions.getView(i, null, null)).getText().toString());
        }
        assertEquals(List.of(LONDON, "Long Beach", "London (Ontario, CA)"), names); // by population

        // Done reads the field when clicked, so replacing the text after the suggestions is
        // enough.
        field.setText("Berlin");
        done();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Berlin", shadowOf(activity).getResultIntent().getStringExtra("newLocation"));
    }

    @Test
    public void anUnknownNameShowsAToastAndStays() {
        type("Atlantis");
        done();
        assertEquals("Unknown location", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The screen stays open, so no result is set for the unknown name.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldClosesWithNothing() {
        type("");
        done();
        assertTrue(activity.isFinishing());
        // An empty field ends the screen without RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
