/*
 * Backs a spinner with a fixed array of strings, showing each one as the label in both the closed
 * spinner and its dropdown. Item ids are simply positions.
 */
package com.sybelix.trainingplans.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybelix.trainingplans.R;

public class WizardPlanSpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mValues;

    /**
     * Only the values array is kept, stored by reference.
     */
    public WizardPlanSpinnerAdapter(Context context, String[] values, int[] valueIds) {
        mContext = context;
        mValues = values;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Each call inflates a new view and ignores convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wizard_shared_spinner, null);

        TextView textViewLabel = (TextView) view.findViewById(R.id.wizard_shared_spinner_textview);
        textViewLabel.setText(mValues[position]);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shared_spinner_dropdown, null);
        // The dropdown layout's root must itself be a TextView, because the inflated view is cast
        // to one directly.
        TextView textViewLabel = (TextView) view;

        textViewLabel.setText(mValues[position]);

        return view;
    }
}
