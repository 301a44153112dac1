package net.dorrifen.meetx;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serves a prebuilt locations database. It is shipped as numbered asset parts and joined into the
 * app's database path on first use. Files left under older names are deleted.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "locations";
	public static final String LOCATION = "location";
	public static final String TIMEZONE = "timezone";
	public static final String REGION = "admin_region";
	public static final String COUNTRY = "country";
	public static final String POPULATION = "population";

	private static final String DB_NAME = "locations2.db";
	/**
	 * onUpgrade is empty and the copy only runs when DB_NAME is missing, so a new data set needs a
	 * new DB_NAME. DB_VERSION also bounds which locationsN.db names get deleted.
	 */
	private static final int DB_VERSION = 2;
	private SQLiteDatabase locationsDB;
	private String dbFileName;
		
	Context context;
	
	public DbOpenHelper(Context context) 
	{
		super(context,DB_NAME,null,DB_VERSION);
		dbFileName = context.getDatabasePath(DB_NAME).getPath();
		this.context = context;
		
		//check if file exists
		initDatabase();
	}

	private boolean databaseFileExists(String fileName) 
	{ 
		boolean checkdb = false; 
		try 
		{ 
			File dbfile = new File(fileName); 
			checkdb = dbfile.exists(); 
		} catch(SQLiteException e) { } 

		return checkdb; 
	}

	private void copyDatabase() throws IOException
	{
		OutputStream myoutput = new FileOutputStream(dbFileName);
		int cnt = 0;
		InputStream myinput;
		
		// The database is stored as numbered asset parts; copy them until one is missing
		while(true)
		{
			// Parts are read as locations.db.0, locations.db.1 and so on. The first missing index
			// ends the copy, so part numbers must be contiguous.
			try { myinput = context.getAssets().open("locations.db." + cnt); }
			catch(IOException e) { break; }

			cnt++;
			
        	byte[] buffer = new byte[1024]; 
        	int length; 
        	while ((length = myinput.read(buffer))>0){ 
        		myoutput.write(buffer, 0, length); 
        	} 

			myinput.close(); 
		}
		myoutput.flush(); 
		myoutput.close(); 
	}
	
	private void openDatabase()
	{
		locationsDB = SQLiteDatabase.openDatabase(dbFileName, null, SQLiteDatabase.OPEN_READWRITE); 		
	}
	
	private void removeDbFile(String fileName)
	{
		System.out.println("Remove " + fileName);
		File dbfile = new File(fileName);
		dbfile.delete();
	}

	private void removeOldDbFiles()
	{
		// Removes the unnumbered locations.db, then locations0.db up to
		// locations{DB_VERSION-1}.db. With DB_VERSION 2 that covers locations0.db and
		// locations1.db, not the current locations2.db.
		String fname = context.getDatabasePath("locations.db").getPath();
		if (databaseFileExists(fname)) {
			removeDbFile(fname);
		}
		for (int i = 0; i < DB_VERSION; i++) {
			fname = "locations" + i + ".db";
			fname = context.getDatabasePath(fname).getPath();
			if (databaseFileExists(fname)) {
				removeDbFile(fname);
			}			
		}
	}
	
	private boolean stateOK = false;
	private void initDatabase()
	{
	 	removeOldDbFiles();
		
		// An existing file is kept as is and never compared with the assets.
		if (!databaseFileExists(dbFileName)) {
			try {
				System.out.println("Copy db file...");
				// Opening through the helper first creates the database directory and a file at
				// dbFileName. copyDatabase then overwrites that file with the asset contents.
				super.getWritableDatabase();
				copyDatabase();
				openDatabase();
			}
			catch(IOException e) {
				// Returns before stateOK is set to true. The partial file is deleted, so the next
				// start copies again.
				stateOK = false;
				removeDbFile(dbFileName);
				System.out.println("Copy db error"+ e.toString());
				return;
			}
		}
		System.out.println("Init db ok");
		stateOK = true;
   	}	
	
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

   @Override
   public synchronized void close() {
	   // Closes the handle opened directly by openDatabase as well as the helper's own.
	   if (locationsDB != null) locationsDB.close();
      super.close();
   }
   
  /**
    * Get a list of string of all location names in DB
    * 
    * @return
    */
   public ArrayList<String> getAllLocationNames() {
       ArrayList<String> strList = new ArrayList<String>();
       // Select All Query
       String selectQuery = "SELECT " + LOCATION + " FROM " + TABLE_NAME;
 
       SQLiteDatabase db = this.getReadableDatabase();
       Cursor cursor = db.rawQuery(selectQuery, null);
 
       // looping through all rows and adding to list
       if (cursor.moveToFirst()) {
           do {
               strList.add(cursor.getString(0));
           } while (cursor.moveToNext());
       }
       cursor.close();
       db.close();
       return strList;
   }

   /**
    * Make sure the location name is in the location list
    * @param locationName
    */
   public boolean locationExists(String locationName)
   {
      LocationInfo locInfo = getLocationInfoForName(locationName);
      return (locInfo != null);
   }
   
   /**
    * Get the location info for a location name
    * 
    * @param locationName
    * @return
    */
   public LocationInfo getLocationInfoForName(String locationName) {
       LocationInfo info = null;
       // The name is a bound parameter. Only the first matching row is read, and no row or a null
       // timezone gives null.
       String selectQuery = "SELECT " + TIMEZONE + "," + REGION + "," + COUNTRY + " FROM " + TABLE_NAME + " WHERE location=?;";
       String timezone = null;
       String region = null;
       String country = null;
       SQLiteDatabase db = this.getReadableDatabase();
       Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(locationName) });
 
       // If found location in DB, get the timezone
       if (cursor.moveToFirst()) {
           timezone = cursor.getString(0);
           region = cursor.getString(1);
           country = cursor.getString(2);
       }
       cursor.close();
       db.close();
       if (timezone != null)
          info = new LocationInfo(locationName, timezone, region, country);
       return info;
   }
   
   /**
    * Get up to 10 location names matching the LIKE pattern locationNameConstraint.
    * Names are ordered according to population.
    * 
    * @param locationNameConstraint
    * @return
    */
   public ArrayList<String> getFilteredLocationNames(String locationNameConstraint) {
       ArrayList<String> strList = new ArrayList<String>();
       String selectQuery = "SELECT " + LOCATION + " FROM " + TABLE_NAME + " WHERE location LIKE ? ORDER BY population DESC LIMIT 10;";
 
       SQLiteDatabase db = this.getReadableDatabase();
       // SQLite then matches ASCII letters in LIKE without regard to case. Wildcards must come
       // from the caller. Without %, only the whole name matches.
       db.execSQL("PRAGMA case_sensitive_like=OFF;");
       Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(locationNameConstraint) });
 
       // looping through all rows and adding to list
       if (cursor.moveToFirst()) {
           do {
               strList.add(cursor.getString(0));
           } while (cursor.moveToNext());
       }
       cursor.close();
       db.close();
       return strList;
   }
}
