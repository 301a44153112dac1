/*
 * Application for the lite build; it tells callers that it is not the full version.
 */
package net.dorrifen.meetx.meetxlite;

import net.dorrifen.meetx.MeetxAppTypeSelector;

import org.holoeverywhere.app.Application;

public class MeetxLiteApp extends Application implements MeetxAppTypeSelector {

        public boolean isFullVersion() {
                return false;
        }

}
