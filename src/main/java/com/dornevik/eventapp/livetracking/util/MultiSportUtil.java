/*
 * Finds legs by id in lists of LiveLegSummary or ResultLeg, and converts result legs into live
 * legs.
 */
package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.api.models.results.ResultLeg;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MultiSportUtil {

    /**
     * Linear scan that returns the first leg whose id matches. Returns null for a null or empty
     * list, or when no leg matches.
     */
    @Nullable
    public static LiveLegSummary getLegById(List<LiveLegSummary> legs, int id) {
        if(legs !=null && !legs.isEmpty()) {
            for(LiveLegSummary leg : legs) {
                if(leg.id == id) {
                    return leg;
                }
            }
        }
        return null;
    }
    /**
     * Same first-match rule as getLegById, applied to result legs.
     */
    public static ResultLeg getResultLegById(List<ResultLeg> legs, int id) {
        if(legs != null && !legs.isEmpty()) {
            for(ResultLeg item : legs) {
                if(item.getId() == id ) {
                    return item;
                }
            }
        }
        return null;
    }
    /**
     * Keeps the input order; a null list throws NullPointerException rather than returning an
     * empty list.
     */
    public static List<LiveLegSummary> resultToLiveLegs(List<ResultLeg> legs) {
        List<LiveLegSummary> liveLegs = new ArrayList<>();
        for(ResultLeg item : legs) {
            liveLegs.add(item.toLiveLeg());
        }
        return liveLegs;
    }
}
