/*
 * Gives screens two shared steps: copying the activity title into a header text view inside a
 * given layout, and sharing plain text through the system chooser. When the pro flag is set,
 * sharing happens at once. Otherwise an alert offers the full version first, and both of its
 * buttons share one listener that branches on which button was pressed.
 */
package net.dorrifen.meetx.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import net.dorrifen.meetx.R;

import org.holoeverywhere.app.AlertDialog;

/**
 * Helpers shared by the screens: their own title bar and the share dialog.
 */
public class UIUtils {

    /**
     * The screens carry their own title bar; it shows the activity's title (its manifest label).
     */
    public static void setupTitlebar(Activity activity, View view) {
        // The view must contain a TextView with id headerText; otherwise the cast or setText
        // fails.
        TextView headerText = (TextView) view.findViewById(R.id.headerText);
        headerText.setText(activity.getTitle());
    }

    /**
     * Shares the text through the system chooser. Without the full version the purchase dialog
     * comes first: "no thanks" goes on to share, purchase opens the full version's store page.
     */
    public static void showShareDialog(final Activity activity, final String text, final String subject, boolean proFlag) {
        // With the flag set, no dialog is built at all.
        if (proFlag) {
            share(activity, text, subject);
            return;
        }
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // As in the locations screen, positive is "no thanks" and negative is purchase.
                case DialogInterface.BUTTON_POSITIVE:
                    share(activity, text, subject);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Open the full version in the store, falling back to the web page
                    String appName = activity.getResources().getString(R.string.pro_version_app_package_name);
                    // The web fallback runs only on ActivityNotFoundException; any other failure
                    // of the first start leaves the click handler.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appName)));
                    }
                    catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    }
                    break;
                }
            }
        };

        // Negative is wired to purchase and positive to no thanks; dismissing the dialog any other
        // way reaches neither branch, so nothing is shared.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.buy_full_vers_dlg_title)
                .setNegativeButton(R.string.purchase_full, dialogClickListener)
                .setPositiveButton(R.string.no_thanks, dialogClickListener).show();
    }

    private static void share(Activity activity, String text, String subject) {
        // Subject and text go as extras on a text/plain send intent, and the chooser wraps that
        // intent with a title from resources, so the user picks the target app each time rather
        // than a default.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(sendIntent,
                activity.getResources().getString(R.string.share_chooser_title)));
    }
}
