/*
 * Persists workout target values in a private preferences file, one float per target type, keyed
 * by the type number as a decimal string. The public save method reads a registration's target
 * kind and forwards the matching field to the private writer. getTargetSetting reads the value
 * back, so what was last saved for a type is what later reads for that type return.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.content.Context;
import android.content.SharedPreferences;

import nl.jalnedex.core.activity.Inschrijving;

public class TargetSettingsHelper {

    private static final String TARGET_SETTINGS = "target_settings";

    /**
     * Returns 0 when nothing has been stored for this type yet, so callers cannot tell an unset
     * target from a zero one.
     */
    public static float getTargetSetting(Context context, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TARGET_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("" + type, 0f);
    }

    private static void saveTargetSetting(Context context, int type, float value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TARGET_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("" + type, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getTargetSetting already sees the new value.
        editor.apply();
    }

    /**
     * For single targets, a zero field is skipped, which keeps any value stored earlier. The
     * combined distance-and-time target writes both fields unconditionally, zeros included.
     * Unknown target kinds store nothing.
     */
    public static void saveTargetSetting(Context context, Inschrijving registration) {
        switch (registration.getDoel()) {
            case Inschrijving.DOEL_AFSTAND:
                if (registration.AfstandInMeters != 0) {
                    saveTargetSetting(context, Inschrijving.DOEL_AFSTAND, registration.AfstandInMeters);
                }
                break;
            case Inschrijving.DOEL_TIJD:
                if (registration.StreeftijdInSecondes != 0) {
                    saveTargetSetting(context, Inschrijving.DOEL_TIJD, registration.StreeftijdInSecondes);
                }
                break;
            case Inschrijving.DOEL_SNELHEID:
                if (registration.DoelSnelheid != 0) {
                    saveTargetSetting(context, Inschrijving.DOEL_SNELHEID, registration.DoelSnelheid);
                }
                break;
            case Inschrijving.DOEL_CALORIEEN:
                if (registration.DoelKcal != 0) {
                    saveTargetSetting(context, Inschrijving.DOEL_CALORIEEN, registration.DoelKcal);
                }
                break;
            case Inschrijving.DOEL_HARTSLAG:
                if (registration.DoelHartslagZone != 0) {
                    saveTargetSetting(context, Inschrijving.DOEL_HARTSLAG, registration.DoelHartslagZone);
                }
                break;
            case Inschrijving.DOEL_AFSTAND_TIJD:
                saveTargetSetting(context, Inschrijving.DOEL_AFSTAND, registration.AfstandInMeters);
                saveTargetSetting(context, Inschrijving.DOEL_TIJD, registration.StreeftijdInSecondes);
                break;
            default:
                break;
        }
    }
}
