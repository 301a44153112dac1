package net.dorrifen.meetx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Date;

import net.dorrifen.meetx.MeetingHourListAdapter;
import net.dorrifen.meetx.MeetxAppTypeSelector;
import net.dorrifen.meetx.R;
import net.dorrifen.meetx.ui.wheel.RoundMeetTimeView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Button;

/**
 * The View showing the wheel and ranking hours.
 */
public class RoundViewFragment extends Fragment {

    private static final String PREFS_NAME = "firstUsePrefs";
    private static final String FIRST_USE_KEY = "firstUse";
    private MeetingHourListAdapter adapter;
    private RoundMeetTimeView wheel;
    /**
     * -1 means nothing was restored, so the wheel picks its best hour.
     */
    private int selectedHour = -1;

    /**
     * Called when the fragment is created and we want the view object for it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.meeting_round_fragment, container, false);
        final boolean proFlag = ((MeetxAppTypeSelector) getActivity().getApplication()).isFullVersion();

        UIUtils.setupTitlebar(getActivity(), view);

        Button shareButton = (Button) view.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIUtils.showShareDialog(getActivity(), adapter.getShareText(), adapter.getShareSubject(), proFlag);
            }
        });

        ListView resultsList = (ListView) view.findViewById(R.id.listView1);
        adapter = new MeetingHourListAdapter(getActivity(), new Date(), proFlag);
        resultsList.setAdapter(adapter);

        wheel = (RoundMeetTimeView) view.findViewById(R.id.wheel);
        wheel.setOnHourSelectListener(new RoundMeetTimeView.OnHourSelectListener() {
            public void onHourSelected(int hr) {
                // Wheel selections drive which hour the list adapter shows.
                adapter.setSelectedHour(hr);
            }
        });

        if (selectedHour == -1) wheel.selectBestHour();
        else {
            // A restored hour goes to both the adapter and the wheel so the list and the wheel
            // agree.
            adapter.setSelectedHour(selectedHour);
            wheel.setSelectedHour(selectedHour);
        }
        return view;
    }

    // Check to see if this is the first time the app has been run.
    private boolean firstLaunch(){
        boolean result = false;
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The -1 default marks a missing key. Writing 0 makes every later call return false.
        // commit() writes synchronously, so the flag is saved before the hint appears and the hint
        // shows at most once per preferences file.
        int firstUse = settings.getInt(FIRST_USE_KEY, -1);
        if( firstUse == -1){ // The key has not been set
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(FIRST_USE_KEY, 0);
            editor.commit();
            result = true;
        }
        return result;
    }

    // Called when the fragment becomes visible - check to see if this is the first time the app
    // has been run and if so put up a hint.
    public void onResume(){

        super.onResume();
        if( firstLaunch() ){
            // The fragment's root view must be a ViewGroup for the overlay to be added.
            final ViewGroup view = (ViewGroup) getView();

            final ImageView hintImage = new ImageView(getActivity());
            hintImage.setImageResource(R.drawable.hint);
            // Semi-transparent black dims the fragment under the hint.
            hintImage.setBackgroundColor(0xaa000000);
            hintImage.setScaleType(ImageView.ScaleType.FIT_START);

            hintImage.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // Tapping the hint removes it. Nothing else removes it.
                    view.removeView(hintImage);
                }
            });
            // The overlay fills the whole fragment, so it catches taps meant for the controls
            // underneath.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            view.addView(hintImage, layoutParams);
        }
    }


    // Update the selected date if needed and refresh the view.
    public void updateView(Date selectedDate) {

        // A null date means now. The wheel and the list are updated with the same date.
        Date todayDate = (selectedDate == null) ? new Date() : selectedDate;
        wheel.setSelectedDate(todayDate);
        adapter.updateDataset(todayDate);
    }


    // Return the view to it's last state
    public int getSelectedHour() {
        // Reads from the wheel, so the view must already exist.
        return wheel.getSelectedHour();
    }


    // Set the wheel back to the old state
    public void setSelectedHour(int hr) {
        selectedHour = hr;
    }

}
