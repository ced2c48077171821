package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for plain strings with one layout for the selected item and another for the
 * drop-down rows. Both layouts have a TextView as root.
 */
public class SharedSpinnerAdapter extends ArrayAdapter<String> {
    public SharedSpinnerAdapter(Context context, List<String> items, int itemLayout, int dropDownLayout) {
        super(context, itemLayout, items);
        setDropDownViewResource(dropDownLayout);
    }
}
