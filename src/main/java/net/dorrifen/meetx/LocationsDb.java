/*
 * Thin wrapper that passes location queries on to DbOpenHelper. Its one addition is a two-step
 * name search in getFilteredLocationNames, and close is synchronized so that overlapping calls run
 * one at a time.
 */
package net.dorrifen.meetx;

import android.content.Context;

import java.util.ArrayList;

public class LocationsDb {
	
	private DbOpenHelper dbHelper;
	
	private Context context;

	public LocationsDb(Context context) {
		this.context = context;
		dbHelper = new DbOpenHelper(context);
	}

	public ArrayList<String> getAllLocationNames() {
		return dbHelper.getAllLocationNames();
	}
	
	public LocationInfo getLocationInfoForName(String locationName) {
		return dbHelper.getLocationInfoForName(locationName);
	}
	
	public boolean locationExists(String locationName) {
		return dbHelper.locationExists(locationName);
	}
	
	public ArrayList<String> getFilteredLocationNames(CharSequence constraint) {
		// For the constraint "ber" the first pattern is "ber%"; if that finds nothing, the second
		// is "%ber%". A null constraint concatenates as "null%".
		String findCondition = constraint + "%";
		ArrayList<String> matches = dbHelper.getFilteredLocationNames(findCondition);
		if (matches.size() == 0) { // No prefix match, so match anywhere in the name.
			findCondition = "%" + findCondition;
			matches = dbHelper.getFilteredLocationNames(findCondition);
		}
		return matches;
	}

	synchronized public void close() {
		dbHelper.close();
	}
}
