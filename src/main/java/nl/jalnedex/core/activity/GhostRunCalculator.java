/*
 * Moves a map marker along a planned route to show where a runner at the enrollment's average
 * speed would be at the current elapsed time. prepareGhostRun decides from the run's enrollment
 * whether the feature applies. prepareGhostTrack then places the marker and precomputes a
 * cumulative distance and target time for each route point. updatePosition interpolates the marker
 * between the two route points that bracket the latest recorded time.
 */
package nl.jalnedex.core.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedList;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.gis.LatLngWithTimeAndDistance;
import nl.jalnedex.core.gis.PolylineUtil;
import nl.sybelix.common.util.MathUtils;

import timber.log.Timber;

public class GhostRunCalculator {
    private final BaseApplication app;
    private GoogleMap googleMap;
    private Marker marker;
    private final List<LatLngWithTimeAndDistance> locationData = new LinkedList<>();
    private final int markerResourceId;
    private boolean enabledForTraining = false;
    private boolean enabled = true;

    public GhostRunCalculator(BaseApplication app, GoogleMap map, int markerResourceId) {
        this.app = app;
        googleMap = map;
        this.markerResourceId = markerResourceId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Timber.i("enabled: " + enabled);
    }

    public void prepareGhostRun() {
        // True only when there is a map and an enrollment with a ghost-running goal and a route.
        enabledForTraining = googleMap != null && app.getRunData().hasInschrijving() && app.getRunData().getInschrijving().hasDoel() && app.getRunData().getInschrijving().getDoel() == Inschrijving.DOEL_GHOST_RUNNING && app.getRunData().getInschrijving().hasRoute();
        Timber.i("enabledForTraining: " + enabledForTraining);
    }
    public void prepareGhostTrack(List<LatLng> locations) {
        if (!enabled || !enabledForTraining) {
            return;
        }
        Timber.i("Preparing ghost run...");
        int distance = 0;
        // The list must be non-empty: get(0) throws on an empty list, before any marker is added.
        LatLng prevLocation = locations.get(0);
        // Maak een marker op de eerste locatie
        marker = googleMap.addMarker(new MarkerOptions()
                .position(prevLocation)
                .icon(BitmapDescriptorFactory.fromResource(markerResourceId))
        );
        final float averageSpeed = app.getRunData().getInschrijving().getAverageSpeed();
        for (int index = 0; index < locations.size(); index++) {
            LatLng latLng = locations.get(index);
            // Elke locatie geven we de afstand tot nu toe mee
            distance += MathUtils.round(PolylineUtil.distance(prevLocation, latLng));

            final float time = RunData.calculateTimeFromDistanceAndSpeed(distance, averageSpeed);
            Timber.i("Preparing ghost run: " + index + " = " + distance + " @ " + time);
            // Voeg toe aan lijst met gemaakte locaties
            locationData.add(new LatLngWithTimeAndDistance(latLng, distance, time));

            prevLocation = latLng;
        }
        Timber.i("Prepared.");
    }

    public void updatePosition() {
        if (!enabledForTraining || !enabled) {
            return;
        }

        if (locationData.size() <= 0) {
            return;
        }
        DataPoint latestDataPoint = DataPointSafe.getLatestDataPoint();
        if (latestDataPoint == null) {
            return;
        }

        // Starting prev at the first point means a latest time at or before it gives d1 = 0 and a
        // fraction of 0, which leaves the marker at the start.
        LatLngWithTimeAndDistance prev = locationData.get(0);
        for (LatLngWithTimeAndDistance dataPoint: locationData) {

            // Example: prev at 60 s, this point at 90 s and the latest sample at 75 s give fractie
            // (75-60)/(90-60) = 0.5, halfway along the segment. If the latest time is past the
            // last point, the loop ends without moving the marker.
            if (dataPoint.getTime() >= latestDataPoint.tijdInSecondes) {
                // Interpoleer
                final float d1 = dataPoint.getTime() - prev.getTime();
                final float d2 = latestDataPoint.tijdInSecondes - prev.getTime();
                final float fractie = d1 > 0 ? d2 / d1 : 0;

                final LatLng newLoc = PolylineUtil.interpolate(prev.getLatLng(), dataPoint.getLatLng(), fractie);

                marker.setPosition(newLoc);
                return;
            }

            prev = dataPoint;

        }

    }

    public void clear() {
        enabledForTraining = false;
    }
}
