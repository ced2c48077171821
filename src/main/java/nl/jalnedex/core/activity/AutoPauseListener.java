package nl.jalnedex.core.activity;

import android.location.Location;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

import timber.log.Timber;

/**
 * Decides from successive location fixes when to pause the run automatically and when to resume
 * it.
 */
public class AutoPauseListener {
    private final int accuracyThreshold = 25; // accuraatheid waar onder we moeten duiken
    private int pauseSpeedThreshold = 5; // snelheid waar onder autopauze geactiveerd kan worden
    private int pauseTimeInSecondsThreshold = 3; // het aantal seconden dat we stil moeten staan
    private int pauseMeasurementsThreshold = 3; // het aantal meetpunten dat we minimaal wachten met pauze triggeren
    private long pauseStartTime = 0;
    private int pauseMeasurements = 0;

    /**
     * Thresholds are read once here, so a later change of the activity setting does not affect
     * this instance. The emulator values win over the activity 1 values.
     */
    public AutoPauseListener() {
        BaseApplication baseApp = BaseApplication.getBaseApp();
        BaseAppSettings settings = BaseAppSettings.get();
        int activity = settings.getActiviteit();

        // voor activiteit 1 halen we de snelheid iets omlaag en
        // verlengen we de wachttijd voor pauze
        if(activity == 1) {
            pauseSpeedThreshold = 3;
            pauseTimeInSecondsThreshold = 4;
            pauseMeasurementsThreshold = 4;
        }
        if (baseApp.isEmulator()){
            pauseSpeedThreshold = 15;
            pauseTimeInSecondsThreshold = 3;
            pauseMeasurementsThreshold = 3;
        }
    }

    public void handleLocationChanged(Location location, double speed) {
        BaseApplication baseApp = BaseApplication.getBaseApp();
        BaseAppSettings settings = BaseAppSettings.get();

        if (!settings.enableAutoPause() || baseApp.getRunData().isStopped) {
            return;
        }

        if (!baseApp.getRunData().isRunning() && !baseApp.getRunData().isAutoPause) {
            return;
        }

        // A fix counts only when it reports an accuracy below 25; on an emulator every fix counts.
        boolean correctAccuracy = (location.hasAccuracy() && location.getAccuracy() < accuracyThreshold) || baseApp.isEmulator();
        boolean isAutoPause = baseApp.getRunData().isAutoPause;
        boolean isSlow = speed <= pauseSpeedThreshold;
        // While auto-paused, an inaccurate fix that reports a speed above the threshold still
        // resumes the run, before the accuracy check returns.
        if (isAutoPause && !correctAccuracy && location.hasSpeed() && !isSlow) {
            baseApp.getRunData().start();
            ActivityNotificationHub.getInstance().notifyActivityStateChanged();
        }
        if (!correctAccuracy) {
            return;
        }

        // While already auto-paused, slow fixes do nothing; only a fast fix resumes.
        if (isSlow) {
            if(!isAutoPause && isSlow) {
                if(pauseMeasurements==0){
                    Timber.d("Resetting pause time.");
                    // The first slow fix of a series sets the time the wait is measured from.
                    pauseStartTime = location.getTime(); // bewaar de timestamp
                }

                // With threshold 3 the first three slow fixes only count; from the fourth on, the
                // elapsed time is checked.
                if(pauseMeasurements<pauseMeasurementsThreshold){
                    pauseMeasurements++;
                    Timber.d("Measurement " + pauseMeasurements + " of " + pauseMeasurementsThreshold + " at " + (int)speed);
                }else {
                    final long timePassed = location.getTime() - pauseStartTime; // hoeveel tijd zit er in millis tussen nu en de start van de pauzemeting

                    // location.getTime() is in milliseconds, e.g. fixes at 10000 and 13500 give
                    // 3500 > 3000, so a 3 s threshold pauses. Exactly 3000 does not.
                    if (timePassed > (pauseTimeInSecondsThreshold * 1000)) {               // wachttijd gelopen
                        baseApp.getRunData().pauze(true);
                        ActivityNotificationHub.getInstance().notifyActivityStateChanged();
                        pauseMeasurements=0; // stil dus begin opnieuw met tellen
                        Timber.d("Autopause triggered.");
                    }
                }
            }
        } else {
            if (isAutoPause) {
                baseApp.getRunData().start();
                ActivityNotificationHub.getInstance().notifyActivityStateChanged();
            }
            Timber.d("Speed above threshold of " + pauseSpeedThreshold + ".");
            // Any fast fix resets the count, so a slow series has to start over.
            pauseMeasurements = 0;
        }
    }

}
