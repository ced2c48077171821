package com.dornevik.eventapp.util;

import com.google.android.gms.maps.model.LatLng;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.RaceDisplayModel;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.util.List;

import nl.jalnedex.core.gis.PolylineUtil;

/**
 * Points of interest made from a race's route, and the rule for which points are worth drawing at
 * the map's current scale.
 */
public class MapPoiUtil {
    /**
     * Above this visible distance (the map's diagonal in metres) only start and finish are drawn.
     */
    private static final float MAX_DISTANCE_FOR_ALL_POIS_IN_M = 20000f;

    /**
     * A START point at the first point of the race's route; null when the race or its (public)
     * route is not known.
     */
    public static PointOfInterestSummary createStartPoi(EventApp app, EventRacesModel eventRacesModel, RaceDisplayModel raceDisplayModel) {
        EventRacesModel.EventRaceSummary race = getRace(eventRacesModel, raceDisplayModel);
        List<LatLng> route = getRoute(race);
        if (route == null) {
            return null;
        }
        return createPoi(EventRacesModel.START, app.getString(R.string.start), route.get(0), 0);
    }

    /**
     * A FINISH point at the last point of the race's route; null when the race or its (public)
     * route is not known.
     */
    public static PointOfInterestSummary createFinishPoi(EventApp app, EventRacesModel eventRacesModel, RaceDisplayModel raceDisplayModel) {
        EventRacesModel.EventRaceSummary race = getRace(eventRacesModel, raceDisplayModel);
        List<LatLng> route = getRoute(race);
        if (route == null) {
            return null;
        }
        return createPoi(EventRacesModel.FINISH, app.getString(R.string.finish), route.get(route.size() - 1), race.DistanceInM);
    }

    public static boolean showPoiByDistance(float displayedDistance, PointOfInterestSummary poi) {
        if (poi.type == EventRacesModel.START || poi.type == EventRacesModel.FINISH) {
            return true;
        }
        return displayedDistance <= MAX_DISTANCE_FOR_ALL_POIS_IN_M;
    }

    private static EventRacesModel.EventRaceSummary getRace(EventRacesModel eventRacesModel, RaceDisplayModel raceDisplayModel) {
        if (eventRacesModel == null || eventRacesModel.Races == null || raceDisplayModel == null) {
            return null;
        }
        return eventRacesModel.getRaceById(raceDisplayModel.raceId);
    }

    private static List<LatLng> getRoute(EventRacesModel.EventRaceSummary race) {
        if (race == null) {
            return null;
        }
        String pathEncoded = race.tryGetPathEncoded();
        if (pathEncoded == null || pathEncoded.isEmpty()) {
            return null;
        }
        List<LatLng> route = PolylineUtil.decodePoly(pathEncoded);
        return route.isEmpty() ? null : route;
    }

    private static PointOfInterestSummary createPoi(int type, String name, LatLng position, float distanceFromStartInM) {
        PointOfInterestSummary poi = new PointOfInterestSummary();
        poi.type = type;
        poi.name = name;
        poi.latitude = position.latitude;
        poi.longitude = position.longitude;
        poi.distanceFromStartInM = distanceFromStartInM;
        return poi;
    }
}
