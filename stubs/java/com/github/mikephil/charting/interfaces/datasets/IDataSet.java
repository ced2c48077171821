// Stand-in for MPAndroidChart v3.0.x (not served by the registry): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    /** Colour of the entry at this index. */
    int getColor(int index);

    int getColor();

    boolean isDrawValuesEnabled();

    IValueFormatter getValueFormatter();

    boolean isHighlightEnabled();
}
