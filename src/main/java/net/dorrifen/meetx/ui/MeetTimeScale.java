/*
 * Turns the local hours of a list of locations into a meeting score and a background color. Each
 * location's local hour gets a weight from 0 to 100. getWeight averages these weights and scales
 * the result down to a level from 0 to 5. getWeightColor maps that level to a color resource, and
 * getHourColor runs both steps in turn.
 */
package net.dorrifen.meetx.ui;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Date;

import net.dorrifen.meetx.LocationInfo;
import net.dorrifen.meetx.R;

/**
 * Handles all the weighting and calculation for the scheduling wheel.
 */

public class MeetTimeScale {

        // Return weight for one location at this hour
        public static int getHourWeight(Date d, LocationInfo locInfo) {
                // retVal starts at 0, so hours that match no branch (0, 22 and 23) score the same
                // as the night band.
                int retVal = 0;
                int hour = locInfo.getLocalHourForDate(d);
                if ((hour > 0) && (hour < 6)) {// night
                        retVal = 0;
                } else if ((hour >= 6) && (hour < 8)) {// early morning
                        retVal = 10;
                } else if ((hour >= 8) && (hour < 12)) {// morning
                        retVal = 100;
                } else if ((hour >= 12) && (hour < 13)) {// lunch
                        retVal = 90;
                } else if ((hour >= 13) && (hour < 17)) {// afternoon
                        retVal = 100;
                } else if ((hour >= 17) && (hour < 19)) {// afternoon
                        retVal = 30;
                } else if ((hour >= 19) && (hour < 22)) {// evening
                        retVal = 10;
                }
                return retVal;
        }

        // Return weight for entire list of locations
        public static int getWeight(Date d, ArrayList<LocationInfo> locationsList) {
                int total = 0;
                int counter = 0;
                // Each location counts once. The weights are summed here and then averaged over
                // the number counted.
                for (LocationInfo locInfo : locationsList) {
                        total += getHourWeight(d, locInfo);
                        counter++;
                }
                // An empty list scores 0. This avoids dividing by zero, and the hour later shows
                // the night color.
                if (counter == 0) {
                        total = 0;
                } else {
                        // Integer division truncates at each step, so levels run from 0 to 5. With
                        // weights 100 and 30, the average is 65 and 65 / 17 gives 3. A single
                        // location at 100 gives 5, and one at 10 gives 0.
                        total = total / counter / 17;
                }
                return total;
        }


        // Return color to display for this weight.
        public static int getWeightColor(Context context, int weight) {
                Resources res = context.getResources();
                int retVal = 0;

                // Only levels 1 to 5 get their own color. Level 0 and any other value fall through
                // to the default.
                switch(weight) {
                        case 1: // late evening
                                retVal = res.getColor(R.color.bgcolor_evening_late);
                                break;
                        case 2: // evening
                                retVal = res.getColor(R.color.bgcolor_evening);
                                break;
                        case 3: // lunch
                                retVal = res.getColor(R.color.bgcolor_lunch);
                                break;
                        case 4: // afternoon
                                retVal = res.getColor(R.color.bgcolor_afternoon);
                                break;
                        case 5: // morning
                                retVal = res.getColor(R.color.bgcolor_morning);
                                break;
                        default: // night
                                retVal = res.getColor(R.color.bgcolor_night);
                }
                return retVal;
        }


        // Return color to display for this hour.
        public static int getHourColor(Context context, Date d, ArrayList<LocationInfo> locationsList) {
                // The Date is the moment being scored; each location reads it in its own local
                // hour before weighting.
                int weight = getWeight(d, locationsList);
                return getWeightColor(context, weight);
        }

}
