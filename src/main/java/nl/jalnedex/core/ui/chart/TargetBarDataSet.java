/*
 * Bar data set that colours each bar by comparing its value with a fixed target.
 */
package nl.jalnedex.core.ui.chart;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class TargetBarDataSet extends BarDataSet {

    private final float mTarget;

    public TargetBarDataSet(List<BarEntry> yVals, String label, float target) {
        super(yVals, label);
        mTarget = target;
    }

    /**
     * Needs two colours set: with a target of 3, a bar of 2 takes the first colour and a bar of 3
     * takes the second.
     */
    @Override
    public int getColor(int index) {
        if (getEntryForIndex(index).getY() < mTarget) {
            return mColors.get(0);
        } else {
            return mColors.get(1);
        }
    }

}
