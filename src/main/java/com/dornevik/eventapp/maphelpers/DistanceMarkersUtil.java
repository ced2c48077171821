/*
 * Places numbered distance markers along a race's route line on a Google map. addDistanceMarkers
 * removes the markers the race model already holds. On a new thread it then picks the marker
 * interval from the race summary and asks CoordinateUtil for points that far apart along the
 * route. Back on the main thread, addDistanceMarkersToMap draws a coloured dot labelled with each
 * point's distance and stores the new markers on the model. The interval travels between the
 * pipeline steps in a one-element array, because the lambdas can only capture effectively final
 * variables.
 */
package com.dornevik.eventapp.maphelpers;

import android.graphics.drawable.GradientDrawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.RaceDisplayModel;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.util.MarkerUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.CoordinateUtil;
import nl.jalnedex.core.settings.UnitSettings;

import timber.log.Timber;

public class DistanceMarkersUtil {

	private static final double ONE_MI = 1609.343994140625;
	private static final double ONE_KM = 1000.00;

	public static void addDistanceMarkers(final GoogleMap map, final int raceId, final RaceDisplayModel raceModel) {
		// Without a race summary there is nothing to mark, so the map is left as it is.
		if (EventRacesModelHelper.INSTANCE.getRaceSummary(raceId) == null) { return; }
		if (raceModel != null && raceModel.routeLine != null && raceModel.hasBeenDrawn) {
			if (!raceModel.mDistanceMarkers.isEmpty()) {
				for (Marker marker : raceModel.mDistanceMarkers) {
					marker.remove();
				}
			}

			// Starts at one unit length and is overwritten by getDistanceBetweenPoints in doOnNext
			// before the points are computed.
			final double[] distanceBetweenPoints = { UnitSettings.speedUnitIsMetric() ? ONE_KM : ONE_MI };

			Observable.just(raceModel.routeLine.getPoints())
					.subscribeOn(Schedulers.newThread())
					.doOnNext(latLngs -> distanceBetweenPoints[0] = getDistanceBetweenPoints(raceModel.raceId))
					.flatMap(latLngs -> Observable.just(CoordinateUtil.coordinatesWithDistanceInBetween(CoordinateUtil.convertLatLngToCoordinate(latLngs), distanceBetweenPoints[0])))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(coordinatesWithDistanceInBetween -> {
						// Errors anywhere in the chain are only logged through Timber.
						addDistanceMarkersToMap(map, distanceBetweenPoints[0], raceModel, coordinatesWithDistanceInBetween);
					}, Timber::e);
		}
	}

	private static void addDistanceMarkersToMap(GoogleMap map, double distanceBetweenPoints, RaceDisplayModel raceModel, List<Coordinate> coordinatesWithDistanceInBetween) {
		// A fresh list replaces the old one, whose markers were taken off the map above.
		raceModel.mDistanceMarkers = new ArrayList<>();
		GradientDrawable mIconBackground = (GradientDrawable) EventApp.getApp().getContext().getResources().getDrawable(R.drawable.marker_dot);
		mIconBackground.setColor(raceModel.raceColor);
		MarkerOptions markerOptions = new MarkerOptions();

		for (int index = 0; index < coordinatesWithDistanceInBetween.size(); index++) {
			Coordinate coordinate = coordinatesWithDistanceInBetween.get(index);
			// The interval is in metres, so it is divided by the unit length. Example: metric with
			// a 5000 m interval gives 5 at index 0 and 10 at index 1; in miles the same interval
			// gives about 3.1 at index 0.
			double distance = (index + 1) * distanceBetweenPoints / (UnitSettings.speedUnitIsMetric() ? ONE_KM : ONE_MI);
			// Shows at most one decimal and drops a trailing zero, so 5.0 prints as "5".
			final DecimalFormat df = new DecimalFormat("0.#");
			raceModel.mDistanceMarkers.add(map.addMarker(markerOptions.position(new LatLng(coordinate.Latitude, coordinate.Longitude)).anchor(0.5f, 0.5f)
					.title(String.format("%s %s", df.format(distance), UnitSettings.speedUnitIsMetric() ? EventApp.getApp().getContext().getString(R.string.kilometers) : EventApp.getApp().getContext().getString(R.string.miles)))
					.icon(BitmapDescriptorFactory.fromBitmap(MarkerUtil.createDistanceBitmap(EventApp.getApp().getContext(), mIconBackground, "" + df.format(distance), raceModel.raceColor)))));
		}
	}

	/**
	 * Returns the spacing in metres: 5000 when the race is over 45000 and under 75000 m, 10000
	 * when it is over 75000 m, and otherwise one kilometre or one mile by the unit setting. A
	 * 60000 m race thus gets a marker every 5000 m, labelled in whichever unit is set.
	 */
	private static double getDistanceBetweenPoints(int raceId) {
		double innerDistance = UnitSettings.speedUnitIsMetric() ? ONE_KM : ONE_MI;
		EventRacesModel.EventRaceSummary raceSummary = EventRacesModelHelper.INSTANCE.getRaceSummary(raceId);
		if (raceSummary != null && raceSummary.DistanceInM >= 45000) {
			if (raceSummary.DistanceInM > 45000 && raceSummary.DistanceInM < 75000) {
				innerDistance = 5000.00;
			} else if (raceSummary.DistanceInM > 75000) {
				innerDistance = 10000.00;
			}
		} else {
			innerDistance = UnitSettings.speedUnitIsMetric() ? ONE_KM : ONE_MI;
		}
		return innerDistance;
	}
}
