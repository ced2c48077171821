/*
 * Per-race map drawing state: all and filtered points of interest, route line and outline
 * polylines, distance markers, a color and a drawn flag; all instances share one static palette.
 */
package com.dornevik.eventapp.api.models;

import android.graphics.Color;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RaceDisplayModel {
    public int raceId;
    public ArrayList<PointOfInterestSummary> allPoisForTrack;
    public ArrayList<PointOfInterestSummary> filteredPois;
    public Polyline routeLine;
    public Polyline routeOutline;
    public ArrayList<PointOfInterestSummary> timelines;
    public List<Marker> mDistanceMarkers;
    public int raceColor;
    public boolean hasBeenDrawn;
    /**
     * Shared mutable palette of six colors, filled once in this order by the static block below.
     */
    public static List<Integer> colors = new LinkedList<>();

    static {
        colors.add(Color.rgb(180, 140, 79));  // Sand
        colors.add(Color.rgb(105, 233, 163)); // Lime
        colors.add(Color.rgb(127, 220, 220)); // tealish
        colors.add(Color.rgb(167, 187, 195)); // bluish
        colors.add(Color.rgb(242, 111, 129)); // Red
        colors.add(Color.rgb(244, 199, 238)); // pink
    }
    /**
     * POI and marker lists start empty; the polylines stay null and hasBeenDrawn false until set,
     * and timelines keeps the passed list reference.
     */
    public RaceDisplayModel(int raceId, ArrayList<PointOfInterestSummary> timelines){
        allPoisForTrack = new ArrayList<>();
        filteredPois = new ArrayList<>();
        mDistanceMarkers = new ArrayList<>();
        this.raceId = raceId;
        this.timelines = timelines;
    }
}
