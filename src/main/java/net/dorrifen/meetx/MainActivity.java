/*
 * Hosts the main screen, which shows either a round fragment or a list fragment for the selected
 * date and hour, and launches the date and location pickers. Picker results come back through
 * onActivityResult, which passes the date to whichever fragment is visible. switchViewMode swaps
 * the two fragments and carries the selected hour across.
 */
package net.dorrifen.meetx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.Date;

import net.dorrifen.meetx.ui.ListViewFragment;
import net.dorrifen.meetx.ui.RoundViewFragment;

import org.holoeverywhere.app.Activity;

public class MainActivity extends Activity {
	private ListViewFragment listViewFragment;
	private RoundViewFragment roundViewFragment;
	/**
	 * false means the round view is shown; onCreate and switchViewMode read this to choose the
	 * fragment.
	 */
	private boolean listViewMode = false;
	private Date selectedDate = null;
	private final int DATE_REQUEST = 1;
	private final int LOCATION_REQUEST = 2;
	/**
	 * Extra key under which the date picker returns the chosen time in milliseconds.
	 */
	private String SELECTED_DATE_KEY = "selectedDate";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        if (selectedDate == null) { // Default to the current time.
            selectedDate = new Date();
        }
        
        // Both fragments are created once and kept, so switching modes reuses the same instances.
        listViewFragment = new ListViewFragment ();
        roundViewFragment = new RoundViewFragment();
        
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        if (listViewMode) transaction.replace(R.id.mainLayout, listViewFragment);
        else transaction.replace(R.id.mainLayout, roundViewFragment);
        transaction.commit();

    }
    
    public void pickDate(View view) {
        Intent myIntent = new Intent(MainActivity.this, DatePickActivity.class);
		startActivityForResult(myIntent, DATE_REQUEST);
    }
    
    public void pickLocation(View view) {
        Intent myIntent = new Intent(MainActivity.this, LocationPickActivity.class);
		startActivityForResult(myIntent, LOCATION_REQUEST);
    }
    
    public void switchViewMode(View view) {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
		if (listViewMode) {
			listViewMode = false;
	        transaction.replace(R.id.mainLayout, roundViewFragment);
	        // The hour is read from the outgoing fragment before the commit, so the incoming
	        // fragment opens on the same hour.
	        roundViewFragment.setSelectedHour((listViewFragment.getSelectedHour()));
		}
		else {
			listViewMode = true;
	        transaction.replace(R.id.mainLayout, listViewFragment);
	        listViewFragment.setSelectedHour(roundViewFragment.getSelectedHour());
		}
        transaction.commit();
    }
    
    /**
     * Only the visible fragment receives the date; the hidden one is not updated here.
     */
    private void updateResultView() {
		if (listViewMode) listViewFragment.updateView(selectedDate);
		else roundViewFragment.updateView(selectedDate);
    }
    
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode){
		case DATE_REQUEST:
			if ( (resultCode == RESULT_OK) && (data != null)) { 
				if (data.hasExtra(SELECTED_DATE_KEY)) {
					long msDate = data.getExtras().getLong(SELECTED_DATE_KEY);
					// The existing Date is changed in place rather than replaced, so anything
					// holding the same reference also sees the new time.
					selectedDate.setTime(msDate);
					updateResultView();
				}
			}
			break;
		case LOCATION_REQUEST:
			if (resultCode == RESULT_OK) { // We will update the data anytime the return is 'OK', no extra data picked up!
				updateResultView();
			}
			break;
		}
	}
}
