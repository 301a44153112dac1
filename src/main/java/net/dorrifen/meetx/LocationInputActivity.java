/*
 * Lets the user type a location with suggestions from LocationAutoCompleteAdapter and returns it
 * to the caller. returnLocation accepts the text only if LocationsDb.locationExists confirms it;
 * an unknown name shows a toast and keeps the screen open.
 */
package net.dorrifen.meetx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.Menu;

import net.dorrifen.meetx.ui.UIUtils;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.Toast;

public class LocationInputActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);

      View view = getLayoutInflater().inflate(R.layout.activity_location_input);
      setContentView(view);
      UIUtils.setupTitlebar(this, view);
		
      AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.location_input);
      LocationAutoCompleteAdapter adapter = new LocationAutoCompleteAdapter(this);
      textView.setAdapter(adapter);
      textView.setFocusable(true);
      // Focus is requested before the keyboard is forced open so typing goes into this field.
      textView.requestFocus();
      
      InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
      if(imm != null)
         imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.location_input, menu);
		return true;
	}

	public void returnLocation(View v) {
	   AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.location_input);
	   String newLocation = textView.getText().toString();
	   LocationsDb locDb = new LocationsDb(this);
	   // Empty text skips the lookup and finishes without setResult, so the caller gets no new
	   // location.
	   if (!newLocation.equals("")) {
	   	if (!locDb.locationExists(newLocation)) {
	   	   Toast.makeText(this, R.string.unknown_location_msg, Toast.LENGTH_SHORT).show();
	   	   // The database is closed on both exits, here before the early return and again before
	   	   // finish below.
	   	   locDb.close();
	   	   return;
	   	}
	   	
         Intent data = new Intent();
         // The name is passed exactly as typed, the same string the existence check matched.
         data.putExtra("newLocation", newLocation);
         setResult(RESULT_OK, data);         
	   }
	   locDb.close();
	   finish();
	}
}
