/*
 * Shows a running session on an embedded MapView: the frame wraps the MapView, forwards the host's
 * lifecycle calls to it, and once init has obtained the GoogleMap it draws the recorded route,
 * interval pins, the planned route of the inschrijving and the current hexagon. As a
 * LocationUpdateListener it extends the route from the last drawn DataPoint to the newest one on
 * each location update and keeps the camera on the user. refreshMapAndShowRoute clears the map and
 * rebuilds everything from copies taken from DataPointSafe. The RunData flag
 * shouldRefreshInschrijving tells tryShowGeplandeRoute when the planned route must be drawn again.
 * init must run before resume, prepareTraining and destroy, because they read mApp; methods that
 * draw return early until onMapReady has set mMap.
 */
package nl.jalnedex.core.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.GhostRunCalculator;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.api.models.HexagonTile;
import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.PolylineUtil;
import nl.jalnedex.core.interfaces.LocationUpdateListener;
import nl.sybelix.common.util.MarkerUtil;
import nl.jalnedex.core.session.SpeedColorizator;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.converters.DpConverter;

import timber.log.Timber;

public class ActivityMapView extends FrameLayout implements LocationUpdateListener {

    /**
     * Start point of the next live segment; set to null by a full refresh and set again by
     * addRouteOverlay to the last recorded point.
     */
    protected Location fromLocation = null;
    protected DataPoint fromDataPoint = null;
    /**
     * Created in onMapReady because it needs the map, so it is null until the map is ready.
     */
    private GhostRunCalculator ghostRunner;
    private BaseApplication mApp;
    /**
     * The single growing polyline used when route display is not the speed mode (value 1); a
     * refresh sets it back to null because mMap.clear has removed it from the map.
     */
    private Polyline _routePolyline;
    private GoogleMap mMap;


    /**
     * Only the MapView is created here and added at full size; the GoogleMap itself is requested
     * later in init.
     */
    public ActivityMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (mMapView == null)
            mMapView = new MapView(getContext());

        mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(mMapView);
    }

    /**
     * Speed bands lie at average plus and minus average / SPEED_BAND_FACTOR; an average of 12
     * gives a fast band of 18 and a slow band of 6.
     */
    protected static final double SPEED_BAND_FACTOR = 2;

    public void saveInstanceState(Bundle savedInstanceState) {
        if (mMapView != null)
            mMapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Average speed captured at the last full route rebuild; it stays -1 until then, and while it
     * is not positive getSpeedOverlay uses the live RunData average instead.
     */
    private double speedOverlayAvg = -1;

    public void create(Bundle savedInstanceState) {
        if (mMapView != null)
            mMapView.onCreate(savedInstanceState);
    }

    public void destroy() {
        if (mMapView != null)
            mMapView.onDestroy();

        // init registered the view for location updates; a destroyed view takes none.
        if (mApp.getLocationManager() != null)
            mApp.getLocationManager().removeListener(this);
    }

    public void lowMemory() {
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    public void pause() {
        if (mMapView != null)
            mMapView.onPause();
    }

    /**
     * Every resume rebuilds all overlays from the session data, so the map shows points that were
     * recorded while the view was paused.
     */
    public void resume() {
        if (mMapView != null)
            mMapView.onResume();

        clearAndRemoveAllSessionData();

        if (mMap != null) {
            try {
                // Enabling the my-location layer throws SecurityException without location
                // permission; the error is logged and the map stays usable.
                mMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                Timber.e(e);
            }
        }
        if (ghostRunner != null)
            ghostRunner.prepareGhostRun();

        // The rebuild above clears this flag itself once the map exists, so this call only draws
        // the planned route when the rebuild did not.
        if (mApp.getRunData().shouldRefreshInschrijving)
            tryShowGeplandeRoute();
    }


    private MapView mMapView;
    /**
     * Interval pins currently on the map, kept so that a refresh can remove them and start a new
     * list.
     */
    private List<Marker> mMarkerList = new ArrayList<>();

    /**
     * Registers for location updates first; all map setup happens later, inside onMapReady, when
     * the asynchronous map request completes.
     */
    public void init(final BaseApplication app, final LatLng latLng) {
        mApp = app;

        if (mApp.getLocationManager() != null)
            app.getLocationManager().addListener(this);

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap == null) {
                    return;
                }

                mMap = googleMap;
                styleMap();

                try {
                    mMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    Timber.e(e);
                }

                // With a given latLng the camera aims there at zoom 6, otherwise at a fixed
                // default target at zoom 9; either move is animated over 750 ms.
                CameraUpdate moveRoute = null;
                if (latLng != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(6f)
                            .build();
                    moveRoute = CameraUpdateFactory.newCameraPosition(cameraPosition);
                } else {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(51.877256, 5.167700))
                            .zoom(9f)
                            .build();

                    moveRoute = CameraUpdateFactory.newCameraPosition(cameraPosition);
                }

                mMap.animateCamera(moveRoute, 750, null);
                // One-shot listener: the first location fix jumps the camera to zoom 14 at that
                // spot, then the listener removes itself so later fixes reach the camera only
                // through onLocationChanged.
                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                                .zoom(14)
                                .build();
                        CameraUpdate moveGPS = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        mMap.moveCamera(moveGPS);

                        mMap.setOnMyLocationChangeListener(null);
                    }
                });

                // The ghost runner is built only now that the map exists; the following refresh
                // then draws the route, pins, planned route and hexagon.
                ghostRunner = new GhostRunCalculator(app, mMap, R.drawable.marker_ghost);

                refreshMapAndShowRoute();
            }
        });

    }

    private void styleMap() {
        try {
            // Customize the styling of the base map using a JSON object defined in a raw resource file.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.mapstyle_silver_empty));

            if (!success) {
                Timber.e("Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Timber.e(e);
        }
    }

    /**
     * Berekent en tekent de positie van de ghost runner.
     */
    public void updateDisplay() {
        if (ghostRunner != null)
            ghostRunner.updatePosition();
    }

    /**
     * Bereidt de ghost run en de geplande route opnieuw voor als de inschrijving ververst moet worden.
     */
    public void prepareTraining() {
        if (mApp.getRunData().shouldRefreshInschrijving) {

            if (ghostRunner != null) {
                ghostRunner.prepareGhostRun();
            }
            tryShowGeplandeRoute();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mMap == null)
            return;

        // fromLocation voor de route-polyline
        DataPoint dp = DataPointSafe.getLatestDataPoint();

        // A segment needs both endpoints, so the first update after a refresh with fewer than two
        // recorded points only stores its point as the start of the next segment.
        if (fromDataPoint != null && dp != null) {

            // Voeg aparte lijn pieces toe zodat we kleuren van pieces kunnen laten doen voor de snelheid
            addRouteLineSegment(fromDataPoint, dp);
        }

        // Beweeg naar huidige positie
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(17)
                .build();
        CameraUpdate moveGPS = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.moveCamera(moveGPS);

        fromLocation = location;
        fromDataPoint = dp;

        // In speed mode the whole route is rebuilt at certain point counts so that the segment
        // colours follow the updated average speed.
        if (shouldRefreshRoute()) {
            refreshMapAndShowRoute();
        }
    }


    /**
     * In speed mode every segment is its own polyline so each can have its own colour; in plain
     * mode the first call creates one polyline and later calls only append toDP to it, so fromDP
     * matters only on that first call.
     */
    private void addRouteLineSegment(DataPoint fromDP, DataPoint toDP) {
        boolean useSpeedOverlay = BaseAppSettings.get().getRouteDisplay() == 1;

        if (useSpeedOverlay) {
            mMap.addPolyline(getSpeedOverlay(fromDP, toDP));
        } else {
            if (_routePolyline == null) {
                _routePolyline = mMap.addPolyline(getSpeedOverlay(fromDP, toDP));
            } else {
                List<LatLng> pts = _routePolyline.getPoints();
                pts.add(new LatLng(toDP.latitude, toDP.longitude));
                _routePolyline.setPoints(pts);
            }
        }
    }

    /**
     * Plain mode uses the primary dark colour; in speed mode the colour comes from
     * SpeedColorizator, comparing toDP.speed with bands derived from speedOverlayAvg or the live
     * average.
     */
    private PolylineOptions getSpeedOverlay(DataPoint fromDP, DataPoint toDP) {
        boolean useSpeedOverlay = BaseAppSettings.get().getRouteDisplay() == 1;

        if (!useSpeedOverlay) {
            return createLineOptions(fromDP, toDP, getContext().getResources().getColor(R.color.colorPrimaryDark));
        } else {
            RunData run = mApp.getRunData();

            double overallSpeed = speedOverlayAvg > 0 ? speedOverlayAvg : run.getAverageSpeed();
            double snelScalar = 1 / SPEED_BAND_FACTOR;
            // Example: overallSpeed 12 and snelScalar 0.5 give speedFastBand 18 and speedSlowBand
            // 6.
            double speedFastBand = (overallSpeed + (overallSpeed * snelScalar));
            double speedSlowBand = (overallSpeed - (overallSpeed * snelScalar));

            int _speedColor = SpeedColorizator.colorFromSpeed(fromDP.speed, speedFastBand, speedSlowBand, overallSpeed);
            _speedColor = SpeedColorizator.colorFromSpeed(toDP.speed, speedFastBand, speedSlowBand, overallSpeed);

            return createLineOptions(fromDP, toDP, _speedColor);
        }
    }

    private PolylineOptions createLineOptions(DataPoint fromDP, DataPoint toDP, int color) {
        return new PolylineOptions().add(new LatLng(fromDP.latitude, fromDP.longitude), new LatLng(toDP.latitude, toDP.longitude))
                .width(10 + 1).color(color);
    }

    private PolylineOptions createLineOptions(List<LatLng> pts, int color) {
        return new PolylineOptions().addAll(pts)
                .width(10 + 1).color(color);
    }

    /**
     * The order matters: reset the segment start, clear every map object, drop the stale polyline
     * reference, and set shouldRefreshInschrijving so that tryShowGeplandeRoute at the end redraws
     * the planned route and hexagon that clear removed.
     */
    public void refreshMapAndShowRoute() {
        if (mMap == null)
            return;

        Timber.d("Refresh route completely.");

        fromLocation = null;
        fromDataPoint = null;
        clearAllOverlays();
        _routePolyline = null;

        mApp.getRunData().shouldRefreshInschrijving = true;

        for (Marker m : mMarkerList) {
            m.remove();
        }
        mMarkerList = new ArrayList<>();
        List<IntervalBucket> intervals = DataPointSafe.getCopyOfIntervals();

        // Only buckets marked isTussentijd or voltooid get a pin; all other buckets are skipped.
        for (IntervalBucket ib : intervals) {
            if (!ib.isTussentijd && !ib.voltooid)
                continue;

            createMapPin(ib);
        }

        addRouteOverlay();

        tryShowGeplandeRoute();
    }

    /**
     * Rebuilds the recorded route from a copy of the data points and stores the current average
     * speed for segment colouring. With fewer than two points nothing is drawn and fromDataPoint
     * stays null, so the live line starts at the next update.
     */
    private void addRouteOverlay() {
        RunData rd = mApp.getRunData();
        this.speedOverlayAvg = rd.getAverageSpeed();

        boolean useSpeedOverlay = BaseAppSettings.get().getRouteDisplay() == 1;
        List<DataPoint> dps = DataPointSafe.getCopyOfDataPoints();

        List<LatLng> route = new ArrayList<>();

        if (dps.size() > 1) {
            // For points p0, p1, p2 the speed mode removes p0 and draws segments p0-p1 and p1-p2,
            // while plain mode keeps p0 so the route list holds p0, p1, p2.
            DataPoint prev = useSpeedOverlay ? dps.remove(0) : dps.get(0);
            for (DataPoint dp : dps) {

                if (useSpeedOverlay) {
                    addRouteLineSegment(prev, dp);
                } else {
                    route.add(new LatLng(dp.latitude, dp.longitude));
                }

                prev = dp;
            }

            // The last recorded point becomes the start of the next live segment in
            // onLocationChanged.
            fromLocation = prev.toLocation();
            fromDataPoint = prev;

            if (!useSpeedOverlay) {
                // This polyline is not stored in _routePolyline, so in plain mode the first live
                // update starts a second polyline at the last recorded point, which later updates
                // extend.
                mMap.addPolyline(createLineOptions(route, getContext().getResources().getColor(R.color.colorPrimaryDark)));
            }
        }
    }

    /**
     * Interval type 0 shows whole minutes at the bucket's end, using integer division: a start of
     * 600 plus 300 in the bucket gives 15. Other types round the bucket's end distance down to a
     * multiple of the interval value, so 2350 with an interval of 1000 gives 2000 before
     * formatting.
     */
    public String getIntervalValueForDisplay(IntervalBucket intervalBucket) {
        if (mApp.getRunData().getIntervalCalculator().getIntervalType() == 0) {
            return ((intervalBucket.startTime + intervalBucket.timeInBucket) / 60L) + "";
        } else {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            // A 500 interval uses one decimal so that half-interval values keep their fraction;
            // all other intervals show whole units.
            DecimalFormat df = mApp.getRunData().getIntervalCalculator().getIntervalValue() == 500f ? new DecimalFormat("#.#", otherSymbols) : new DecimalFormat("#", otherSymbols);

            return RunDataFormatter.getFormattedDistanceInKmOrMile((int) Math.floor((intervalBucket.startDistance + intervalBucket.distanceInBucket) / mApp.getRunData().getIntervalCalculator().getIntervalValue()) * mApp.getRunData().getIntervalCalculator().getIntervalValue(), false, df);
        }
    }

    /**
     * Gives the unit that belongs to getIntervalValueForDisplay: minutes for interval type 0,
     * otherwise kilometres or miles depending on the speed unit setting.
     */
    public String getIntervalUnitForDisplay() {
        if (mApp.getRunData().getIntervalCalculator().getIntervalType() == 0) {
            return mApp.getString(R.string.minutes_short);
        } else {
            boolean isMetric = UnitSettings.speedUnitIsMetric();
            return isMetric ? mApp.getString(R.string.kilometers_short) : mApp.getString(R.string.miles_short);
        }
    }

    /**
     * mMap.clear also removes the planned route, hexagon and markers, which is why every caller
     * must redraw those afterwards.
     */
    private void clearAllOverlays() {
        if (mMap == null)
            return;

        mMap.clear();
    }

    /**
     * Only speed mode (value 1) is ever refreshed. For example 45 is true (below 50, multiple of
     * 5), 55 is false, 60 and 105 are true, and from 500 points on it is always false.
     */
    private boolean shouldRefreshRoute() {
        int route_display_mode = BaseAppSettings.get().getRouteDisplay();
        if (route_display_mode != 1) return false;

        int nDataPoints = DataPointSafe.getListSize();

        return (nDataPoints < 50 && nDataPoints % 5 == 0) || (nDataPoints < 100 && nDataPoints % 10 == 0) || (nDataPoints < 250 && nDataPoints % 15 == 0) || (nDataPoints < 500 && nDataPoints % 30 == 0);
    }

    /**
     * Runs only when the map exists and shouldRefreshInschrijving is set, and clears the flag at
     * the end even when there is no route. A route needs more than two decoded points; the hexagon
     * is drawn whether or not a route exists.
     */
    public void tryShowGeplandeRoute() {
        if (mMap == null)
            return;

        if (!mApp.getRunData().shouldRefreshInschrijving)
            return;

        if (mApp.getRunData().hasInschrijving() && mApp.getRunData().getInschrijving().hasRoute()) {
            List<LatLng> decodedPoly = PolylineUtil.decodePoly(mApp.getRunData().getInschrijving().RoutePathEncoded);
            if (decodedPoly.size() > 2) {
                ghostRunner.prepareGhostTrack(decodedPoly);

                // Add polylines to the map.
                // Polylines are useful to show a route or some other connection between points.
                mMap.addPolyline(new PolylineOptions()
                        .addAll(decodedPoly)
                        .color(Color.argb(200, 255, 255, 255))
                        .width(10));
                mMap.addPolyline(new PolylineOptions()
                        .addAll(decodedPoly)
                        .color(Color.argb(200, 15, 126, 204))
                        .width(7));
            }
        }
        if (mApp.getHardloopspelManager().getCurrentHexagonState() != null) {
            addHexagonToMap(mApp.getHardloopspelManager().getCurrentHexagonState().getHexagon());
        }
        mApp.getRunData().shouldRefreshInschrijving = false;
    }

    /**
     * Draws the hexagon as a closed polygon through its vertices, with a translucent orange fill
     * and an opaque stroke 3 dp wide.
     */
    private void addHexagonToMap(HexagonTile hexagon) {
        PolygonOptions polygon = new PolygonOptions()
                .fillColor(Color.argb(50, 255, 145, 3))
                .strokeColor(Color.argb(255, 255, 145, 3))
                .strokeWidth(DpConverter.dpToPx(3));

        for (Coordinate coord : hexagon.getVertices()) {
            polygon.add(new LatLng(coord.Latitude, coord.Longitude));
        }
        mMap.addPolygon(polygon);

    }

    public MapView getMapView() {
        return mMapView;
    }

    public void clearAndRemoveAllSessionData() {
        if (ghostRunner != null) {
            ghostRunner.clear();
            // clear is followed by prepareGhostRun so the ghost run is filled again before the
            // full map rebuild below.
            ghostRunner.prepareGhostRun(); // Forceer dat we opnieuw de originele (ongewijzigd geschaalde positions) vullen.
        }
        refreshMapAndShowRoute();
    }

    public void createMapPin(IntervalBucket intervalBucket) {
        if (mMap == null)
            return;

        // A bucket with a latitude or longitude of 0 is treated as having no position, so no pin
        // is added.
        if (intervalBucket.latitude == 0 || intervalBucket.longitude == 0)
            return;

        String s = getIntervalValueForDisplay(intervalBucket);
        String t = getIntervalUnitForDisplay();
        Timber.d("Adding new pin " + s + " " + t + " @ lat: " + intervalBucket.latitude + ", lon: " + intervalBucket.longitude);

        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_action_ic_marker_interval_template);
        // The interval value and its unit are drawn onto the template drawable, and that bitmap
        // becomes the marker icon.
        Bitmap b = MarkerUtil.writeOnDrawable(getContext(), mDrawable, s, t);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(b);

        Marker m = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(intervalBucket.latitude, intervalBucket.longitude))
                .icon(icon));

        // Tracked so that refreshMapAndShowRoute can remove the pin on the next rebuild.
        mMarkerList.add(m);
    }

    /**
     * Beweegt de marker lineair in 500 ms naar de nieuwe positie.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker) {
        // The Handler uses the calling thread's Looper, so the animation steps run on the thread
        // that called this method.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is the elapsed share of 500 ms, capped at 1: after 250 ms t is 0.5 and the
                // marker sits halfway between start and target.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed
                        / duration));
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // A new step is posted every 16 ms until t reaches 1; only then is the marker's
                // visibility set from hideMarker.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * The provider, status and signal callbacks do nothing here; only onLocationChanged updates
     * the map.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onSignalReceived(Location location) {

    }

    /**
     * Forwards the saved state to the MapView, the same as saveInstanceState.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        mMapView.onSaveInstanceState(savedInstanceState);
    }
}
