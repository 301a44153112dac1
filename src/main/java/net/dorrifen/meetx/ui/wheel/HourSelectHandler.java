/*
 * Passes hour-selection messages to one listener, taking the hour from the message's what field.
 */
package net.dorrifen.meetx.ui.wheel;

import android.os.Handler;
import android.os.Message;

/**
 * The message handler for when the user selects an hour.
 */
public class HourSelectHandler extends Handler {

    /**
     * Static, so every handler instance shares one listener, and each call to the setter replaces
     * it.
     */
    private static RoundMeetTimeView.OnHourSelectListener onHourSelectListener = null;

    public void handleMessage(Message msg) {
        // Messages that arrive while no listener is set are dropped.
        if (onHourSelectListener != null) {
            onHourSelectListener.onHourSelected(msg.what);
        }
    }

    public static void setOnHourSelectListener(RoundMeetTimeView.OnHourSelectListener listener) {
        onHourSelectListener = listener;
    }

}
