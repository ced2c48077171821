/*
 * Draws a horizontal multi-leg progress bar: each leg gets a share of the view width, and its
 * completed part is drawn in the solid colour while the rest is dimmed by a translucent white
 * overlay. Callers feed data through either setDivision overload or setSingleDivision, which all
 * end in the int[] overload; that overload normalises the widths and schedules a redraw. The
 * shared arrays are replaced together under the instance lock, and onDraw reads them under the
 * same lock, so a drawing pass never mixes widths from one update with colours from another.
 */
package com.dornevik.eventapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LegSummary;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.util.MultiSportUtil;

import java.util.List;

public class LiveTrackingProgressBar extends View {

    /**
     * Solid fill for each non-transition leg; setColor can replace the default brand colour.
     */
    private Paint paintColor = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha 0xaa white drawn over the unfinished part of a leg, so it appears faded against the
     * solid colour.
     */
    private Paint paintOpacity = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fractions of the total width per leg, summing to 1 after normalisation in setDivision.
     */
    private float[] legsWidthPercentage;
    /**
     * Completion per leg as a fraction 0..1, indexed like legsWidthPercentage.
     */
    private float[] legsCompletionPercentage;
    private float progress;
    /**
     * True for legs that are painted; false leaves that slice blank.
     */
    private boolean[] divisionColors;

    public LiveTrackingProgressBar(Context context) {
        super(context);
        init();
    }

    public LiveTrackingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveTrackingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintColor.setColor(getContext().getResources().getColor(R.color.brand_contrast_main));
        paintColor.setStyle(Paint.Style.FILL);
        paintOpacity.setColor(0xaaFFFFFF);
        paintOpacity.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paintColor.setColor(color);
        this.postInvalidate();
    }

    /**
     * Builds one slice per leg of the race, in race order; transitions get a slice but are not
     * painted.
     */
    public void setDivision(EventRacesModel.EventRaceSummary eventRaceSummary, List<LiveLegSummary> legSummaries) {
        int[] divisionPercentage = new int[eventRaceSummary.legs.size()];
        boolean[] divisionColor = new boolean[divisionPercentage.length];
        float[] liveDivisionPercentage = new float[divisionPercentage.length];

        for (int i = 0; i < divisionPercentage.length; i++) {
            LegSummary legSummary = eventRaceSummary.legs.get(i);
            divisionColor[i] = legSummary.sportType != SportType.TRANSITION;
            divisionPercentage[i] = legSummary.DisplayPercentage;
            LiveLegSummary liveLegSummary = MultiSportUtil.getLegById(legSummaries, legSummary.Id);
            // Live progress arrives as a 0..100 percentage and is scaled to 0..1; a leg with no
            // live entry counts as not started.
            liveDivisionPercentage[i] = liveLegSummary != null ? (float) liveLegSummary.percentageCompleted / 100 : 0;
        }

        setDivision(divisionPercentage, liveDivisionPercentage, divisionColor);
    }

    /**
     * Expects progress as a fraction 0..1; a single slice spans the full width.
     */
    public void setSingleDivision(float progress) {
        setDivision(new int[]{100}, new float[]{progress}, new boolean[]{true});
    }

    public synchronized void setDivision(int[] livePercentages, float[] liveProgress, boolean[] colors) {
        this.legsCompletionPercentage = liveProgress;

        // Normalises the given weights by their sum, so they need not add to 100: weights {2, 1,
        // 1} give widths 0.5, 0.25 and 0.25.
        float liveOverallTotal = 0;
        for (int livePercentage : livePercentages) {
            liveOverallTotal += livePercentage;
        }
        legsWidthPercentage = new float[livePercentages.length];

        for (int i = 0; i < livePercentages.length; i++) {
            legsWidthPercentage[i] = livePercentages[i] / liveOverallTotal;
        }
        this.divisionColors = colors;

        this.postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a division has been set with matching, non-empty width and colour
        // arrays.
        if (!this.hasValidDivisions()) return;

        int totalWidth = canvas.getWidth();
        int fullHeight = canvas.getHeight();
        int startX = 0;

        for (int i = 0; i < legsWidthPercentage.length; i++) {
            float totalLegWidth = (legsWidthPercentage[i] * totalWidth);
            // Each end is truncated to a whole pixel and becomes the next start, so slices share
            // edges with no gaps or overlaps.
            int endX = (int) (startX + totalLegWidth);

            if (divisionColors[i]) {
                canvas.drawRect(startX, 0, endX, fullHeight, paintColor);
                // With a 400 px canvas, width 0.5 and completion 0.25, the leg spans 0..200 and
                // the overlay starts at 50, leaving 0..50 solid.
                canvas.drawRect(startX + (totalLegWidth * legsCompletionPercentage[i]), 0, endX, fullHeight, paintOpacity);
            }

            startX = endX;
        }
    }

    private boolean hasValidDivisions() {
        return legsWidthPercentage != null && divisionColors != null && legsWidthPercentage.length != 0 && divisionColors.length != 0 && divisionColors.length == legsWidthPercentage.length;
    }
}
