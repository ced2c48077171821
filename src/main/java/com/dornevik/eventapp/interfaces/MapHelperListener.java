/*
 * Callbacks from map code: taps on a point-of-interest marker or its info window, a POI list to
 * store, and an int error to show.
 */
package com.dornevik.eventapp.interfaces;

import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.util.List;

public interface MapHelperListener {

    void onMarkerClicked(PointOfInterestSummary poi);
    void onInfoWindowClicked(PointOfInterestSummary poi);
    void setPois(List<PointOfInterestSummary> poisList);
    void displayError(int error);

}
