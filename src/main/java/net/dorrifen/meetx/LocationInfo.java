/*
 * Holds one location's name, region, country and time zone, and converts instants into that zone.
 * One SimpleDateFormat and one Calendar, both set to the zone in initFields, are reused by
 * formatDate and getLocalHourForDate, while getCalendarForDate builds a new Calendar for the
 * caller.
 */
package net.dorrifen.meetx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LocationInfo {
	
	private String name;
	private String timezoneId;
	private String region;
	private String country;
	
	private SimpleDateFormat sdf; 
	private TimeZone tz;
	private Calendar calendar;
	
	public LocationInfo(String name, String timezoneId,String region, String country) {
		initFields(name, timezoneId, region, country);
	}
	
	/**
	 * Public, so it can reset an instance; it rebuilds the zone-bound formatter and calendar so
	 * they match the new timezoneId.
	 */
	public void initFields(String name, String timezoneId, String region, String country) {
		this.name = name;
		this.timezoneId = timezoneId;
		this.region = region;
		this.country = country;
		
		tz = TimeZone.getTimeZone(timezoneId);
		sdf = new SimpleDateFormat();
		sdf.setTimeZone(tz);
		
		calendar = new GregorianCalendar(tz);
	}

	public String getName() {
		return name;
	}
	
	public String getRegion() {
	   return region;
	}

   public String getCountry() {
      return country;
   }
	
	public String getShortName() {
	   return getShortNameForLongName(name);
	}

   /**
    * Cuts from the first '(' on, along with one space before it: "Springfield (Ohio)" becomes
    * "Springfield".
    */
   public static String getShortNameForLongName(String longName) {
      int index = longName.indexOf('(');
      if (index != -1) {
         if (longName.charAt(index-1) == ' ')
            longName = longName.substring(0, index-1);
         else
            longName = longName.substring(0,index);
      }
      return longName;
   }
	
	public String getTimezoneId() {
	   return timezoneId;
	}
	
	/**
	 * applyPattern changes the shared formatter, so the pattern stays set until the next call.
	 */
	public String formatDate(Date d, String formatString) {
		sdf.applyPattern(formatString);
		return sdf.format(d);
	}
	
	/**
	 * Offset in minutes at the current moment, daylight saving included; a zone at UTC+5:30 gives
	 * 330.
	 */
	public int getTimezoneOffset() {
		return tz.getOffset(new Date().getTime()) / (60*1000);
	}
	
	public Calendar getCalendarForDate(Date d) {
		Calendar cal = new GregorianCalendar(tz);
		cal.setTime(d);
		return cal;
	}
	
	public int getLocalHourForDate(Date d) {
		calendar.setTime(d);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
}
