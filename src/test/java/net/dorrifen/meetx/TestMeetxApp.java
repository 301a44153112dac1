/*
 * Starts the lite application under Robolectric and, once it has started, swaps
 * ActionBarSherlock's native implementation for a public subclass that the JVM can construct. The
 * subclass differs from its parent only in where it gets its themed context.
 */
package net.dorrifen.meetx;

import android.content.Context;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.ActionBarSherlockNative;

import net.dorrifen.meetx.meetxlite.MeetxLiteApp;

import org.holoeverywhere.app.Activity;

/**
 * Host glue for Robolectric, nothing else: the lite application as the manifest names it, with
 * two things that a device does for HoloEverywhere and the JVM does not.
 */
public class TestMeetxApp extends MeetxLiteApp {
    static {
        // HoloEverywhere's LayoutInflater registers these packages through Package.getPackage,
        // which finds a package in Robolectric's class loader only once one of its classes is loaded.
        Class<?>[] onePerPackage = {
                android.webkit.WebView.class, android.view.View.class, android.widget.TextView.class,
                android.support.v4.view.ViewPager.class, org.holoeverywhere.widget.TextView.class };
    }

    @Override
    public void onCreate() {
        // The swap comes after super.onCreate, so the lite app's own start-up has already run when
        // the registration is made.
        super.onCreate();
        // HoloEverywhere registers a private implementation, which the JVM won't construct by
        // reflection; this public one, under the same key, takes its place.
        ActionBarSherlock.registerImplementation(HoloActionBarSherlockNative.class);
    }

    @ActionBarSherlock.Implementation(api = 14)
    public static class HoloActionBarSherlockNative extends ActionBarSherlockNative {
        /**
         * A public class with a public (Activity, int) constructor is the shape ActionBarSherlock
         * builds by reflection.
         */
        public HoloActionBarSherlockNative(android.app.Activity activity, int flags) {
            super(activity, flags);
        }

        @Override
        protected Context getThemedContext() {
            // A HoloEverywhere Activity supplies its support action bar context; any other
            // activity keeps the parent's behaviour.
            if (mActivity instanceof Activity) {
                return ((Activity) mActivity).getSupportActionBarContext();
            }
            return super.getThemedContext();
        }
    }
}
