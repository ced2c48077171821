/*
 * Plays an audio cue when the runner passes a waypoint of the run's Inschrijving, checking each
 * location update against each waypoint's distance from start and its coordinates. A waypoint
 * counts as passed once the straight-line distance to it starts to grow again.
 * RunData.previousWaypointAfstand then moves up to that waypoint, so it is skipped for the rest of
 * the run. The two fields track the waypoint currently in range across calls, so one instance must
 * receive every update of a run.
 */
package nl.jalnedex.core.activity;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.gis.PolylineUtil;

import timber.log.Timber;

public class WaypointManager
{
    public static final boolean IsEnabled = true;

    /**
     * Coordinates may be up to four times the waypoint radius away, while the distance along the
     * route must be within one radius.
     */
    public static final int CoordinaatRadiusMultiplier = 4;

    protected final BaseApplication app;

    /**
     * Last straight-line distance to the waypoint in range. It is compared with the next reading
     * to tell whether the runner is still getting closer.
     */
    private float previousAfstandTotWaypoint = 1000f;
    private int currentWaypointAfstandVanafStartInMeters = 0;

    public WaypointManager(BaseApplication app)
    {
        this.app = app;
    }

    public void handleLocationUpdate(DataPoint datapoint)
    {
        RunData runData = app.getRunData();

        if (!runData.hasInschrijving())
            return;

        Inschrijving ins = runData.getInschrijving();

        if (!ins.hasWaypoints())
            return;

        for (InschrijvingWaypoint ws : ins.Waypoints)
        {
            if(ws.AfstandVanafStartInMeters <= runData.previousWaypointAfstand)
                continue; // First see if the waypoint is not yet passed

            float afstandDiff = Math.abs(datapoint.afstandInMeters - ws.AfstandVanafStartInMeters);
            boolean inAfstandRange = (datapoint.afstandInMeters >= ws.AfstandVanafStartInMeters - ws.RadiusInMeters
            && datapoint.afstandInMeters<= ws.AfstandVanafStartInMeters + ws.RadiusInMeters);
            float afstandTotWaypoint = PolylineUtil.distance(datapoint.latitude, datapoint.longitude, ws.Latitude, ws.Longitude);
            boolean inCoordinatenRange = afstandTotWaypoint <= (ws.RadiusInMeters*CoordinaatRadiusMultiplier);

            // On an emulator only the route distance is checked.
            if(!inAfstandRange || (!app.isEmulator() && !inCoordinatenRange))
            {
                continue;
            }

            // A newly reached waypoint resets the previous distance to a large value, so its first
            // reading always counts as getting closer.
            if(ws.AfstandVanafStartInMeters != currentWaypointAfstandVanafStartInMeters)
            {
                Timber.i("In range van nieuw waypoint: " + ws.AfstandVanafStartInMeters);
                currentWaypointAfstandVanafStartInMeters = ws.AfstandVanafStartInMeters;
                previousAfstandTotWaypoint = 100000f;
            }

            boolean headingInRange = afstandTotWaypoint <= previousAfstandTotWaypoint;
            Timber.i("Afstand: " + afstandDiff + ", vorige meting: " + previousAfstandTotWaypoint + (headingInRange ? " (beter)" : " (slechter)"));
            // A reading farther away than the last one means the closest point was passed, so the
            // cue plays once. For example, readings of 30, 12 and then 15 m fire at the 15 m
            // reading.
            if(!headingInRange)
            {
                this.app.getAudioCoach().waypoint(ws.AudioFragmentKey);
                runData.previousWaypointAfstand = ws.AfstandVanafStartInMeters;
            }

            previousAfstandTotWaypoint = afstandTotWaypoint;

            // Only the first unpassed waypoint in range is handled per update.
            break;
        }
    }
}
