/*
 * Holds a registration for an activity: a goal type taken from the DOEL constants, plus target
 * values, exercises, waypoints and a route. Its projections compare the pace of a RunData so far
 * against the target time and distance.
 */
package nl.jalnedex.core.activity;

import java.util.ArrayList;
import java.util.Date;

import nl.sybelix.common.api.models.fundrunner.FundrunnerSummary;
import nl.sybelix.common.util.MathUtils;

public class Inschrijving {
    public static final int DOEL_AFSTAND_TIJD = 0;
    public static final int DOEL_AFSTAND = 1;
    public static final int DOEL_TIJD = 2;
    public static final int DOEL_SNELHEID = 3;
    public static final int DOEL_CALORIEEN = 4;
    public static final int DOEL_GHOST_RUNNING = 5;
    public static final int DOEL_HARTSLAG = 6;
    public static final int DOEL_HARDLOOPSPEL = 7;
    public static final int DOEL_ZELF = 8;
    public static final int DOEL_VRIEND = 9;
    public static final int DOEL_FUNDRUNNER = 10;
    public static final int DOEL_ROUTE = 998;
    public static final int EIGEN_INTERVALTRAINING = 999;
    public static final int DOEL_NONE = -1;

    public int AfstandInMeters;
    public String Datum;
    public Date Date;
    public boolean DoelHardloopspelFixedTegelId;
    public String DoelHardloopspelTegel;
    public int DoelHardloopspelTegelId;
    public int DoelHartslagZone;
    public int DoelKcal;
    public float DoelSnelheid;
    public boolean HasHiddenOefeningen;
    public boolean HasHiddenStreven;
    public String Omschrijving;
    public Integer ParcoursId;
    public String RoutePathEncoded;
    public int StreeftijdInSecondes;
    public Integer TijdId;
    public String Titel;
    public Integer TrainingId;
    public ArrayList<InschrijvingOefening> Oefeningen = new ArrayList<>();
    public ArrayList<InschrijvingWaypoint> Waypoints = new ArrayList<>();
    public FundrunnerSummary FundrunnerSummary = new FundrunnerSummary();

    /**
     * Starts as DOEL_NONE; hasDoel also counts a target time combined with a distance as a goal.
     */
    private int _doel = DOEL_NONE;

    public boolean hasRoute() {
        // Encoded paths of five characters or fewer count as no route.
        return RoutePathEncoded != null && RoutePathEncoded.length() > 5;
    }

    public boolean hasOefeningen() {
        return Oefeningen.size() > 0;
    }

    public boolean hasWaypoints() {
        return Waypoints.size() > 0;
    }

    public boolean hasStreven() {
        return StreeftijdInSecondes > 0 && AfstandInMeters > 0;
    }

    public float getAverageSpeed() {
        return RunData.calculateSpeed(AfstandInMeters, StreeftijdInSecondes);
    }

    public void clearOefeningen() {
        Oefeningen.clear();
    }

    /**
     * Resets only the goal type and the numeric targets; the game tile, route, exercises and
     * waypoints stay.
     */
    public void clearDoel() {
        _doel = DOEL_NONE;
        DoelKcal = 0;
        DoelSnelheid = 0;
        AfstandInMeters = 0;
        StreeftijdInSecondes = 0;
    }

    public boolean hasDoel() {
        return _doel != DOEL_NONE || hasStreven();
    }

    public int getDoel() {
        return _doel;
    }

    public void setDoel(int type) {
        _doel = type;
    }

    /**
     * Positive when the projected finish beats the target: a target of 1800 s with a projection of
     * 1500 s gives 300.
     */
    public int getStreefVerschil(RunData run) {
        return StreeftijdInSecondes - getStreefEindTijd(run);
    }

    /**
     * Projects the finish from the pace so far; until both time and distance exceed 10 it returns
     * the target, which makes the difference 0. With a speed in km/h, remaining metres divided by
     * it times 3.6 gives seconds: 3000 m left at 12 km/h adds 900.
     */
    public int getStreefEindTijd(RunData run) {
        long currentTime = run.getRunningTime();
        int currentDistance = run.getDistance();
        if (currentTime > 10 && currentDistance > 10) {
            float snelheid = RunData.calculateSpeed(currentDistance, currentTime);
            return (int)currentTime + MathUtils.round((AfstandInMeters - currentDistance) / snelheid * 3.6f);
        }
        return StreeftijdInSecondes;
    }

}
