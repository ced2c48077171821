// Stand-in for MPAndroidChart v3.0.x (not served by the registry): a View that draws the bars of its BarData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When true the x range is widened by half a bar on each side, so the outer bars are shown whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        if (mData != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (fitBars) {
            mXChartMin -= mData.getBarWidth() / 2f;
            mXChartMax += mData.getBarWidth() / 2f;
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Each entry is one bar from 0 to its y, in its per-entry colour; the library's stacked
        // values, bar shadows, borders and highlights are not drawn here.
        float halfWidth = mData.getBarWidth() / 2f;
        float zero = yToPixel(0f);
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = xToPixel(e.getX() - halfWidth);
                float right = xToPixel(e.getX() + halfWidth);
                float top = yToPixel(e.getY());
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), mPaint);
                if (set.isDrawValuesEnabled()) {
                    float y = e.getY() >= 0 ? top - dp(4f) : top + mTextPaint.getFontSpacing();
                    drawValue(canvas, set, s, e, (left + right) / 2f, y);
                }
            }
        }
    }
}
