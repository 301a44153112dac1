/*
 * Lists the saved locations, each row showing the location's short name, region and country and
 * its current local time, with icon, text color and background chosen from that location's current
 * hour. Locations come from SelectedLocationsList once at construction and again on
 * notifyDataSetChanged, which then tells registered observers. getView inflates a fresh row on
 * every call and fillView fills it, reading the clock at that moment.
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
import java.util.Date;
import java.util.Iterator;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class SelectedLocationsAdapter implements ListAdapter {
	private Context context;
	private Drawable dayIcon;
	private Drawable lunchIcon;
	private Drawable nightIcon;

	private ArrayList<LocationInfo> locArrayList;
	/**
	 * Source of the saved locations, kept so that notifyDataSetChanged can reload them after the
	 * list is edited elsewhere.
	 */
	SelectedLocationsList locList;
	private ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	private Typeface champagneFont;
	private boolean proFlag;

	/**
	 * The font and icons are loaded once here and shared by every row.
	 */
	public SelectedLocationsAdapter(Context context, boolean proFlag) {
		super();
		this.context = context;
		this.proFlag = proFlag;

		this.locList = new SelectedLocationsList(this.context, this.proFlag);
		this.locArrayList = locList.getLocations();

		champagneFont = Typeface.createFromAsset(context.getAssets(), "champagne.ttf");
		initIcons();
	}

	@Override
	public int getCount() {
		return locArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the LocationInfo at that index; the id is just the position.
		return locArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	private void initIcons() {
		Resources res = this.context.getResources();
		dayIcon = res.getDrawable(R.drawable.icon_day);
		lunchIcon = res.getDrawable(R.drawable.icon_meal);
		nightIcon = res.getDrawable(R.drawable.icon_night);
	}

	/**
	 * Returns a drawable resource id rather than a color, so the background can be a selector.
	 * Ranges: 0–5 and 22–23 night, 6–7 and 19–21 late evening, 8–11 morning, 12 lunch, 13–16
	 * afternoon, 17–18 evening; hour 0 reaches the final else.
	 */
	private int getBgForHour(int hour) {
		if (hour > 0 && hour < 6)
			return R.drawable.list_item_bg_selector_night;
		else if (hour >= 6 && hour < 8)
			return R.drawable.list_item_bg_selector_evening_late;
		else if (hour >= 8 && hour < 12)
			return R.drawable.list_item_bg_selector_morning;
		else if (hour >= 12 && hour < 13)
			return R.drawable.list_item_bg_selector_lunch;
		else if (hour >= 13 && hour < 17)
			return R.drawable.list_item_bg_selector_afternoon;
		else if (hour >= 17 && hour < 19)
			return R.drawable.list_item_bg_selector_evening;
		else if (hour >= 19 && hour < 22)
			return R.drawable.list_item_bg_selector_evening_late;
		else
			return R.drawable.list_item_bg_selector_night;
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
	 * White for hours 0–7 and 17–23, black for 8–16.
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
	 * Fills one row from a single Date taken at call time, so the hour that picks the colors and
	 * the displayed time always agree. A drawn row keeps that time until it is drawn again.
	 */
	public void fillView(View v, LocationInfo loc_info) {
		Date dt = new Date();
		int hour = loc_info.getLocalHourForDate(dt);
		TextView textLocationName = (TextView) v
				.findViewById(R.id.location_name);
		textLocationName.setText(loc_info.getShortName());
		TextView textLocationTz = (TextView) v
				.findViewById(R.id.location_tz);
		textLocationTz.setText(loc_info.getRegion() + " ("
				+ loc_info.getCountry() + ")");

		TextView textLocationAMPM = (TextView) v.findViewById(R.id.location_ampm);
		TextView textLocationTime = (TextView) v.findViewById(R.id.location_time_str);
		textLocationTime.setTypeface(champagneFont);
		
		// In 24-hour mode the AM/PM view is cleared. Otherwise the 12-hour time and its marker
		// come from separate format strings.
		if (DateFormat.is24HourFormat(this.context)) {
			textLocationAMPM.setText("");
			textLocationTime.setText(loc_info.formatDate(dt, context.getResources().getString(R.string.time24_format_str)));
		}
		else {
			textLocationAMPM.setText(loc_info.formatDate(dt, context.getResources().getString(R.string.ampm_format_str)));
			textLocationTime.setText(loc_info.formatDate(dt, context.getResources().getString(R.string.time12_format_str)));
		}
		
		
		
		ImageView timeImage = (ImageView) v.findViewById(R.id.location_time_img);
		int color = getTextColorForHour(hour);
		textLocationName.setTextColor(color);
		textLocationTz.setTextColor(color);
		textLocationAMPM.setTextColor(color);
		textLocationTime.setTextColor(color);
		timeImage.setImageDrawable(getIconForHour(hour));

		v.setBackgroundResource(getBgForHour(hour));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.selected_location_item, parent,
				false);

		LocationInfo loc_info = this.locArrayList.get(position);

		fillView(rowView, loc_info);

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
		// Always false, even when no locations are saved and getCount returns 0.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Reloads the list from preferences before notifying, so observers see the new count.
	 */
	public void notifyDataSetChanged() {
		this.locArrayList = this.locList.getLocations();

		for (Iterator<DataSetObserver> i = observers.iterator(); i.hasNext();) {
			DataSetObserver obj = i.next();
			obj.onChanged();
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
