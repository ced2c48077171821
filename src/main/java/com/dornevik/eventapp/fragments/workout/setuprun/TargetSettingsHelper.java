package com.dornevik.eventapp.fragments.workout.setuprun;

import android.content.Context;
import android.content.SharedPreferences;

import nl.jalnedex.core.activity.Inschrijving;

public class TargetSettingsHelper {

    private static final String TARGET_SETTINGS = "target_settings";

    /**
     * Keys are the type number as a string, e.g. type 2 is stored under "2". Returns 0 when
     * nothing has been stored for that type.
     */
    public static float getTargetSetting(Context context, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TARGET_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("" + type, 0f);
    }

    private static void saveTargetSetting(Context context, int type, float value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TARGET_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("" + type, value);
        editor.apply();
    }

    /**
     * Stores only the value that matches the registration's goal. A zero value is skipped so an
     * earlier stored target is kept. Goal 0 always stores both distance and time, zeros included.
     * Goal 5 and unknown goals store nothing.
     */
    public static void saveTargetSetting(Context context, Inschrijving registration) {
        switch (registration.getDoel()) {
            case 1:
                if (registration.AfstandInMeters != 0) {
                    saveTargetSetting(context, 1, registration.AfstandInMeters);
                }
                break;
            case 2:
                if (registration.StreeftijdInSecondes != 0) {
                    saveTargetSetting(context, 2, registration.StreeftijdInSecondes);
                }
                break;
            case 3:
                if (registration.DoelSnelheid != 0) {
                    saveTargetSetting(context, 3, registration.DoelSnelheid);
                }
                break;
            case 4:
                if (registration.DoelKcal != 0) {
                    saveTargetSetting(context, 4, registration.DoelKcal);
                }
                break;
            case 6:
                if (registration.DoelHartslagZone != 0) {
                    saveTargetSetting(context, 6, registration.DoelHartslagZone);
                }
                break;
            case 0:
                saveTargetSetting(context, 1, registration.AfstandInMeters);
                saveTargetSetting(context, 2, registration.StreeftijdInSecondes);
                break;
            default:
                break;
        }
    }
}
