/*
 * Describes one exercise of a registration by its duration, type and intensity codes, and turns it
 * into an API summary or display text. The display text combines localized strings for intensity
 * and activity. For some types the activity string depends on the sport set in the app settings,
 * which is read on every call.
 */
package nl.jalnedex.core.activity;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.models.OefeningSamenvatting;

public class InschrijvingOefening {
    public int DuurInSecondes;
    public int Intensiteit;
    /**
     * Neither constructor sets this field, and toApiModel does not send it.
     */
    public int StartTijdInSecondes;
    public String Titel;
    public int Type;

    public InschrijvingOefening(String titel, int duurInSeconds, int type, int intensiteit) {
        Titel = titel;
        DuurInSecondes = duurInSeconds;
        Type = type;
        Intensiteit = intensiteit;
    }

    /**
     * Copies title, duration, type and intensity, so StartTijdInSecondes stays 0 in the copy.
     */
    public InschrijvingOefening(InschrijvingOefening oefening) {
        Titel = oefening.Titel;
        DuurInSecondes = oefening.DuurInSecondes;
        Type = oefening.Type;
        Intensiteit = oefening.Intensiteit;
    }

    public OefeningSamenvatting toApiModel() {
        OefeningSamenvatting samenvatting = new OefeningSamenvatting();
        samenvatting.DuurInSecondes = DuurInSecondes;
        samenvatting.Intensiteit = Intensiteit;
        samenvatting.Titel = Titel;
        samenvatting.Type = Type;
        return samenvatting;
    }

    /**
     * Formats the duration through RunDataFormatter.
     */
    public String duurForDisplay(BaseApplication app) {
        return RunDataFormatter.secondesToDisplay(DuurInSecondes, false);
    }

    public String oefeningForDisplay(BaseApplication app){
        return oefeningForDisplay(Intensiteit, Type, app);
    }

    /**
     * Type 1 or intensity 3 shows only the activity text; otherwise the template is filled with
     * the intensity text and the activity text lowercased in the default locale. For example,
     * intensity 4 with type 2 fills both slots, while intensity 3 with type 2 returns the type 2
     * text alone. Unknown codes map to an empty string, so an unknown intensity leaves that slot
     * empty.
     */
    public static String oefeningForDisplay(int intensiteit, int type, BaseApplication app) {
        String intensiteitTekst = getIntensiteitForDisplay(intensiteit, app);
        String bezigheidTekst = getBezigheidForDisplay(type, app);
        if(type == 1 || intensiteit == 3) return bezigheidTekst;
        return StringFormatter.fromResource(app.getApplicationContext(), R.string.core_activity_exercise_title_template)
            .with("intensity", intensiteitTekst)
            .with("activity", bezigheidTekst.toLowerCase())
            .toString();
    }

    /**
     * Codes 1 to 5 map to their own strings; any other code gives an empty string.
     */
    private static String getIntensiteitForDisplay(int intensiteit, BaseApplication app) {
        switch(intensiteit) {
            case 1: return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_1);
            case 2: return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_2);
            case 3: return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_3);
            case 4: return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_4);
            case 5: return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_5);
            default: return "";
        }
    }

    /**
     * Types 2, 3 and 4 return a sport-specific string when the setting matches a sport that has a
     * variant, checked in the order shown, and otherwise the generic string; types 1, 5 and 99
     * never vary. For example, type 3 while cycling gives the cycling variant, but type 2 while
     * cycling gives the generic one.
     */
    private static String getBezigheidForDisplay(int type, BaseApplication app) {
        switch(type) {
            case 1: return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_1);
            case 2: {
                if(BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_SCHAATSEN) {
                    return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_2_iceskating);
                }
                return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_2);
            }
            case 3: {
                if(BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_SCHAATSEN) {
                    return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_3_iceskating);
                }
                if(BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN) {
                    return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_3_cycling);
                }
                return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_3);
            }
            case 4: {
                if(BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_HARDLOPEN) {
                    return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4_running);
                }
                if(BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_SCHAATSEN) {
                    return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4_iceskating);
                }
                if(BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN) {
                    return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4_cycling);
                }
                return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4);
            }
            case 5: return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_5);
            case 99: return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_99);
            default: return "";
        }
    }
}
