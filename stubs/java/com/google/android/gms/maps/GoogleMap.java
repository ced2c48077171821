// Stand-in for Play services Maps (the client needs the Play services APK): a map that keeps its markers, polylines, polygons, camera, padding, style and listeners, draws them into its MapView and answers taps; the my-location layer follows Android's LocationManager.
package com.google.android.gms.maps;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapOverlayHost;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap implements MapOverlayHost {
    private static final int DEFAULT_ANIMATION_MS = 300;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        /** Return true to consume the click; false shows the info window and centres the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final int[] padding = new int[4];

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0, 0);
    private ValueAnimator cameraAnimator;
    private CancelableCallback cameraCallback;
    private MapStyleOptions style;

    private boolean myLocationEnabled;
    private boolean locationUpdatesRunning;
    private Location myLocation;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            redraw();
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
        this.context = view.getContext();
    }

    // ---- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        redraw();
        return polygon;
    }

    /** Removes all markers, polylines and polygons. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        redraw();
    }

    /**
     * Invalidates the map on the main thread: a posted invalidation per overlay change would queue a
     * message each, behind a pending frame, while a live map changes its overlays every second.
     */
    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    @Override
    public void onOverlayChanged() {
        redraw();
    }

    @Override
    public void onOverlayRemoved(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        polygons.remove(overlay);
        redraw();
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding, density());
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        camera = update.change.apply(camera, view.getWidth(), view.getHeight(), padding, density());
        redraw();
        notifyCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        stopAnimation();
        final CameraPosition from = camera;
        final CameraPosition to = update.change.apply(camera, view.getWidth(), view.getHeight(), padding, density());
        cameraCallback = callback;
        cameraAnimator = ValueAnimator.ofFloat(0f, 1f);
        // A zero or negative duration becomes zero here, whereas the Maps SDK throws
        // IllegalArgumentException unless the duration is strictly positive.
        cameraAnimator.setDuration(Math.max(0, durationMs));
        cameraAnimator.addUpdateListener(a -> {
            float t = (Float) a.getAnimatedValue();
            double lng = to.target.longitude - from.target.longitude;
            if (lng > 180) lng -= 360;
            if (lng < -180) lng += 360;
            camera = new CameraPosition(
                    new LatLng(from.target.latitude + (to.target.latitude - from.target.latitude) * t,
                            from.target.longitude + lng * t),
                    from.zoom + (to.zoom - from.zoom) * t,
                    from.tilt + (to.tilt - from.tilt) * t,
                    from.bearing + (to.bearing - from.bearing) * t);
            view.invalidate();
        });
        cameraAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) {
                    return;
                }
                camera = to;
                cameraAnimator = null;
                CancelableCallback cb = cameraCallback;
                cameraCallback = null;
                view.invalidate();
                if (cb != null) {
                    cb.onFinish();
                }
                notifyCameraIdle();
            }
        });
        cameraAnimator.start();
    }

    private void stopAnimation() {
        if (cameraAnimator != null) {
            ValueAnimator animator = cameraAnimator;
            CancelableCallback cb = cameraCallback;
            cameraAnimator = null;
            cameraCallback = null;
            animator.cancel();
            if (cb != null) {
                cb.onCancel();
            }
        }
    }

    private void notifyCameraIdle() {
        main.post(() -> {
            if (cameraAnimator == null && cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Pixels at each side that the camera centre and fitting keep clear. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        redraw();
    }

    /** Moves the camera by a pixel offset (used when the user drags the map). */
    void scrollBy(float dx, float dy) {
        Projection projection = getProjection();
        Point center = projection.toScreenLocation(camera.target);
        LatLng target = projection.fromScreenLocation(new Point(Math.round(center.x + dx), Math.round(center.y + dy)));
        stopAnimation();
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
    }

    void onScrollEnd() {
        notifyCameraIdle();
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    // ---- style and settings

    /** Returns false when the style is not a JSON array of style rules; a null style clears the style. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        this.style = style;
        redraw();
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- my location

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Needs a location permission; without one a SecurityException is thrown. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        if (enabled && view.isResumed()) {
            startLocationUpdates();
        } else if (!enabled) {
            stopLocationUpdates();
            myLocation = null;
        }
        redraw();
    }

    /** The last location of the my-location layer, or null while it is off or has no fix. */
    @Deprecated
    public Location getMyLocation() {
        // While the layer is off this returns null, whereas the Maps SDK throws
        // IllegalStateException.
        return myLocationEnabled ? myLocation : null;
    }

    @Deprecated
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    void startLocationUpdates() {
        if (!myLocationEnabled || locationUpdatesRunning) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // Fixes come from each enabled provider other than passive, every second, rather than
            // from Play services' fused location as the Maps SDK's layer uses.
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (myLocation == null || last.getTime() > myLocation.getTime())) {
                    myLocation = last;
                }
                manager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
                locationUpdatesRunning = true;
            }
        } catch (SecurityException e) {
            stopLocationUpdates();
        }
    }

    void stopLocationUpdates() {
        if (!locationUpdatesRunning) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
        locationUpdatesRunning = false;
    }

    // ---- listeners and taps

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** A tap at view pixel (x, y): info window, then marker (topmost first), else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.isInfoWindowShown() && infoWindowRect(m, projection).contains((int) x, (int) y)) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(m);
                }
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.isVisible() && markerRect(m, projection).contains((int) x, (int) y)) {
                boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(m);
                if (!consumed) {
                    for (Marker other : markers) {
                        other.hideInfoWindow();
                    }
                    m.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                }
                return;
            }
        }
        for (Marker m : markers) {
            m.hideInfoWindow();
        }
        view.invalidate();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    private android.graphics.Rect markerRect(Marker m, Projection projection) {
        Point p = projection.toScreenLocation(m.getPosition());
        Bitmap icon = icon(m);
        int w = icon != null ? icon.getWidth() : defaultMarkerSize();
        int h = icon != null ? icon.getHeight() : defaultMarkerSize();
        int left = Math.round(p.x - m.getAnchorU() * w);
        int top = Math.round(p.y - m.getAnchorV() * h);
        return new android.graphics.Rect(left, top, left + w, top + h);
    }

    private android.graphics.Rect infoWindowRect(Marker m, Projection projection) {
        android.graphics.Rect marker = markerRect(m, projection);
        Paint text = textPaint();
        int w = (int) text.measureText(m.getTitle() == null ? "" : m.getTitle()) + 2 * dp(8);
        int h = (int) text.getFontSpacing() + 2 * dp(8);
        int left = marker.centerX() - w / 2;
        return new android.graphics.Rect(left, marker.top - h, left + w, marker.top);
    }

    private Bitmap icon(Marker m) {
        BitmapDescriptor d = m.getIcon();
        return d != null ? d.getBitmap(context) : null;
    }

    private int dp(float v) {
        return Math.round(v * density());
    }

    private int defaultMarkerSize() {
        return dp(24);
    }

    private Paint textPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(dp(14));
        p.setColor(Color.BLACK);
        return p;
    }

    // ---- drawing

    void draw(Canvas canvas) {
        // Only a flat background is painted, a lighter one when any style is set; no map tiles or
        // style rules are rendered as in the Maps SDK.
        canvas.drawColor(style != null ? Color.rgb(245, 245, 245) : Color.rgb(232, 228, 220));
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Polygons are drawn in insertion order and all beneath polylines, whereas the Maps SDK
        // orders polygons and polylines together by z-index.
        for (Polygon polygon : polygons) {
            Path path = path(polygon.getPoints(), projection, true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }

        List<Polyline> lines = new ArrayList<>(polylines);
        Collections.sort(lines, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : lines) {
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path(line.getPoints(), projection, false), paint);
        }

        if (myLocationEnabled && myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, dp(9), paint);
            paint.setColor(Color.rgb(66, 133, 244));
            canvas.drawCircle(p.x, p.y, dp(7), paint);
        }

        Paint text = textPaint();
        for (Marker m : markers) {
            if (!m.isVisible()) {
                continue;
            }
            android.graphics.Rect r = markerRect(m, projection);
            Bitmap icon = icon(m);
            if (icon != null) {
                canvas.drawBitmap(icon, r.left, r.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(234, 67, 53));
                canvas.drawCircle(r.centerX(), r.top + r.width() / 2f, r.width() / 2f, paint);
            }
            if (m.isInfoWindowShown()) {
                android.graphics.Rect w = infoWindowRect(m, projection);
                paint.setColor(Color.WHITE);
                canvas.drawRect(w, paint);
                // Only the title is drawn in the info window, whereas the Maps SDK also shows the
                // marker's snippet.
                canvas.drawText(m.getTitle(), w.left + dp(8), w.bottom - dp(8) - text.descent(), text);
            }
        }
    }

    private static Path path(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close && !points.isEmpty()) {
            path.close();
        }
        return path;
    }
}
