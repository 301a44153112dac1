/*
 * Tests the wheel directly through its hour setter and touch events. It covers hours set across
 * midnight, taps inside the ring being ignored, and a drag that turns the wheel and settles on an
 * hour. It also covers the timer thread that drives settling, which must end when the wheel stops
 * or leaves its parent.
 */
package net.dorrifen.meetx;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import net.dorrifen.meetx.ui.wheel.RoundMeetTimeView;

import org.junit.Test;

public class RoundMeetTimeViewTest extends AppTest {

    @Test
    public void selectedHourRoundTripsAcrossMidnight() {
        RoundMeetTimeView wheel = wheel(startMain());
        for (int hour : new int[] { 23, 0, 1 }) {
            wheel.setSelectedHour(hour);
            assertEquals(hour, wheel.getSelectedHour());
            // The angle stays within [0, 360) even as the hour wraps from 23 to 0.
            assertTrue(wheel.getAngle() >= 0 && wheel.getAngle() < 360);
        }
    }

    @Test
    public void aTapInsideTheInnerDiscSelectsNothing() throws Exception {
        RoundMeetTimeView wheel = wheel(startMain());
        wheel.setSelectedHour(5);
        // Distance 40 lies inside the ring, which starts at 80, so the tap lands on the inner
        // disc.
        tapWheel(wheel, 8, 40);
        // The hour is not expected to change, so this wait runs to its limit of about two seconds
        // before the assertion checks it.
        waitFor(() -> wheel.getSelectedHour() != 5);
        assertEquals(5, wheel.getSelectedHour());
    }

    @Test
    public void aDragTurnsTheWheelAndItSnapsToAnHour() throws Exception {
        RoundMeetTimeView wheel = wheel(startMain());
        wheel.setSelectedHour(12);
        float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - RING, 0));
        // The finger runs clockwise along the ring, a quarter turn in 5 degree steps.
        for (int degrees = 5; degrees <= 90; degrees += 5) {
            double a = Math.toRadians(degrees);
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + degrees, MotionEvent.ACTION_MOVE,
                    cx + (float) (RING * Math.sin(a)), cy - (float) (RING * Math.cos(a)), 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx + RING, cy, 0));
        // Settling ends on a multiple of 15 degrees.
        waitFor(() -> wheel.getAngle() % 15 == 0);
        // The wheel turns with the finger, half as far: 45 degrees clockwise brings hour 9 to the top.
        assertEquals(225f, wheel.getAngle(), 0f);
        assertEquals(9, wheel.getSelectedHour());
    }

    @Test
    public void theSnapTimerEndsWhenTheWheelStopsOrIsRemoved() throws Exception {
        RoundMeetTimeView wheel = wheel(startMain());
        wheel.setSelectedHour(5);
        // A tap on the ring starts one Timer thread to turn the wheel, and that thread ends once
        // the wheel reaches hour 7.
        Thread snapped = timerThreadsStartedBy(() -> tapWheel(wheel, 7, RING)).get(0);
        waitFor(() -> !snapped.isAlive());
        assertEquals(7, wheel.getSelectedHour());
        assertFalse(snapped.isAlive());

        Thread removed = timerThreadsStartedBy(() -> tapWheel(wheel, 9, RING)).get(0);
        ((ViewGroup) wheel.getParent()).removeView(wheel);
        removed.join(2000);
        assertFalse(removed.isAlive());
    }
}
