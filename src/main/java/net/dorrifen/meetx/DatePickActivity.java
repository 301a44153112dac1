/*
 * Shows a screen for choosing a date and hands it back to the calling activity as a millisecond
 * timestamp in the result intent. Tapping a quick row from DatePickListAdapter and calling
 * returnCalendarDate, which reads the calendar widget, both end in returnDate; returnNoDate closes
 * without a result.
 */
package net.dorrifen.meetx;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

import net.dorrifen.meetx.ui.UIUtils;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.CalendarView;
import org.holoeverywhere.widget.ListView;

public class DatePickActivity extends Activity {
   /**
    * Extra key under which returnDate stores the chosen time as a long; a caller reading the
    * result must use the same string.
    */
   private String SELECTED_DATE_KEY = "selectedDate";
   CalendarView calendarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
      
      View view = getLayoutInflater().inflate(R.layout.activity_date_pick);
      setContentView(view);
      UIUtils.setupTitlebar(this, view);

	   // Kept in a field because returnCalendarDate reads the date from it later.
	   calendarView = (CalendarView)findViewById(R.id.calendarView1);
	   calendarView.setShowWeekNumber(false);

	   ListView lv = (ListView)findViewById(R.id.listView1);
	   final DatePickListAdapter dplAdapter = new DatePickListAdapter(this);
	   lv.setAdapter(dplAdapter);
	   lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's items are Date objects, so the row's instant goes straight to
            // returnDate.
            Date d= (Date)dplAdapter.getItem(position);
            returnDate(d.getTime());
         }
	   });
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.date_pick, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button.
				NavUtils.navigateUpFromSameTask(this);
				break;
				
			default:
				ret = super.onOptionsItemSelected(item);
		}	
		return ret;
	}

	public void returnDate(long msDate)
	{
	   Intent data = new Intent();
	   data.putExtra(SELECTED_DATE_KEY,msDate);
		// RESULT_OK is set before finish so the caller receives the date extra.
		setResult(RESULT_OK, data);			
	   finish();

	}
	
	/**
	 * The View parameter matches the signature Android requires for click handlers declared in
	 * layout XML.
	 */
	public void returnCalendarDate(View view)
	{
	   long msDate = calendarView.getDate();
	   returnDate(msDate);	      
	}
	
	/**
	 * Finishing without setResult leaves the caller with the default canceled result and no date
	 * extra.
	 */
	public void returnNoDate(View view)
	{
	   finish();
	}
}
