/*
 * Fills a Spinner from a String array and styles its two views differently. The closed spinner
 * shows the selected value with a fixed indicator text next to it, colored for dark or light text.
 * The open list shows only the value. The array handed to the constructor is both the
 * ArrayAdapter's data and the label source, so positions in both match.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornevik.eventapp.R;

// Adapter voor de activity spinner
@SuppressWarnings("deprecation")
public class ActivitySpinnerAdapter extends ArrayAdapter<String> {

   /**
    * Chosen once at construction; picks the dark or the light primary and secondary text colors
    * for the closed-spinner row.
    */
   private final boolean mHasDarkText;
   Context mContext;
   private CharSequence[] mSpinnerValues;
   private String mIndicatorText;
   /**
    * Layout for the closed-spinner row; it must contain the text_main_seen and txtIndicator
    * TextViews that getCustomView looks up.
    */
   private final int txtViewResourceId;

   public ActivitySpinnerAdapter(Context context, int resource, String indicatorText, String[] values, boolean hasDarkText) {
      super(context, resource, values);
      txtViewResourceId = resource;
      mContext = context;
      mSpinnerValues = values;
      mIndicatorText = indicatorText;
      mHasDarkText = hasDarkText;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Sets the dropdown layout on every bind. getDropDownView below inflates its own layout, so
      // this value only matters to ArrayAdapter's built-in dropdown handling.
      setDropDownViewResource(R.layout.shared_spinner_dropdown_item);
      return getCustomView(position, convertView, parent);
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      return getCustomDropDownView(position, convertView, parent);
   }

   /**
    * Inflates a new row from txtViewResourceId on each call and leaves convertView unused. It sets
    * the value at position as the label and the same indicator text on every row.
    */
   public View getCustomView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View row = inflater.inflate(txtViewResourceId, parent, false);
      TextView label = (TextView) row.findViewById(R.id.text_main_seen);
      TextView indicator = (TextView) row.findViewById(R.id.txtIndicator);
      label.setTextColor(mHasDarkText ? mContext.getResources().getColor(R.color.text_primary_dark) : mContext.getResources().getColor(R.color.text_primary_light));
      indicator.setTextColor(mHasDarkText ? mContext.getResources().getColor(R.color.text_secondary_dark) : mContext.getResources().getColor(R.color.text_secondary_light));
      label.setText(mSpinnerValues[position]);
      indicator.setText(mIndicatorText);
      return row;
   }

   /**
    * Every dropdown row uses shared_spinner_dropdown_item and shows only the value, with no
    * indicator or color change.
    */
   private View getCustomDropDownView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View row = inflater.inflate(R.layout.shared_spinner_dropdown_item, parent, false);
      TextView label = (TextView) row.findViewById(R.id.shared_spinner_dropdown_text);
      label.setText(mSpinnerValues[position]);
      return row;
   }

}
