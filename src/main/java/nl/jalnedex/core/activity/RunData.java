/*
 * Holds the state of one workout session: lifecycle flags, elapsed and paused time, distance,
 * speed, heart-rate and cadence averages, and the challenge enrolment with its exercises. start,
 * pauze, stop and reset move the session between running, paused and stopped, where paused means
 * neither running nor stopped. getRunningTime subtracts the accumulated pause seconds from the
 * wall-clock time since startTimeRun. addDataPoint accepts only points newer than the last one in
 * DataPointSafe, attaches sensor readings and feeds the interval calculator; at higher correction
 * levels it also recomputes distance from a simplified track. The application reference is static,
 * so getKcalFormatted needs a RunData to have been constructed first.
 */
package nl.jalnedex.core.activity;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.app.Installation;
import nl.jalnedex.core.bluetooth.BluetoothSmartSensorManager;
import nl.jalnedex.core.bluetooth.Sensor;
import nl.jalnedex.core.bluetooth.SensorManager;
import nl.jalnedex.core.gis.PolylineSimplifier;
import nl.jalnedex.core.gis.PolylineUtil;
import nl.jalnedex.core.gis.correction.DouglasPeuckerHybrid;
import nl.jalnedex.core.gis.correction.Heuristics;
import nl.jalnedex.core.sensors.stepcounters.StepCounterManager;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.api.models.TijdSamenvatting;

import timber.log.Timber;

public class RunData {

    /**
     * Multiply meters by this to get kilometers, e.g. 2500 m times this gives 2.5 km.
     */
    public static final float METERS_TO_KM = 1F / 1000F;
    /**
     * Yards per meter: 1000 m times this is about 1093.6 yd.
     */
    public static final float METERS_TO_YARDS = 1.09361F;
    /**
     * Miles per yard: 1760 yd times this is about 1.0 mile.
     */
    public static final float YARDS_TO_MILES = 0.000568182F;

    /**
     * When above zero, getRunningTime returns this value instead of the measured time;
     * setRunningTime writes it and reset clears it.
     */
    public int runningSecondsOverwrite = 0; // Voor toets
    public int oefeningCorrectieOffsetTime = 0; // i.v.m. correctie van starttijd oefening
    public boolean isTrainingVoltooid = false;

    public long previousLiveUpdateInSecondes = 0;
    public DataPoint previousLiveUpdatePoint = null;

    private final IntervalCalculator intervalCalculator;
    private final StepCounterManager stepCounter;
    /**
     * Moment the current pause began. pauze only sets it when the session is not already paused,
     * so repeated pauze calls keep the first moment. start and stop add its age to pauzeTime.
     */
    private Date startTimePauze;

    //Korte termijn geheugen
    public boolean isAutoPause = false;
    public int lastCompletedKm = 0;
    public int lastBackupTimeInMinutes = 0;
    public String backupId;
    public int previousMinDistance = 0;
    public int previousKmDistance = 0;
    public int previousKmTijdInSecondes = 0;
    public int previousOefeningNumber = -1;
    public int previousWaypointAfstand = 0;
    public float previousMetingAfstandTotWaypoint = 1000;
    public int previousHeartBpm = 0;
    public int previousCadence = 0;
    public int previousKcalAudioCoach = 0;

    // meting gemiddelde hartslag
    private long averageHeartRateSum = 0;
    private long averageHeartRateCount = 0;
    private Date startTimeRun;
    Date startTimeStop;
    private long averageCadenceSum = 0;
    private long averageCadenceCount = 0;

    /**
     * Shared by all instances; each constructor call overwrites it with its own application.
     */
    private static BaseApplication app;

    private float distance = 0;
    long startTime = 0;
    /**
     * Total paused time in whole seconds, subtracted from wall-clock time in getRunningTime.
     */
    private long pauzeTime = 0;
    double speed = 0;
    /**
     * Together with isStopped this gives three states: running (isRunning true), paused (both
     * false) and stopped (isStopped true). A new instance starts stopped.
     */
    private boolean isRunning = false;
    public boolean isStopped = true;
    public String userComments;
    public Integer emiScore;
    public Integer uitrustingId;

    public TijdSamenvatting.ActivityFeeling activityFeeling;

    // Inschrijving aan Challenge
    public boolean shouldRefreshInschrijving;
    private Inschrijving inschrijving = null;
    private final Random random = new Random();
    private LiveTrackManager _liveTrackManager;

    // Hardloopspel
    public Integer currentHardloopspelTegelId = null;
    /**
     * Tile states keyed by tile id. reset clears each state but keeps the entries, while
     * resetTegelState removes the entries themselves.
     */
    public final HashMap<Integer, HexagonState> hardloopspelTegelState = new HashMap<>();

    public RunData(BaseApplication app) {

        RunData.app = app;
        _liveTrackManager = new LiveTrackManager(app);

        intervalCalculator = new IntervalCalculator(app);
        stepCounter = new StepCounterManager(app);
    }

    /**
     * Resumes when the session is paused and a pause start is known, adding the pause length
     * truncated to whole seconds. For example, a pause from 10:00:00.000 to 10:00:45.900 is 45900
     * ms and adds 45 s. Otherwise it resets all data and starts the sensors, step counter and live
     * tracking for a new session.
     */
    public void start() {
        if (!isStopped && startTimePauze != null) {
            Date stopTime = new Date();
            long time = stopTime.getTime() - startTimePauze.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time);
            pauzeTime += seconds;

            app.getAudioCoach().hervatTraining();
        } else {
            // reset data
            reset();
            app.getAudioCoach().resetState();
            // The audio coach's training start is announced only when there is no enrolment or the
            // enrolment has no exercises.
            if (!hasInschrijving() || !inschrijving.hasOefeningen()) {
                app.getAudioCoach().startTraining();
            }
            app.startSensor();
            stepCounter.start();
            _liveTrackManager.startLiveTrack();
        }

        // Reset correction-vlaggen
        isAutoPause = false;

        // Update booleans
        isRunning = true;
        isStopped = false;
    }

    public void stop(){

        boolean justStopped = isStopped;

        // Als er nog gepauzeerd wordt, tel de lopende pauze mee
        if (this.isPaused()) {
            // Paused without a recorded start: using the current moment makes this pause add zero
            // seconds.
            if (startTimePauze == null)
                startTimePauze = new Date();
            Date stopTime = new Date();
            long time = stopTime.getTime() - startTimePauze.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time);
            pauzeTime += seconds;
        }

        // Save step data
        stepCounter.stop();

        // Update boolean
        isStopped = true;
        // isStopped is already true here, so pauze skips the auto-pause announcement and, since
        // the session no longer counts as paused, sets startTimePauze to now; getRunningTime then
        // freezes at the stop moment.
        pauze();
    }

    /**
     * Only clears the stopped flag. If the session was not running it becomes paused again with
     * the stop moment as pause start, so a later start counts the whole gap as pause.
     */
    public void unstop(){
        isStopped = false;
    }

    public void pauze() {
        pauze(false);
    }

    /**
     * Pauses live tracking only when the session was running, so pausing an already paused or
     * stopped session leaves live tracking as it is.
     */
    public void pauze(boolean isAutoPause) {
        Timber.d("pauze called");

        if (!isStopped && isAutoPause) {
            app.getAudioCoach().autopauzeTraining();
        }

        // Alleen als de trainer niet gestopt/beëindigd is..
        if (isRunning) {
            _liveTrackManager.pauseLiveTrack();
        }

        if (!isPaused()) {
            startTimePauze = new Date();
        }

        isRunning = false;

        this.isAutoPause = isAutoPause;
    }


    /**
     * Calls stop first so any open pause is added and the step counter is stopped before the
     * counters are cleared. startTimeRun becomes now, so running time counts from the reset. start
     * calls this for a new session and then sets isRunning, after which getRunningTime ignores the
     * pause moment left by stop.
     */
    public void reset() {
        stop();

        // Reset vars
        backupId = Installation.getRandomId();
        runningSecondsOverwrite = 0;
        oefeningCorrectieOffsetTime = 0;

        pauzeTime = 0;
        emiScore = null;
        uitrustingId = null;
        distance = 0;
        speed = 0;
        startTimeRun = new Date();
        userComments = null;
        previousMinDistance = 0;
        lastCompletedKm = 0;
        lastBackupTimeInMinutes = 0;
        previousMinDistance = 0;
        previousKmDistance = 0;
        previousKmTijdInSecondes = 0;
        previousOefeningNumber = -1;
        previousKcalAudioCoach = 0;
        isAutoPause = false;
        previousWaypointAfstand = 0;
        previousMetingAfstandTotWaypoint = 1000;
        previousLiveUpdateInSecondes = 0;
        previousLiveUpdatePoint = null;
        previousHeartBpm = 0;
        previousCadence = 0;
        averageCadenceSum = 0;
        averageCadenceCount = 0;
        intervalCalculator.clear();
        isTrainingVoltooid = false;

        averageHeartRateCount = 0;
        averageHeartRateSum = 0;

        Timber.d("reset called");

        DataPointSafe.reset();

        currentHardloopspelTegelId = null;
        for (HexagonState state : hardloopspelTegelState.values()) {
            state.clear();
        }

        // The location manager can be null, so its reset is guarded.
        if (app.getLocationManager() != null) {
            app.getLocationManager().reset();
        }
        app.stopSensor();
        _liveTrackManager.stopLiveTrack();
    }

    public void resetTegelState() {
        hardloopspelTegelState.clear();
    }

    public void resetInschrijving() {
        inschrijving = null;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStopped(){
        return isStopped;
    }

    public boolean isPaused(){
        return (!isRunning && !isStopped);
    }

    public LiveTrackManager getLiveTrackManager() {
        return _liveTrackManager;
    }

    /**
     * Returns null when there are no readings or the sum is zero, otherwise the rounded mean; e.g.
     * a sum of 450 over 4 readings gives 112.5, which rounds to 113.
     */
    private Integer getAverageHeartRate() {
        if (averageHeartRateCount == 0 || averageHeartRateSum == 0) {
            return null;
        }
        return Math.round((float)averageHeartRateSum / (float)averageHeartRateCount);
    }

    /**
     * Points with a time not later than the newest stored point are dropped entirely, so nothing
     * is counted for them.
     */
    public void addDataPoint(DataPoint dp) {

        // Alleen punten accepteren met stijgende tijd
        if (DataPointSafe.getLatestDataPoint() == null || dp.tijdInSecondes > DataPointSafe.getLatestDataPoint().tijdInSecondes) {

            // Heart-rate source order: the sensor manager's initialized data set, then the
            // handheld device, then on an emulator a random 100 to 199 bpm. Cadence is read only
            // when the manager is the Bluetooth Smart one.
            if (app.getSensorManager() != null && app.getSensorManager().isEnabled()) {

                SensorManager smart = app.getSensorManager();
                Sensor.SensorDataSet data = smart.getSensorDataSet();
                if (data != null && data.isInitialized() && data.hasHeartRate()) {
                    addHeartRate(dp, data.getHeartRate().getValue());
                } else if (app.getHandHeldWrapper().getHasHeartRate()){
                    addHeartRate(dp, (int) app.getHandHeldWrapper().getHeartRate());
                } else if (app.isEmulator()) {
                    addHeartRate(dp, 100 + random.nextInt(100));
                }

                if (smart instanceof BluetoothSmartSensorManager) {
                    dp.cadence = ((BluetoothSmartSensorManager) smart).getCadence();
                    previousCadence = dp.cadence;
                    averageCadenceSum += previousCadence;
                    averageCadenceCount += 1;
                }
            }
            else if (app.getHandHeldWrapper().getHasHeartRate() && app.getHandHeldWrapper().getHeartRate() > 0) {
                // Without an enabled phone sensor the watch's heart rate is used (read back by
                // WorkoutViewModel.updateHartslag); before the watch's first reading there is none.
                addHeartRate(dp, (int) app.getHandHeldWrapper().getHeartRate());
            }
            else if (app.isEmulator()) {
                // Emulator value without a sensor manager: 105 to 144 bpm.
                addHeartRate(dp, 105 + random.nextInt(40));
            }

            // The point is stored before the size check below, so the list size counts this point.
            DataPointSafe.addDataPoint(dp);
            intervalCalculator.updateIntervals(dp);

            // Extra correctie voor preference-correctieniveaus 2+
            if(BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 2 
                    && DataPointSafe.getListSize() % 10 == 0) {
                // Pas douglaspeucker preprocessing toe op verzameling punten en bereken vervolgens zo de afstand
            	LinkedList<DataPoint> oldSegment = DataPointSafe.getCopyOfDataPoints();
            	// Only points not marked fake are used for the distance recalculation.
            	LinkedList<DataPoint> newSegment = new LinkedList<>(); 
            	for(DataPoint nextPoint: oldSegment)
            		if(!nextPoint.isFake)
            			newSegment.add(nextPoint);
            	// Every tenth stored point (the 10th, 20th, 30th and so on), distance is
            	// recomputed over the whole stored track rather than increased. Level 4 and above
            	// uses the hybrid reduction plus heuristics; levels 2 and 3 use plain
            	// simplification. In both cases the points are sorted before their distances are
            	// summed.
            	try {
                    if(BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 4)
                        distance = PolylineUtil.distance(
                        		Heuristics.applyHeuristics(PolylineUtil.sort(DouglasPeuckerHybrid.DouglasPeuckerReduction(newSegment))));
                    else
                    	distance = PolylineUtil.distance(PolylineUtil.sort(PolylineSimplifier.DouglasPeuckerReduction(newSegment)));
            	}
            	catch(Exception ex) {
            		// Fout bij de berekening: afstand ongewijzigd laten
            		Timber.e(ex);
            	}

            }

            // Versnellingen analyseren indien correctieniveau 4 of hoger is
            if(BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 4)
                correctData();
        }

    }
    
    /**
     * Koppel een hartslag-meting aan een DataPoint en update de waarden voor hartslagen
     */
    public void addHeartRate(DataPoint dp, int heartRateBpm) {
		// Sets both the latest value and the average inputs; a reading of 0 raises the count but
		// not the sum.
		dp.hartslag = heartRateBpm;
		previousHeartBpm = dp.hartslag;
		averageHeartRateSum += previousHeartBpm;
		averageHeartRateCount += 1;
    }

    /**
     * Takes at most the six newest points (size minus 6 to the end; with 20 points, indices 14 to
     * 19) and needs at least four. For each step it computes distance per second and the change of
     * that per second. It logs a step whose previous change exceeded 10 or whose current change is
     * below -10, provided the two changes sum to less than 5. The computed list is not returned or
     * stored, so its only output is the log line.
     */
    private void correctData() {

        // Neem laatste recente lijst-waarden
        LinkedList<DataPoint> datapoints = DataPointSafe.getCopyOfDataPoints();
        int laatsteTaken = 5;
        int beginIndex = datapoints.size() - 1 - laatsteTaken;
        LinkedList<DataPoint> punten = new LinkedList<>();
        LinkedList<Double> versnellingPerS = new LinkedList<>();
        if (beginIndex < 0) {
            beginIndex = 0;
        }
        for (int ii = beginIndex; ii < datapoints.size(); ii++) {
            punten.add(datapoints.get(ii));
        }

        if (punten.size() <= 3) {
            return;
        }

        // Loop langs alle punten
        int ii = 0;
        double snelheidInKmUur = 0;
        double vorigeVersnelling = 0;
        double vorigeSnelheidInKmUur = 0; // Neem aan dat loper stilhield aan begin van de loop
        int vorigTijdstap = 0;
        int vorigeAfstand = 0;
        DataPoint vorigeDp = null;
        for (DataPoint dp : punten) {

            // Alleen versnellingen bijhouden wanneer het niet het eerste punt is
            if (ii > 0) {
                double afstandInMeters = dp.afstandInMeters - vorigeAfstand;
                double tSec = dp.tijdInSecondes - vorigTijdstap;
                snelheidInKmUur = afstandInMeters / tSec;
                double versnelling = (snelheidInKmUur - vorigeSnelheidInKmUur) / tSec;

                versnellingPerS.add(versnelling);

                // Detecteer versnelling vanuit stilstand en vertraging naar stilstand (of het omgekeerde)
                if (ii > 1 && vorigeVersnelling + versnelling < 5 && (vorigeVersnelling > 10 || versnelling < -10)) {
                    // vorigeDp is set here because this branch runs only from the third point on.
                    Timber.i(vorigeVersnelling + " -> " + versnelling + " (Accuracy: " + vorigeDp.accuracy + ")");
                }
                vorigeVersnelling = versnelling;
            }

            vorigTijdstap = (int)dp.tijdInSecondes;
            vorigeAfstand = dp.afstandInMeters;
            ii++;
            vorigeSnelheidInKmUur = snelheidInKmUur;
            vorigeDp = dp;
        }

        // Verwijder eerste waarde
        versnellingPerS.removeFirst();
    }

    public IntervalCalculator getIntervalCalculator() {
        return intervalCalculator;
    }

    public void setStatusMessage(String message) { }

    public boolean hasInschrijving() {
        return inschrijving != null;
    }

    public Inschrijving getInschrijving() {
        return inschrijving;
    }

    /**
     * A null value is ignored; resetInschrijving clears the enrolment. Exercise start times are
     * cumulative durations: 300, 60 and 300 s give starts of 0, 300 and 360 s.
     */
    public void setInschrijving(final Inschrijving value) {

        if (value == null) {
            return;
        }

        inschrijving = value;

        if (inschrijving.hasOefeningen()) {
            // Bereken starttijden
            int startTijdInSec = 0;
            for(InschrijvingOefening oefening : inschrijving.Oefeningen) {
                oefening.StartTijdInSecondes = startTijdInSec;
                startTijdInSec += oefening.DuurInSecondes;
            }
        }

        shouldRefreshInschrijving = true;
    }

    /**
     * Falls back to the current moment before the first reset.
     */
    public Date getStarttime() {
        return startTimeRun == null ? new Date() : startTimeRun;
    }

    /**
     * Example: start at 10:00:00, now 10:30:00 and 300 s of pauses gives 1800 - 300 = 1500 s.
     */
    public long getRunningTime() {

        // Niet getRunningTime aanroepen zonder dat de start-tijd al ingevuld is
        if (startTimeRun == null) {
            return 0;
        }

        // Gebruik overschreven waarde wanneer aanwezig (voor toets)
        if (runningSecondsOverwrite > 0) {
            return runningSecondsOverwrite;
        }

        Date eindTijd = new Date();
        // While not running, the end is the pause start, so the value stays frozen during a pause
        // or after stop.
        if (!isRunning && startTimePauze != null) {
            eindTijd = startTimePauze;
        }

        long time = eindTijd.getTime() - startTimeRun.getTime();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time);

        return seconds - pauzeTime;
    }


    /**
     * Truncates the fractional meters.
     */
    public int getDistance() {
        return (int)distance;
    }

    /**
     * Uses the running time without pauses, e.g. 5000 m in 1500 s gives 3.333 m/s times 3.6 = 12
     * km/h.
     */
    public float getAverageSpeed() {
        return calculateSpeed(distance, getRunningTime());
    }


    public int getHeartBpm() {
        return previousHeartBpm;
    }

    /**
     * True once any nonzero reading has been added since the last reset.
     */
    public boolean hasHeartRateData() {
        return averageHeartRateSum != 0;
    }

    /**
     * Input is always km/h. For 12 km/h: 3.333 m/s means 1000 m takes 300 s, giving 300 s per km;
     * with non-metric units it is multiplied by 1.60934, giving about 482.8 s per mile.
     */
    public static float calculatePaceFromSpeed(float speedInKmPerH)  {
        if (speedInKmPerH == 0) {
            return 0;
        }
        float pace = calculatePace(1000, 1000 / (speedInKmPerH / 3.6f));
        if (UnitSettings.speedUnitIsMetric()) {
            return pace;
        }
        // Tempo per mijl
        return pace * 1.60934F;
    }

    public void increaseDistance(float value) {
        distance += value;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double value) {
        speed = value;
    }


    /**
     * Returns 0 until both time and distance are nonzero. It passes the current speed rather than
     * the average, the running time, an average heart rate that may be null, and the profile
     * values from the settings.
     */
    public int getKcal() {
        long seconds = getRunningTime();
        int meters = getDistance();
        if (seconds == 0 || meters == 0) {
            return 0;
        }

        BaseAppSettings settings = BaseAppSettings.get();
        int kcal = KcalCalculator.CalculateKcal(settings.getActiviteit(),
                getSpeed(), (int)getRunningTime(), getAverageHeartRate(), settings.getIsMan(), settings.getLeeftijd(),
                settings.getGewichtInKg(), settings.getLichaamsvetPercentage(), settings.getLengteInCm());

        return kcal;
    }

    /**
     * Static, but it relies on the application stored by the constructor.
     */
    public static String getKcalFormatted(int kcal) {
        return kcal + " " + app.getString(R.string.kcal_abbr);
    }

    /**
     * Zero or a negative value turns the override off, because getRunningTime checks for a value
     * above zero.
     */
    public void setRunningTime(int value){
        runningSecondsOverwrite = value;
    }

    public void setDistance(float value){
        distance = value;
    }

    public String getBackupId(){
        return backupId;
    }

    /**
     * Append eventuele 'debug-data' naar de reactie van een training.
     * @param comment commentaarregel
     */
    public void appendDebugLogToComments(String comment) {
        // Appends only for two account names, compared without regard to case. Entries are joined
        // without a separator, so "t=120: a" followed by "t=130: b" becomes "t=120: at=130: b".
        if ("debuguser".equalsIgnoreCase(app.getUserName()) || "debugtester".equalsIgnoreCase(app.getUserName())) {
            String suffix = "t=" + getRunningTime() + ": " + comment;
            if (userComments == null) {
                userComments = suffix;
            } else {
                userComments += suffix;
            }
        }
    }

    /**
     * Bereken tempo aan de hand van de afgelegde afstand en gemeten tijd
     */
    public static float calculatePace(float distanceInMeters, float timeInSeconds) {
        // 2500 m in 750 s is 2.5 km, giving 300 s per km; a zero distance or time returns 0.
        if (distanceInMeters == 0 || timeInSeconds == 0) {
            return 0;
        }
        float distanceInKm = distanceInMeters / 1000;
        return timeInSeconds / distanceInKm;
    }

    /**
     * Snelheid gemiddeld gelopen van Start tot nu, in kilometers per uur.
     */
    public float  speed(float distanceInMeters, float timeInSeconds) {
         // Unlike calculateSpeed it has no zero check; a zero time in float division gives
         // Infinity or NaN instead of throwing.
         return distanceInMeters / timeInSeconds * 3.6F;
    }

    /**
     * Bereken snelheid op het gekozen punt, aan de hand van de afgelegde afstand en gemeten tijd
     * @param afstandInMeters - Afstand die gemeten wordt op het punt van Start
     * @param timeInSeconds  - Totale tijd tot nu
     * @return Snelheid in kilometers per uur
     */
    public static float calculateSpeed(float afstandInMeters, float timeInSeconds)
    {
        if (afstandInMeters == 0 || timeInSeconds == 0) {
            return 0;
        }

        // 1000 m in 300 s gives 3.333 m/s times 3.6 = 12 km/h.
        return (afstandInMeters / timeInSeconds) * 3.6f;
    }

    /**
     * Bereken tijd aan de hand van de afgelegde afstand in meters en de snelheid in kilometers per uur.
     */
    public static float calculateTimeFromDistanceAndSpeed(float meters, float kilometers) {
        // The second argument is a speed in km/h: 5000 m at 10 km/h is 0.5 h, or 1800 s.
        if (meters == 0 || kilometers == 0) {
            return 0;
        }
        float kilometersOntstaan = meters / 1000;
        // km / km/u => uren * 3600 => secs

        return (kilometersOntstaan / kilometers) * 3600;
    }

    /**
     * kilometer per uur => seconden per kilometer
     */
    public static double kmhToSecondsPerKm(double kilometers) {
        // 12 km/h gives 3600 / 12 = 300 s per km; a speed of 0 returns 0 rather than dividing.
        return kilometers != 0 ? 3600 / kilometers : 0;
    }

    /**
     * seconden per kilometer om te rekenen naar seconden per 100 meter
     */
    public static double secondsPerKmToSecondsPer100M(double value) {
        // A kilometer holds ten 100 m stretches: 300 s per km gives 30 s per 100 m.
        return value / 10;
    }

    /**
     * A kilometer holds about 10.9361 stretches of 100 yd: 300 s per km gives about 27.4 s per 100
     * yd.
     */
    public static double secondsPerKmToSecondsPer100Yd(double value) {
        return value / 10.9361;
    }
}
