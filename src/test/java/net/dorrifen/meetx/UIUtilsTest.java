/*
 * Drives the lite build's share button through Robolectric. The dialog it opens offers a purchase,
 * and pressing that must start one view intent for the store, or, when no store app can handle it,
 * one for the store's web page. Started intents are read back in order from the activity's shadow.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UIUtilsTest extends AppTest {

    @Test
    public void inTheLiteBuildPurchaseOpensTheStoreOrElseItsWebPage() {
        MainActivity activity = startMain();
        // In the lite build this click asks a question instead of sharing.
        activity.findViewById(R.id.shareButton).performClick();
        assertEquals("The full version shares without this question. Get it?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // purchase
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.dorrifen.ameeting", store.getDataString());
        // The purchase started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without a store app only the web page resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only this web intent gets a resolver, so once activity checking is on, the market intent
        // finds no handler.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=net.dorrifen.ameeting"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.shareButton).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Only the data string is compared, so the fallback's URI must equal the registered web
        // URL exactly.
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
