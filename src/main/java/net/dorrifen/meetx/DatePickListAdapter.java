/*
 * Supplies a fixed list of three date rows: today, tomorrow and the day after, each an offset from
 * the moment the adapter was built. getItem derives each Date, and getView inflates a row whose
 * title comes from getDateTitle, whose date line comes from getDateString in a font loaded from
 * assets, and whose background is picked by position. The list never changes, so observer
 * registration does nothing.
 */
package net.dorrifen.meetx;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class DatePickListAdapter implements ListAdapter {

   private Context context;
   /**
    * Captured once in the constructor; every item is offset from this instant, so the rows keep
    * the same dates while this adapter lives.
    */
   private Date todayDate;
   private Typeface champagneFont;

   public DatePickListAdapter(Context context) {
      this.context = context;
      todayDate = new Date();
      champagneFont = Typeface.createFromAsset(context.getAssets(),"champagne.ttf");
   }
   
	public void registerDataSetObserver(DataSetObserver observer) { }

	public void unregisterDataSetObserver(DataSetObserver observer) { }

	public int getCount() {
		return 3;
	}

	public Object getItem(int position) {
		Date d = new Date(todayDate.getTime());
		// Adds whole 24-hour steps in milliseconds: position 2 gives 2*24*3600*1000 = 172,800,000,
		// which still fits in int arithmetic.
		d.setTime(d.getTime()+position*24*3600*1000);
		return d;
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean hasStableIds() {
		return true;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * getCount is fixed at 3, so the list is never empty.
	 */
	public boolean isEmpty() {
		return false;
	}
	
	/**
	 * Each of the three positions gets its own background selector; a position outside 0 to 2
	 * leaves bg at 0 and the row keeps its layout background.
	 */
	private void setBackground(View pView, int position)
	{
      int bg = 0;
      switch (position) {
         case 0:
            bg = R.drawable.list_item_bg_selector_morning;
            break;
         case 1:
            bg = R.drawable.list_item_bg_selector_afternoon;
            break;
         case 2:
            bg = R.drawable.list_item_bg_selector_lunch;
            break;
        }
      if (bg != 0)
         pView.setBackgroundResource(bg);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

	   LayoutInflater inflater = (LayoutInflater) context
	         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   View rowView = inflater.inflate(R.layout.date_pick_list_item, parent, false);
	   
      setBackground(rowView, position);
	   
	   TextView textView = (TextView) rowView.findViewById(R.id.textView1);
	   textView.setText(getDateTitle(position));
      TextView textView1 = (TextView) rowView.findViewById(R.id.textView2);
	   textView1.setText(getDateString(position));
	   textView1.setTypeface(champagneFont);
      
		return rowView;
	}


	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}
	
	/**
	 * Positions 0 and 1 use localized words; position 2 formats its date with a weekday pattern
	 * from resources, and any other position yields an empty title.
	 */
	private String getDateTitle(int pos)
	{
	   String title = "";
	   
		switch (pos) {
		   case 0:
		      title = context.getResources().getString(R.string.today);
		      break;

		   case 1:
		      title = context.getResources().getString(R.string.tomorrow);
		      break;
		       
		   case 2:
		      Date d = (Date)getItem(pos);
		      SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.weekday_format_str));
		      title = sdf.format(d);
		      break;

		   default:
		      break;

		}

		return title;
	}
		
	/**
	 * Formats the same Date that getItem returns, with the full date pattern from resources, in
	 * the device's default time zone.
	 */
	private String getDateString(int pos)
	{
      Date d = (Date)getItem(pos);
      SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.full_date_format_str));
      return sdf.format(d);		
	}
}
