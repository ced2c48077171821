/*
 * Tests whether two views cover a common area of the screen.
 */
package com.dornevik.eventapp.util;

import android.graphics.Rect;
import android.view.View;

public class ViewUtil {
    /**
     * True when the on-screen rectangles of both views intersect.
     */
    public static boolean isViewOverlapping(View first, View second) {
        int[] firstPosition = new int[2];
        int[] secondPosition = new int[2];
        first.getLocationOnScreen(firstPosition);
        second.getLocationOnScreen(secondPosition);

        // The rectangle spans the measured size, so it is only meaningful after layout has
        // measured the view.
        Rect firstRect = new Rect(firstPosition[0], firstPosition[1], firstPosition[0] + first.getMeasuredWidth(), firstPosition[1] + first.getMeasuredHeight());
        Rect secondRect = new Rect(secondPosition[0], secondPosition[1], secondPosition[0] + second.getMeasuredWidth(), secondPosition[1] + second.getMeasuredHeight());
        // Rect.intersects needs a strict overlap, so views that only share an edge count as not
        // overlapping.
        return Rect.intersects(firstRect, secondRect);
    }
}
