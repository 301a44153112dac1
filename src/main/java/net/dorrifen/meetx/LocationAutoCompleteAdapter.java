/*
 * Feeds location name suggestions to an autocomplete field. The widget gets LocationFilter from
 * getFilter; performFiltering queries LocationsDb with the typed text, then publishResults swaps
 * the list in currentLocations and notifies observers so the dropdown redraws. getView fills
 * single-line text rows from that list.
 */
package net.dorrifen.meetx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class LocationAutoCompleteAdapter 
    extends BaseAdapter
    implements Filterable
{
    /**
     * Null until the first filter result; getCount reports 0 for null, so no row is requested
     * before results arrive.
     */
    private ArrayList<String> currentLocations;
    private LocationFilter filter;
    private Context context;
    
    public LocationAutoCompleteAdapter(Context context) {
        super();
        this.context = context;
        currentLocations = null;
        filter = new LocationFilter();
    }

    public int getCount() {
        return (currentLocations == null)?0:currentLocations.size();
    }

    public Object getItem(int position) {
        return currentLocations.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView != null) {
        	// A recycled row is reused, and its text is set only when it differs from the name at
        	// this position.
        	if (!((TextView)convertView).getText().equals(currentLocations.get(position)))
        		((TextView)convertView).setText(currentLocations.get(position));
        } else {
	       LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       TextView rowView = (TextView)inflater.inflate(R.layout.simple_dropdown_item_1line, parent, false);
	       rowView.setText(currentLocations.get(position));

	       convertView = rowView;
        }
        return convertView;
    }
 
    public Filter getFilter() {
        return filter;
    }

    private class LocationFilter extends Filter {
    	
    	public LocationFilter() {
    	}
    	
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            // Note: Performing a DB query, if required, should not cause
            // problems since Filter's performFiltering is performed in  
            // a separate thread.
            if (constraint != null) {
            	// A new LocationsDb is opened for each filtering pass and closed once the names
            	// are read.
            	LocationsDb locDb = new LocationsDb(context);
                oReturn.values = locDb.getFilteredLocationNames(constraint);
                locDb.close();
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread after performFiltering, so the list is replaced
            // where the views read it.
            currentLocations = (ArrayList<String>)results.values;
            notifyDataSetChanged();
        }
    }
}
