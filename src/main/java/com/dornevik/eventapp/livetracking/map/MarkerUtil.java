/*
 * Renders a participant's map marker off-screen. It inflates the marker layout without a parent,
 * sets the initials and tints their background with the participant's colour. It then measures,
 * lays out and draws the view into a new bitmap that callers can use as a marker icon.
 */
package com.dornevik.eventapp.livetracking.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;

/**
 * Draws the map marker of a followed participant: their initials on a dot in their colour.
 */
public final class MarkerUtil {

    private MarkerUtil() {
    }

    public static Bitmap getBitmapFromLayout(Context context, Registration registration) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.live_tracking_map_marker, null);
        TextView initials = markerView.findViewById(R.id.liveTrackingMapMarkerInitials);
        initials.setText(registration.getInitials());
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views inflated from the same resource; the null check skips tinting when the layout sets
        // no background.
        if (initials.getBackground() != null) {
            initials.getBackground().mutate().setColorFilter(registration.getStyleColor(), PorterDuff.Mode.SRC_IN);
        }

        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        markerView.measure(unspecified, unspecified);
        // Measured with no size limit, so the bitmap takes the layout's natural size; the floor of
        // 1 pixel keeps createBitmap from rejecting a view that measures zero.
        int width = Math.max(1, markerView.getMeasuredWidth());
        int height = Math.max(1, markerView.getMeasuredHeight());
        markerView.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        markerView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
