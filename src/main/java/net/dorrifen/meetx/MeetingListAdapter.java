/*
 * Builds a 24-row list, one row per hour of the selected day in the default time zone, where each
 * row shows that instant as date, weekday and time for the device's own zone and for every saved
 * location. On construction and on updateDataset, the saved locations are loaded with a
 * device-zone entry inserted first, the highest-weighted hour is found, and per-location strings
 * for all 24 hours are precomputed into a map, so getView only copies cached text. One Calendar,
 * pinned to the selected date with minutes and seconds zeroed, is shared and mutated by all of
 * these steps, so updateCalendarDate must run before any hour is set on it. Registered observers
 * are told after each reload.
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
import java.util.Iterator;
import java.util.TimeZone;

import net.dorrifen.meetx.ui.MeetTimeScale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class MeetingListAdapter implements ListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Drawable dayIcon;
	private Drawable lunchIcon;
	private Drawable nightIcon;

	private ArrayList<LocationInfo> locationsList;
	private Date selectedDate;
	/**
	 * Shared by every hourly computation. Each user sets only HOUR_OF_DAY, so the year, month, day
	 * and zeroed minutes and seconds left by updateCalendarDate carry through.
	 */
	private Calendar calendar;
	/**
	 * Hour 0–23 with the largest MeetTimeScale weight from the last initLocationsData run;
	 * getBestHour returns it for days other than today.
	 */
	private int maxWeightHour = 0;
	/**
	 * Six background colors, indexed as night, morning, lunch, afternoon, evening and late
	 * evening; getBgColorForHour maps hours onto them.
	 */
	private int bgColorScheme[];
	private Typeface champagneFont;

	/**
	 * Cache filled by LocationDisplayDataBundle and keyed by the same LocationInfo instances held
	 * in locationsList. initLocationDataBundle replaces it as a whole.
	 */
	private HashMap<LocationInfo, LocationDisplayData> hash;
	/**
	 * Precomputed display strings for one location, with each array indexed by the row's hour 0–23
	 * on the selected day, so rows never format dates while scrolling.
	 */
	private class LocationDisplayData {
		public String locationName;
		public String locationDate[] = new String[24];
		public String locationWeekday[] = new String[24];
		public String locationAMPM[] = new String[24];
		public String locationTime[] = new String[24];
		/**
		 * The location's own hour of day for each row; colors and icons are chosen from this
		 * rather than from the row index.
		 */
		public int localHour[] = new int[24];

		public LocationDisplayData(LocationInfo info) {
			String dateFormat = context.getResources().getString(
					R.string.date_format_str);
			String time24Format = context.getResources().getString(
					R.string.time24_format_str);
			String time12Format = context.getResources().getString(
					R.string.time12_format_str);
			String ampmFormat = context.getResources().getString(
					R.string.ampm_format_str);
			String weekdayFormat = context.getResources().getString(
					R.string.weekday_format_str);
			// Read once per location. In 24-hour mode the AM/PM entry is stored as an empty
			// string, so rows can set it without checking the mode.
			boolean use24Format = DateFormat.is24HourFormat(context);

			this.locationName = info.getShortName();

			Date dt;
			for (int i = 0; i < 24; i++) {
				// Moves the shared calendar to hour i of the selected day, and every format call
				// below uses that same instant, so entry i of every location refers to one moment.
				calendar.set(Calendar.HOUR_OF_DAY, i);
				dt = calendar.getTime();
				locationDate[i] = info.formatDate(dt, dateFormat);
				locationWeekday[i] = info.formatDate(dt, weekdayFormat);

				if (use24Format) {
					locationAMPM[i] = "";
					locationTime[i] = info.formatDate(dt, time24Format);
				} else {
					locationAMPM[i] = info.formatDate(dt, ampmFormat);
					locationTime[i] = info.formatDate(dt, time12Format);
				}

				localHour[i] = info.getLocalHourForDate(dt);
			}
		}
	}

	/**
	 * Fills the outer hash with one LocationDisplayData per listed location when constructed;
	 * later lookups read that same hash.
	 */
	private class LocationDisplayDataBundle {
		public LocationDisplayDataBundle(Date dt,
				ArrayList<LocationInfo> locationsList) {
			for (LocationInfo info : locationsList) {
				LocationDisplayData info_data = new LocationDisplayData(info);
				hash.put(info, info_data);
			}
		}

		/**
		 * Returns null for a location that was not in the list when the bundle was built.
		 */
		public LocationDisplayData getLocationDisplayData(LocationInfo info) {
			return hash.get(info);
		}
	}

	private LocationDisplayDataBundle locDataBundle;
	/**
	 * Caches the child views of one location cell. The constructor stores the holder as the
	 * layout's tag, so reused cells skip findViewById.
	 */
	private class ViewHolder {
		public TextView textLocationName;
		public TextView textLocationDate;
		public TextView textLocationWeekday;
		public TextView textLocationAMPM;
		public TextView textLocationTime;
		public ImageView timeImage;

		public ViewHolder(LinearLayout parentLayout) {
			this.textLocationName = (TextView) parentLayout
					.findViewById(R.id.location_name);
			this.textLocationDate = (TextView) parentLayout
					.findViewById(R.id.location_date_str);
			this.textLocationWeekday = (TextView) parentLayout
					.findViewById(R.id.location_weekday);
			this.textLocationAMPM = (TextView) parentLayout
					.findViewById(R.id.location_ampm);
			this.textLocationTime = (TextView) parentLayout
					.findViewById(R.id.location_time_str);
			this.timeImage = (ImageView) parentLayout
					.findViewById(R.id.location_time_img);
			
			parentLayout.setTag(this);
		}
	}

	private ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	private LocationInfo myLocInfo;
	private boolean proFlag;

	/**
	 * Order matters here: the calendar must exist and be pinned to selectedDate before
	 * initLocationsData sets hours on it, and context must be assigned before any resource lookup.
	 */
	public MeetingListAdapter(Context context, Date selectedDate, boolean proFlag) {
		this.context = context;
		this.selectedDate = selectedDate;
		this.proFlag = proFlag;
		// Device-zone entry built from the default TimeZone id; initLocationsData always puts it
		// at index 0, which getView and getItemSubject rely on.
		this.myLocInfo = new LocationInfo(
				context.getResources().getString(R.string.my_time), TimeZone
						.getDefault().getID(), "My region", "My country");
		calendar = Calendar.getInstance();

		updateCalendarDate();
		initLocationsData();
		initDrawablesAndColors();

		champagneFont = Typeface.createFromAsset(context.getAssets(), "champagne.ttf");
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	/**
	 * Pins the shared calendar to the selected date and clears minutes and seconds, so every row
	 * lands on a whole hour.
	 */
	public void updateCalendarDate() {
		calendar.setTime(selectedDate);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
	}

	/**
	 * A fresh map is created before the bundle fills it, so entries for removed locations do not
	 * linger after a reload.
	 */
	public void initLocationDataBundle() {
		this.hash = new HashMap<LocationInfo, LocationDisplayData>();
		locDataBundle = new LocationDisplayDataBundle(selectedDate,
				locationsList);
	}

	/**
	 * Reloads the saved locations and prepends the device-zone entry. Hours are scanned from 0 to
	 * 23, and only a strictly larger weight replaces the best, so ties keep the earliest hour:
	 * weights of 3 at both 9 and 14 give 9. Starting from -1 makes hour 0 win when all weights are
	 * equal and non-negative.
	 */
	private void initLocationsData() {
		locationsList = (new SelectedLocationsList(this.context, this.proFlag))
				.getLocations();
		locationsList.add(0, myLocInfo);
		int maxWeight = -1;
		for (int i = 0; i < 24; i++) {
			calendar.set(Calendar.HOUR_OF_DAY, i);
			int curWeight = MeetTimeScale.getWeight(calendar.getTime(),
					locationsList);
			if (curWeight > maxWeight) {
				maxWeight = curWeight;
				maxWeightHour = i;
			}
		}

		// Runs after the scan and rebuilds all display strings; each LocationDisplayData sets the
		// calendar hour itself.
		initLocationDataBundle();
	}

	/**
	 * Compares only the year, month and day of the selected date with now in the default zone. For
	 * today it returns the current hour; otherwise it returns the weighted best hour.
	 */
	public int getBestHour() {
		Calendar todayCal = Calendar.getInstance();
		if (todayCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& todayCal.get(Calendar.MONTH) == calendar
						.get(Calendar.MONTH)
				&& todayCal.get(Calendar.DAY_OF_MONTH) == calendar
						.get(Calendar.DAY_OF_MONTH)) {
			return todayCal.get(Calendar.HOUR_OF_DAY);
		} else {
			return maxWeightHour;
		}
	}

	/**
	 * Builds share text for one hour row. It starts with a title, adds one line per location in
	 * list order (name, time, AM/PM in 12-hour mode, weekday, date), and ends with a subscription
	 * footer. The device-zone entry is skipped by comparing each name with the my_time string.
	 */
	public String getItemText(int position) {
		String body = context.getResources().getString(R.string.share_body_title);
		LocationInfo locInfo;
		LocationDisplayData ldd;
		for (Iterator<LocationInfo> i = locationsList.iterator(); i.hasNext();) {
			locInfo = i.next();
			if (locInfo.getName().equals(
					context.getResources().getString(R.string.my_time))) {
				continue;
			}
			ldd = locDataBundle.getLocationDisplayData(locInfo);
			body += ldd.locationName;
			body += ": ";
			body += ldd.locationTime[position];

			if (!DateFormat.is24HourFormat(context)) {
				body += ldd.locationAMPM[position];
			}
			body += " ";
			body += ldd.locationWeekday[position];
			body += ", ";
			body += ldd.locationDate[position];
			body += "\n";
		}

		body += context.getResources().getString(R.string.share_subscr_divider);
		body += context.getResources().getString(R.string.share_subscr);

		return body;
	}

	/**
	 * Fills the share_subject format string with the device-zone date for the row, because index 0
	 * of locationsList is always that entry.
	 */
	public String getItemSubject(int position) {
		String subject = context.getResources().getString(R.string.share_subject);
		LocationInfo locInfo = locationsList.get(0);
		LocationDisplayData ldd = locDataBundle.getLocationDisplayData(locInfo);

		subject = String.format(subject, ldd.locationDate[position]);
		return subject;
	}

	@Override
	public int getCount() {
		return 24;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Background color by local hour: 0–5 and 22–23 are night, 6–7 and 19–21 late evening, 8–11
	 * morning, 12 lunch, 13–16 afternoon, 17–18 evening. Hour 0 fails the first test and reaches
	 * the final else.
	 */
	private int getBgColorForHour(int hour) {

		if (hour > 0 && hour < 6)
			return bgColorScheme[0];
		else if (hour >= 6 && hour < 8)
			return bgColorScheme[5];
		else if (hour >= 8 && hour < 12)
			return bgColorScheme[1];
		else if (hour >= 12 && hour < 13)
			return bgColorScheme[2];
		else if (hour >= 13 && hour < 17)
			return bgColorScheme[3];
		else if (hour >= 17 && hour < 19)
			return bgColorScheme[4];
		else if (hour >= 19 && hour < 22)
			return bgColorScheme[5];
		else
			return bgColorScheme[0];
	}

	/**
	 * Night icon for hours 0–7 and 17–23, meal icon for 12, day icon for 8–11 and 13–16.
	 */
	private Drawable getIconForHour(int hour) {
		if (hour > 0 && hour < 8)
			return nightIcon;
		else if (hour >= 8 && hour < 12)
			return dayIcon;
		else if (hour >= 12 && hour < 13)
			return lunchIcon;
		else if (hour >= 13 && hour < 17)
			return dayIcon;
		else
			return nightIcon;
	}

	/**
	 * White text for hours 0–7 and 17–23, black for 8–16.
	 */
	private int getTextColorForHour(int hour) {
		if (hour > 0 && hour < 8)
			return Color.WHITE;
		else if (hour >= 8 && hour < 17)
			return Color.BLACK;
		else
			return Color.WHITE;
	}

	/**
	 * Copies the cached strings for the row's hour into the cell and colors the cell by the
	 * location's local hour, so one row can show a morning cell beside a night cell.
	 */
	private void fillViewForLocation(View view, ViewHolder holder,
			LocationInfo locInfo, Date dt, int position) {

		LocationDisplayData ldd = locDataBundle
				.getLocationDisplayData(locInfo);

		holder.textLocationName.setText(ldd.locationName);
		holder.textLocationDate.setText(ldd.locationDate[position]);
		holder.textLocationWeekday.setText(ldd.locationWeekday[position]);
		holder.textLocationAMPM.setText(ldd.locationAMPM[position]);
		holder.textLocationTime.setText(ldd.locationTime[position]);

		view.setBackgroundColor(getBgColorForHour(ldd.localHour[position]));
		holder.timeImage.setImageDrawable(getIconForHour(ldd.localHour[position]));

		int color = getTextColorForHour(ldd.localHour[position]);

		holder.textLocationName.setTextColor(color);
		holder.textLocationDate.setTextColor(color);
		holder.textLocationWeekday.setTextColor(color);
		holder.textLocationAMPM.setTextColor(color);
		holder.textLocationTime.setTextColor(color);
	}

	private void initItemLayoutFonts(ViewHolder holder) {
		holder.textLocationTime.setTypeface(champagneFont);
	}
	
	/**
	 * Each row is a LinearLayout holding one child cell per location, in list order. Cells from a
	 * recycled row are reused through their tag holder. Missing cells are inflated, with the
	 * device-zone layout at index 0, and surplus cells left from a longer list are removed
	 * afterwards.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;

		if (null == convertView) {
			rowView = inflater.inflate(R.layout.result_list_item, parent, false);
		} else
			rowView = convertView;

		// Setting the hour within 0–23 leaves the date fields unchanged, so getBestHour still
		// compares the selected day.
		calendar.set(Calendar.HOUR_OF_DAY, position);
		Date dt = calendar.getTime();

		LinearLayout vg = (LinearLayout) rowView;

		LinearLayout childLayout;

		int idx = 0;
		for (Iterator<LocationInfo> i = locationsList.iterator(); i.hasNext();) {
			LocationInfo locInfo = i.next();
			childLayout = (LinearLayout) (vg.getChildAt(idx));
			// getChildAt returns null past the last child, which is how a new or shorter row is
			// detected.
			if (null == childLayout) {
				if (idx == 0) {
					childLayout = (LinearLayout) this.inflater.inflate(
							R.layout.location_time_item_my, vg, false);
				} else {
					childLayout = (LinearLayout) this.inflater.inflate(
							R.layout.location_time_item, vg, false);
				}

				holder = new ViewHolder(childLayout);
				// The font is applied only when a cell is created; reused cells keep it.
				initItemLayoutFonts(holder);
				fillViewForLocation(childLayout, holder, locInfo, dt, position);
				vg.addView(childLayout);
			} else {
				holder = (ViewHolder) childLayout.getTag();
				fillViewForLocation(childLayout, holder, locInfo, dt, position);
			}

			idx++;
		}

		// Remove any excess views
		while (vg.getChildAt(idx) != null) {
			vg.removeViewAt(idx);
		}
		return rowView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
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

	/**
	 * Reload order: pin the calendar to the new date, reload the locations and the best hour,
	 * rebuild the cached strings, then notify observers so the list redraws.
	 */
	public void updateDataset(Date dt) {
		selectedDate = dt;
		// Refresh date
		updateCalendarDate();
		initLocationsData();

		// Trigger update
		for (Iterator<DataSetObserver> i = observers.iterator(); i.hasNext();) {
			DataSetObserver obj = i.next();
			obj.onChanged();
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
