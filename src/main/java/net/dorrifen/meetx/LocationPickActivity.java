/*
 * Lets the user review, add and delete saved locations, and tells the caller whether anything
 * changed. onCreate binds a SelectedLocationsAdapter to the list, wires the add button and a
 * delete context menu, and starts a timer. Additions come back through onActivityResult and
 * deletions go through deleteLocation; both edit a freshly built SelectedLocationsList, then tell
 * the adapter to redraw and set changeFlag. finish turns changeFlag into the result code. The
 * timer posts a message every five seconds, and timeHandler redraws the list on its own thread
 * only when the clock minute has changed.
 */
package net.dorrifen.meetx;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.ContextMenu;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Timer;
import java.util.TimerTask;

import net.dorrifen.meetx.ui.UIUtils;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ListView;

public class LocationPickActivity extends Activity {

	private SelectedLocationsAdapter selLocAdapter = null;
	/**
	 * Set by any add or delete; finish reads it to choose between RESULT_OK and RESULT_CANCELED.
	 */
	private boolean changeFlag = false;
	/**
	 * Minute counter of the last redraw (milliseconds since the epoch divided by 60000); starting
	 * at -1 makes the first tick redraw.
	 */
	private long prevMinute = -1;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = this.getLayoutInflater().inflate(R.layout.activity_location_pick);
		
		setContentView(view);

		UIUtils.setupTitlebar(this, view);
		
		boolean proFlag = ((MeetxAppTypeSelector)getApplication()).isFullVersion();
		selLocAdapter = new SelectedLocationsAdapter(this, proFlag);
				
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(selLocAdapter);
		
		Button btnAddLocation = (Button) findViewById(R.id.add_location);    
	    btnAddLocation.setOnClickListener(
	            new View.OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	            		boolean proFlag = ((MeetxAppTypeSelector)getApplication()).isFullVersion();
	            		SelectedLocationsList locList = new SelectedLocationsList(LocationPickActivity.this, proFlag);
	            		// The free version allows at most two locations. With zero or one saved
	            		// location the input screen opens; with two, the purchase dialog appears
	            		// instead. The full version always opens the input screen.
	            		if ( (proFlag) || (locList.getLocations().size() < 2) ) {
		            		Intent myIntent = new Intent(LocationPickActivity.this, LocationInputActivity.class);
		            		// Request code 1 is the only code onActivityResult handles.
		            		startActivityForResult(myIntent, 1);
	            		}
	            		else {
		            		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		            		    @Override
		            		    public void onClick(DialogInterface dialog, int which) {
		            		    	switch (which){
		            		    	// The "no thanks" button only dismisses the dialog.
		            		    	case DialogInterface.BUTTON_POSITIVE:
		            		    		break;

		            		    	case DialogInterface.BUTTON_NEGATIVE:
		            		    	    // Open the full version in the store, falling back to the web page
		                                String appName = getResources().getString(R.string.pro_version_app_package_name);
		                                // The market URI needs an installed store app to handle
		                                // it. Without one, startActivity throws
		                                // ActivityNotFoundException and the web page is opened
		                                // instead.
		                                try {
		                                	startActivity(new Intent(Intent.ACTION_VIEW,
				                            Uri.parse("market://details?id=" + appName)));
		                                }
		                                catch (ActivityNotFoundException anfe) {
		                                	startActivity(new Intent(Intent.ACTION_VIEW, 
		                            			Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		                                }
		            		    		break;
		            		    	}
		            		    }
		            		};

		            		AlertDialog.Builder builder = new AlertDialog.Builder(LocationPickActivity.this);
		            		// "Purchase" is wired as the negative button and "no thanks" as the
		            		// positive one, matching the cases of the switch above.
		            		builder.setMessage(R.string.loc_buy_full_vers_dlg_title)
		            		       .setNegativeButton(R.string.purchase_full, dialogClickListener)
		            		       .setPositiveButton(R.string.no_thanks, dialogClickListener).show();
	            		}
	                }
	                
	        });
	    	    
	    // Long-pressing a row then goes through onCreateContextMenu and onContextItemSelected.
	    registerForContextMenu(lv);

        timer = new Timer();
        // The first run comes at once (delay 0), then every 5000 ms, on the timer's own thread.
        // The task only sends a message, so the redraw happens on the handler's thread.
        timer.schedule(new timeUpdateTask(), 0, 5 * 1000);
	}

	@Override
	protected void onDestroy() {
		// The timer's thread ends with the screen; a recreated screen starts its own.
		timer.cancel();
		super.onDestroy();
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK) {
			switch (requestCode){
			case 1:
				if (data != null) {
					// Results without the "newLocation" extra are ignored and leave changeFlag
					// unchanged.
					if (data.hasExtra("newLocation")) {
						String newLocation = data.getExtras().getString("newLocation");
						
						boolean proFlag = ((MeetxAppTypeSelector)getApplication()).isFullVersion();
						
						SelectedLocationsList selLocations = new SelectedLocationsList(this, proFlag);
						selLocations.addLocationByName(newLocation);
						
						// The adapter holds no reference to selLocations, so it has to be told to
						// re-read its data.
						selLocAdapter.notifyDataSetChanged();
						changeFlag = true;
					}
				}
				break;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.location_pick, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void returnLocations(View view) {
		finish();
	}

	@Override
	public void finish () {
		// The result is set before super.finish so that MainActivity receives it; MainActivity
		// refreshes its view only on RESULT_OK. Every call to finish, returnLocations included,
		// comes through here.
		if (changeFlag) {
			setResult(RESULT_OK, null);
		} 
		else {
			setResult(RESULT_CANCELED, null);
		}
		super.finish();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  // For a ListView registered for context menus, menuInfo is an AdapterContextMenuInfo, so
	  // position is the long-pressed row. The header reads the location label, ": ", then that
	  // row's name.
	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	  int position = info.position;
	  menu.setHeaderTitle(getResources().getString(R.string.location)+": "+((LocationInfo) selLocAdapter.getItem(position)).getName());
	  MenuInflater inflater = getSupportMenuInflater();
	  inflater.inflate(R.menu.location_menu, menu);
	} 
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	  if (item.getItemId() == R.id.delete) {
		  deleteLocation(info.position);
	      return true;
	  } 
	  else {
	    return super.onContextItemSelected(item);
	  }
	}

	/**
	 * Deletes by name, not by position: the position is first mapped to a name through the
	 * adapter, so it must still index the same row as when the menu opened.
	 */
	public void deleteLocation(int locationPos) {
		String locationName = ((LocationInfo) selLocAdapter.getItem(locationPos)).getName();
		
		boolean proFlag = ((MeetxAppTypeSelector)getApplication()).isFullVersion();
		
		SelectedLocationsList selLocations = new SelectedLocationsList(this, proFlag);
		selLocations.delLocation(locationName);
		
		selLocAdapter.notifyDataSetChanged();
		changeFlag = true;
	}
	
	public void replaceLocation(int locationPos) {
		
	}
	
	/**
	 * Runs on the Timer thread. sendEmptyMessage hands the work to timeHandler, whose thread can
	 * touch the adapter.
	 */
	class timeUpdateTask extends TimerTask {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(0);
        }
    };
    
    // Refreshes the list once per minute so the displayed times stay current
    final Handler timeHandler = new Handler(new Handler.Callback () {

		@Override
		public boolean handleMessage(Message msg) {
			// Integer division turns the time into a whole-minute counter, so the five-second
			// ticks redraw at most once a minute. For example, ticks 58 s and 63 s into a minute
			// give different counters, and the second tick redraws.
			long minute = System.currentTimeMillis() / 60000;
			if ( (selLocAdapter != null) && (minute != prevMinute)) {
				selLocAdapter.notifyDataSetChanged();
				prevMinute = minute;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here because it is not overridden.
			return false;
		}
	});
}
