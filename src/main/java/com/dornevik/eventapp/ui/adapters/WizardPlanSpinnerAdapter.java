/*
 * Supplies spinner rows from an array of labels, where each position shows the label at that
 * index. The closed spinner and the dropdown list use different layouts. The item for a position
 * is its label string, and its id is the position itself.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.eventapp.R;

public class WizardPlanSpinnerAdapter extends BaseAdapter {

    private final String[] mValues;
    private final int[] mKeys;
    private final Context mContext;
    public WizardPlanSpinnerAdapter(Context context, String[] list, int[]keys) {
        mContext=context;
        mValues = list;
        mKeys = keys;
    }

    @Override
    public int getCount() {
        return mValues.length;
    }

    @Override
    public Object getItem(int i) {
        return mValues[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call rather than reusing convertView, and position must
        // lie within the labels array.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.wizard_shared_spinner, null);
        ((TextView) rowView.findViewById(R.id.wizard_shared_spinner_textview)).setText(mValues[position]);
        return rowView;

    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.shared_spinner_dropdown, null);
        tv.setText(mValues[i]);
        return tv;
    }
}
