/*
 * Adapter whose row count follows the size of a list of maps. getItem and getItemId both report
 * the position itself, and getView returns the view it is given.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ProfielTijdAdapter extends BaseAdapter {

   private LayoutInflater mInflater;
   private List<? extends Map<String, ?>> _data;
   private int _resource;
   private Class _detailsViewClass;
   private String _detailsCaption;
   View.OnClickListener _onDetailsClickListener;

   public static final String ITEM_TITLE = "title";
   public static final String ITEM_CAPTION = "caption";
   public static final String ITEM_ID = "id";
   public static final String ITEM_URL = "url";

   public ProfielTijdAdapter(Class detailsViewClass, Context context, List<? extends Map<String, ?>> data, int resource, String detailsCaption, View.OnClickListener onDetailsClickListener) {
      mInflater = LayoutInflater.from(context);
      _data = data;
      _resource = resource;
      _detailsViewClass = detailsViewClass;
      _detailsCaption = detailsCaption;
      _onDetailsClickListener = onDetailsClickListener;
   }

   @Override
   public int getCount() {
      // One row per map in the list; the list must be non-null.
      return _data.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the position as a boxed Integer, not the map stored at that index.
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      return view;
   }

   static class ViewHolder {
      TextView title;
      TextView details;
      Button button;
   }
}
