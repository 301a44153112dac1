/*
 * Supplies one list row per location, the first row always being the device's own time zone. Each
 * row shows that location's date, weekday and time at the selected hour, with colors and an icon
 * chosen by its local hour. For every location, the strings for all 24 hours of the selected day
 * are formatted once into LocationDisplayData and kept in locDataBundle, so changing the hour only
 * redraws. The shared calendar holds the selected day: updateCalendarDate must set it before
 * initLocationDataBundle, because the bundle steps that same calendar through hours 0 to 23.
 * Observers are kept in a plain list and notified by hand.
 */
package net.dorrifen.meetx;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class MeetingHourListAdapter implements ListAdapter  {
	
	private Context context;
	private ArrayList<LocationInfo> locationsList;

	private LayoutInflater inflater;
	
	/**
	 * Shared by updateCalendarDate, the display-data constructor, getView and setSelectedHour;
	 * each sets the fields it needs before reading them.
	 */
	private Calendar calendar;
	/**
	 * Six colors indexed by getBgColorForHour: 0 night, 1 morning, 2 lunch, 3 afternoon, 4
	 * evening, 5 late evening.
	 */
	private int[] bgColorScheme; 
	private Drawable dayIcon, lunchIcon, nightIcon;
	
	private Typeface champagneFont;
	
	/**
	 * Hour 0 to 23 of the selected day, used directly as the index into every 24-slot array.
	 */
	private int selectedHour = 0;
	private Date selectedDate;
	private LocationInfo myLocInfo;
	private ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver> ();
	private boolean proFlag;
	
	public MeetingHourListAdapter(Context context, Date selectedDate, boolean proFlag) {
		this.context = context;
		this.selectedDate = selectedDate;
		this.proFlag = proFlag;
		
		locationsList = new SelectedLocationsList(context, proFlag).getLocations();
		myLocInfo = new LocationInfo(context.getResources().getString(R.string.my_time), 
				TimeZone.getDefault().getID(), "My region", "My time" );
		
		// The own-time entry uses the device's default time zone ID and goes in at index 0, so it
		// is always the first row; getShareSubject relies on this.
		locationsList.add(0, myLocInfo);

		calendar = Calendar.getInstance();
		// Must run before initLocationDataBundle, which reads the calendar that this call sets.
		updateCalendarDate();
		
		initLocationDataBundle();
		
		initDrawablesAndColors();
		champagneFont = Typeface.createFromAsset(context.getAssets(), "champagne.ttf");
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void initDrawablesAndColors() {
		Resources res = context.getResources();
		bgColorScheme = new int[6];
		bgColorScheme[0] = res.getColor(R.color.bgcolor_night);
		bgColorScheme[1] = res.getColor(R.color.bgcolor_morning);
		bgColorScheme[2] = res.getColor(R.color.bgcolor_lunch);
		bgColorScheme[3] = res.getColor(R.color.bgcolor_afternoon);
		bgColorScheme[4] = res.getColor(R.color.bgcolor_evening);
		bgColorScheme[5] = res.getColor(R.color.bgcolor_evening_late);
		
		dayIcon = res.getDrawable(R.drawable.icon_day);
		lunchIcon = res.getDrawable(R.drawable.icon_meal);
		nightIcon = res.getDrawable(R.drawable.icon_night);
	}
	
	public void updateCalendarDate ()
	{
		// Minutes and seconds are cleared so each hour slot starts on the hour. For example,
		// 14:37:20 becomes 14:00:00 and selectedHour becomes 14.
		calendar.setTime(selectedDate);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
	}

	public void initLocationDataBundle() {
		// Rebuilt whenever the date or the location list changes, at a cost of 24 formatted hours
		// per location.
		locDataBundle = new LocationDisplayDataBundle(selectedDate, locationsList);
	}
	
	@Override
	public int getCount() {
		return locationsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a LocationInfo.
		return position;
	}

	public String getShareText() {
		String text = context.getResources().getString(R.string.share_body_title);
		for (LocationInfo locInfo: locationsList) {
			// The own entry is recognised by its full name and skipped. Every other entry adds one
			// line: its short name, ": ", the time, the AM/PM mark only in 12-hour mode, a space,
			// the weekday, ", " and the date.
			if (!locInfo.getName().equals(context.getResources().getString(R.string.my_time))) {
				LocationDisplayData ldd = locDataBundle.getLocationDisplayData(locInfo);
				text += ldd.locationName+": "+ldd.locationTime[selectedHour];
				if (!DateFormat.is24HourFormat(context)) {
					text += ldd.locationAMPM[selectedHour];
				}
				text += " "+ldd.locationWeekday[selectedHour]+", "+ldd.locationDate[selectedHour];
				text += "\n";
			}
		}
		
		text += context.getResources().getString(R.string.share_subscr_divider);
		text += context.getResources().getString(R.string.share_subscr);
		
		return text;
	}

	public String getShareSubject() {
		String text = context.getResources().getString(R.string.share_subject);
		LocationInfo myLocation = locationsList.get(0);
		LocationDisplayData ldd = locDataBundle.getLocationDisplayData(myLocation);

		// The subject template is filled with the own location's date at the selected hour.
		text = String.format(text, ldd.locationDate[selectedHour]);
		
		return text;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	private int getBgColorForHour(int hour) {
		// Bands by local hour: 1 to 5 night; 6 to 7 and 19 to 21 late evening; 8 to 11 morning; 12
		// lunch; 13 to 16 afternoon; 17 to 18 evening. Hours 0, 22 and 23, and any other value,
		// fall through to night.
		return (hour > 0 && hour < 6) ? bgColorScheme[0] :
				((hour >= 6 && hour < 8) ? bgColorScheme[5] :
					((hour >= 8 && hour < 12) ? bgColorScheme[1] :
						((hour >= 12 && hour < 13) ? bgColorScheme[2] :
							((hour >= 13 && hour < 17) ? bgColorScheme[3] :
								((hour >= 17 && hour < 19) ? bgColorScheme[4] :
									((hour >= 19 && hour < 22) ? bgColorScheme[5] :
											bgColorScheme[0])))))); 
	}

	private Drawable getIconForHour(int hour) {
		// Hours 8 to 11 and 13 to 16 get the day icon and 12 gets the meal icon; every other
		// value, including 0, gets the night icon.
		return (hour > 0 && hour < 8) ? nightIcon :
				((hour >= 8 && hour < 12) ? dayIcon :
					((hour >= 12 && hour < 13) ? lunchIcon :
							((hour >= 13 && hour < 17) ? dayIcon : nightIcon))); 
	}

	private int getTextColorForHour(int hour) {
		// Black text only for hours 8 to 16; every other value gets white.
		return (hour > 0 && hour < 8) ? Color.WHITE :
			((hour >= 8 && hour < 17) ? Color.BLACK : Color.WHITE);
	}

	private class ViewHolder {
		public TextView textLocationName, textLocationDate, textLocationAMPM, textLocationWeekday, textLocationTime;
		public ImageView timeImage;

		public ViewHolder(LinearLayout layout) {
			textLocationName = (TextView)layout.findViewById(R.id.location_name);
			textLocationDate = (TextView)layout.findViewById(R.id.location_date_str);
			textLocationWeekday = (TextView)layout.findViewById(R.id.location_weekday);
			textLocationAMPM = (TextView)layout.findViewById(R.id.location_ampm);
			textLocationTime = (TextView)layout.findViewById(R.id.location_time_str);
			timeImage = (ImageView)layout.findViewById(R.id.location_time_img);
			
			// Storing the holder as the view's tag lets getView recover it when the row is
			// recycled.
			layout.setTag(this);
		}
	}

	private void fillViewForLocation (View v, ViewHolder holder, LocationInfo locInfo) {
		LocationDisplayData ldd = locDataBundle.getLocationDisplayData(locInfo);
		
		holder.textLocationName.setText(ldd.locationName);
		holder.textLocationDate.setText(ldd.locationDate[selectedHour]);
		holder.textLocationWeekday.setText(ldd.locationWeekday[selectedHour]);
		holder.textLocationAMPM.setText(ldd.locationAMPM[selectedHour]);
		holder.textLocationTime.setText(ldd.locationTime[selectedHour]);

		// Colors and icon follow the location's own local hour, not the selected hour. For
		// example, with selected hour 9 and localHour[9] equal to 22, the row shows night colors.
		v.setBackgroundColor(getBgColorForHour(ldd.localHour[selectedHour]));
		holder.timeImage.setImageDrawable(getIconForHour(ldd.localHour[selectedHour]));
		int textColor = getTextColorForHour(ldd.localHour[selectedHour]);
		holder.textLocationName.setTextColor(textColor);
		holder.textLocationDate.setTextColor(textColor);
		holder.textLocationWeekday.setTextColor(textColor);
		holder.textLocationAMPM.setTextColor(textColor);
		holder.textLocationTime.setTextColor(textColor);
	}
	
	private void initItemLayoutFonts (ViewHolder holder) {
		holder.textLocationTime.setTypeface(champagneFont);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		calendar.set(Calendar.HOUR_OF_DAY, position);
		calendar.getTime();

		View view;
		// The font is set only on freshly inflated rows; recycled rows keep the font from their
		// first use.
		if (convertView == null) {
			LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.location_time_item, null, false);
			view = layout;
			ViewHolder holder = new ViewHolder(layout);
			
			initItemLayoutFonts (holder);
			fillViewForLocation(view, holder, locationsList.get(position));
		} else {
			view = convertView;
			ViewHolder holder = (ViewHolder)view.getTag();
			fillViewForLocation(view, holder, locationsList.get(position));
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, matching getItemId.
		return true;
	}

	@Override
	public boolean isEmpty() {
		// locationsList always holds at least the own-time entry, so the list is never empty.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public void setSelectedHour(int hour) {
		selectedHour = hour;
		// Only the hour changes and the day stays the same: a date at 14:00 with hour 9 becomes
		// 09:00 on that day. locDataBundle is not rebuilt, because it already covers all 24 hours.
		calendar.setTime(selectedDate);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		selectedDate = calendar.getTime();
		for (DataSetObserver observer: observers) {
			observer.onChanged();
		}
	}
	
	public void updateDataset(Date d) {
		// Reloaded from the list store, with the own entry put back at index 0 as in the
		// constructor.
		locationsList = new SelectedLocationsList(context, proFlag).getLocations();
		locationsList.add(0, myLocInfo);
		selectedDate = d;
		// The calendar must be set before the bundle is rebuilt from it.
		updateCalendarDate();
		initLocationDataBundle();
		for (DataSetObserver observer: observers) {
			observer.onChanged();
		}
	}

	private class LocationDisplayDataBundle {
		HashMap<LocationInfo, LocationDisplayData> hash = new HashMap<LocationInfo, LocationDisplayData>();
		
		public LocationDisplayDataBundle(Date date, ArrayList<LocationInfo> locationsList) {
			for (LocationInfo locInfo: locationsList) {
				// The keys are the same instances as in locationsList, and those are what later
				// lookups pass in.
				hash.put(locInfo, new LocationDisplayData(locInfo));
			}
		}
		
		public LocationDisplayData getLocationDisplayData(LocationInfo locInfo) {
			return hash.get(locInfo);
		}
	}
	
	
	// Cache the formatted data display results for all locations in date and time for the entire 24 hours 
	private LocationDisplayDataBundle locDataBundle;
	
	private class LocationDisplayData  {
		/**
		 * Indexed by hour 0 to 23 of the selected day in the calendar's time zone.
		 */
		public String locationDate [] = new String [24];
		public String locationWeekday [] = new String [24];
		public String locationAMPM [] = new String [24];
		public String locationTime [] = new String [24];
		public String locationName;
		public int [] localHour = new int [24];
		
		public LocationDisplayData(LocationInfo locInfo) {
			String dateFormatStr = context.getResources().getString(R.string.date_format_str);
			String time24FormatStr = context.getResources().getString(R.string.time24_format_str);
			String time12FormatStr = context.getResources().getString(R.string.time12_format_str);
			String ampmFormatStr = context.getResources().getString(R.string.ampm_format_str);
			String weekdayFormatStr = context.getResources().getString(R.string.weekday_format_str);
			// Read once per location. In 24-hour mode the AM/PM slots stay empty strings, so the
			// AM/PM view shows nothing.
			boolean is24HourFormat = DateFormat.is24HourFormat(context);
			
			locationName = locInfo.getShortName();
				
			Date date;
			for (int hourId = 0; hourId < 24; hourId++) {
				// Moves the adapter's shared calendar, so after construction the calendar points
				// at hour 23 of the selected day.
				calendar.set(Calendar.HOUR_OF_DAY, hourId);
				date = calendar.getTime();
					
				locationDate[hourId] = locInfo.formatDate(date, dateFormatStr);
				locationWeekday[hourId] = locInfo.formatDate(date, weekdayFormatStr);
				if (is24HourFormat) {
					locationAMPM[hourId] = "";
					locationTime[hourId] = locInfo.formatDate(date, time24FormatStr);
				}
				else {
					locationAMPM[hourId] = locInfo.formatDate(date, ampmFormatStr);
					locationTime[hourId] = locInfo.formatDate(date, time12FormatStr);
				}
				// Drives the background color, icon and text color in fillViewForLocation.
				localHour[hourId] = locInfo.getLocalHourForDate(date);
			}
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// There is no duplicate check: an observer registered twice is notified twice.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
