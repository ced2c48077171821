// Stand-in for ExoPlayer's DefaultTimeBar (the 2.8-era API is not served): a bar that draws the marker times it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {
    private final Paint barPaint = new Paint();
    private final Paint markerPaint = new Paint();
    private long[] adGroupTimesMs = new long[0];
    private boolean[] playedAdGroups = new boolean[0];
    private int adGroupCount;

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.LTGRAY);
        markerPaint.setColor(Color.YELLOW);
    }

    /** Marks the given times on the bar; the last marker sits at the end. */
    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
        this.adGroupTimesMs = adGroupTimesMs == null ? new long[0] : adGroupTimesMs;
        this.playedAdGroups = playedAdGroups == null ? new boolean[0] : playedAdGroups;
        this.adGroupCount = adGroupCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawRect(0, middle - 2, getWidth(), middle + 2, barPaint);
        long end = 0;
        for (int i = 0; i < adGroupCount && i < adGroupTimesMs.length; i++) {
            end = Math.max(end, adGroupTimesMs[i]);
        }
        for (int i = 0; end > 0 && i < adGroupCount && i < adGroupTimesMs.length; i++) {
            float x = getWidth() * (adGroupTimesMs[i] / (float) end);
            canvas.drawRect(x - 2, middle - 6, x + 2, middle + 6, markerPaint);
        }
    }
}
