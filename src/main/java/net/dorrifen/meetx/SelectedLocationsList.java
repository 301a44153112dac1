/*
 * Persists the chosen locations in a private SharedPreferences file as numbered slots (name0,
 * name1 and so on) plus a slot count, where the string "next" marks a free slot. addLocation
 * reuses the first free slot or appends one, delLocation frees a slot without shrinking the count,
 * and getLocations resolves each stored name to a LocationInfo through the database, seeding
 * defaults when no count has been written yet.
 */
package net.dorrifen.meetx;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SelectedLocationsList {

	private static final String PREFS_NAME = "LocationsList";
	private static final String NAME_KEY = "name";
	private static final String FULLNAME_KEY = "fullName";
	private static final String TIMEZONE_KEY = "timezone";
	private static final String NUM_OF_RECS_KEY = "numberOfRecords";
	
	private Context context;
	private boolean proFlag;

	public SelectedLocationsList(Context context, boolean proFlag) {
		super();
		this.context = context;
		this.proFlag = proFlag;
		System.out.println("proflag: " + proFlag);
	}

	/**
	 * Does nothing when the name is already stored. Without the pro flag, a first free slot at
	 * index 2 or later blocks the add. With no free slot at all, the name is appended at index
	 * nrecs and the count grows by one.
	 */
	public void addLocation(LocationInfo loc_info) {
		int nrecs, free_pos = -1;
		String name;
		SharedPreferences.Editor editor;

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		nrecs = settings.getInt(NUM_OF_RECS_KEY, 0);

		for (int i = 0; i < nrecs; i++) {
			name = settings.getString(NAME_KEY + i, "next");
			if (name.equals("next")) {
				if (free_pos == -1) {
					free_pos = i;
				}
			} else if (name.equals(loc_info.getName())) {
				//this location already exists
				return;
			}
		}

		//this location not exists yet: add it:
		if ( !proFlag && free_pos >1) return;
		if (free_pos == -1) {
			free_pos = nrecs;
			nrecs++;
		}
		editor = settings.edit();
		
		editor.putString(NAME_KEY + free_pos,
				loc_info.getName());
		editor.putInt(NUM_OF_RECS_KEY, nrecs);

		editor.commit();
		return;
	}
	
	/**
	 * Frees the last slot holding the name by writing "next". The count is kept, so later adds can
	 * reuse the gap; a missing count reads as -1 and the loop is skipped.
	 */
	public void delLocation(String name) {
		int nrecs, del_pos = -1;
		String cur_name;

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		nrecs = settings.getInt(NUM_OF_RECS_KEY, -1);

		for (int i = 0; i < nrecs; i++) {
			cur_name = settings.getString(NAME_KEY + i,
					"next");
			if (cur_name.equals(name)) {
				del_pos = i;
			}
		}
		
		if (del_pos == -1) {
			//attempts to delete nonexisting location
		} else {
			//delete the location:
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(NAME_KEY + del_pos, "next");
			editor.commit();
		}
	}
	
	public ArrayList<LocationInfo> getLocations() {
		ArrayList<LocationInfo> arr = new ArrayList<LocationInfo>();
		String name;
		LocationInfo locInfo;
		SharedPreferences settings;
		int nrecs;

		DbOpenHelper dbHelper = new DbOpenHelper(this.context);
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// -1 means the count key was never written, which triggers the defaults.
		nrecs = settings.getInt(NUM_OF_RECS_KEY, -1);
		if (nrecs == -1) {
			// No locations was added;
			nrecs = initDefaultList();
			settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}

		// A stored name that no longer matches the database is retried by its short name. A match
		// is saved again under the new name; a name found neither way has its slot freed.
		for (int i = 0; i < nrecs; i++) {
			name = settings.getString(NAME_KEY + i,
					"next");
			if (!name.equals("next")) {
				locInfo = dbHelper.getLocationInfoForName(name);
				if (null != locInfo) {
					arr.add(locInfo);
				} else {
					locInfo = dbHelper.getLocationInfoForName(LocationInfo.getShortNameForLongName(name));
					if (null != locInfo) { // found by short name: store it again under that name
						arr.add(locInfo);
						delLocation(name);
						addLocation(locInfo);
					} else {
						delLocation(name);
					}
				}
			}
		}

		dbHelper.close();
		return arr;
	}
	
	public void addLocationByName(String name) {
		LocationsDb db = new LocationsDb(this.context);
		LocationInfo locInfo = db.getLocationInfoForName(name);
		if (null != locInfo ) {
			this.addLocation(locInfo);
		}
		db.close();
	}
	
	/**
	 * Returns 2 or 4 depending on the pro flag, whether or not each lookup succeeded; slots that
	 * were never written read as "next" and are skipped.
	 */
	public int initDefaultList() {
		int nrecs;
		addLocationByName("London (England, GB)");
		addLocationByName("New York City");
		if ( proFlag) {
			addLocationByName("Berlin");
			addLocationByName("Moscow (Moscow, RU)");
			nrecs = 4;
		} else {
			nrecs = 2;
		}
		return nrecs;
	}
}
