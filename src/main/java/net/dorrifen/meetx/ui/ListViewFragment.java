package net.dorrifen.meetx.ui;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Date;

import net.dorrifen.meetx.MeetingListAdapter;
import net.dorrifen.meetx.MeetxAppTypeSelector;
import net.dorrifen.meetx.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

/**
 * The ListView fragment - simple list of hours with text ranking the hours.
 */
public class ListViewFragment extends Fragment {

    private MeetingListAdapter adapter;
    private ListView resultsList;
    /**
     * -1 means no hour was restored, so onCreateView scrolls to the adapter's best hour instead.
     */
    private int selectedHour = -1;

    /**
     * Called when the fragment is created and we want the view object for it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.meeting_list_fragment, container, false);
        // The application must implement MeetxAppTypeSelector, or this cast throws
        // ClassCastException.
        final boolean proFlag = ((MeetxAppTypeSelector) getActivity().getApplication()).isFullVersion();

        resultsList = (ListView) view.findViewById(R.id.listView1);
        adapter = new MeetingListAdapter(getActivity(), new Date(), proFlag);
        resultsList.setAdapter(adapter);

        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Launch share intent
                UIUtils.showShareDialog(getActivity(), adapter.getItemText(position), adapter.getItemSubject(position), proFlag);
            }
        });

        UIUtils.setupTitlebar(getActivity(), view);

        // Scroll to the best hour when the data set changes
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                // Jumps without animation, leaving the row 4 pixels below the top, the same offset
                // selectHour uses.
                resultsList.setSelectionFromTop(adapter.getBestHour(), 4);
            }
        });

        if (selectedHour == -1) selectHour(adapter.getBestHour());
        else selectHour(selectedHour);
        return view;
    }

    // Scroll list to selected hour.
    private void selectHour(final int hour){

        // Using the runnable with post() will give the adapter time to update
        resultsList.post(new Runnable() {
            public void run() {
                // smoothScrollToPositionFromTop needs API 11. Older devices only bring the row
                // into view, without pinning it near the top.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    resultsList.smoothScrollToPositionFromTop(hour, 4);
                }
                else {
                    resultsList.smoothScrollToPosition(hour);
                }
            }
        });
    }

    // Update the selected date if needed and refresh the view.
    public void updateView(Date selectedDate) {

        final Date todayDate = (selectedDate == null) ? new Date() : selectedDate;
        adapter.updateDataset(todayDate);
    }

    // Return the hour currently shown at the top of the list
    public int getSelectedHour() {

        // Needs onCreateView to have run first, since resultsList is set there. When one row fills
        // the list, first equals last and that row is returned. Otherwise a second child exists.
        // Move on if that child ends inside the list, or if more of the top row is hidden than of
        // the second. Example: top row at -30 and the second row 20 past the bottom gives 30 > 20,
        // so the next hour is returned.
        int position = resultsList.getFirstVisiblePosition();
        int end = resultsList.getLastVisiblePosition();
        if(position != end){
            // If the top "hour" is partly scrolled off the screen, possibly move on to the next one
            if(resultsList.getChildAt(0).getTop() < 0){
                if( resultsList.getChildAt(1).getBottom() < resultsList.getHeight())
                    position++;
                else if (-resultsList.getChildAt(0).getTop() > resultsList.getChildAt(1).getBottom() - resultsList.getHeight())
                    position++;
            }
        }
        return position;
    }

    // Set the hour to scroll to when the view is created
    public void setSelectedHour(int hr) {
        selectedHour = hr;
    }

}
