/*
 * Turns speeds, distances, numbers and durations in seconds into ordered lists of audio clip paths
 * for the voice coach. Each append method extends the caller's list in speaking order. Values are
 * broken down through appendNumber, appendMinuten and appendUur until appendSingle builds each
 * path. The actor and unit settings are read on every call, so a change applies to the next
 * phrase.
 */
package nl.jalnedex.core.audio;

import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

import timber.log.Timber;

public class AudioCoachLocaleFormatter {


    private final BaseApplication mApp;

    public AudioCoachLocaleFormatter(BaseApplication app) {
        mApp = app;
    }


    private String getActor() {
        return BaseAppSettings.get().getAudioCoachActor();
    }

    private boolean isMetric() {
        return UnitSettings.speedUnitIsMetric();
    }

    public void appendSnelheidInJuisteEenheid(List<String> bestanden, float speed) {
        boolean metrisch = UnitSettings.speedUnitIsMetric();
        // Pace mode speaks a rounded pace as a duration that always includes seconds; otherwise
        // the speed is spoken with one decimal, converted first when imperial units are set.
        if (BaseAppSettings.get().showSnelheidInPace()) {

            int pace = MathUtils.round(RunData.calculatePaceFromSpeed(speed));
            appendDuur(bestanden, pace, true);
            appendSingle(bestanden, metrisch ? "snelheid_tempo" : "snelheid_tempo_mile");
        } else {

            if (!metrisch)
                speed = RunDataFormatter.convertSpeedToImperial(speed);

            appendNumberMetKomma(bestanden, speed);
            appendSingle(bestanden, metrisch ? "snelheid_uitroep" : "snelheid_uitroep_miles");
        }
    }

    public void appendDistanceUnit(List<String> audioFiles, float value) {
        // Only for a non-carrie actor with a non-zero config_event_id does exactly 1 get the
        // singular clip and any other value the plural; otherwise the singular clip is always
        // used.
        if (!BaseAppSettings.get().getAudioCoachActor().equals("carrie")
                && mApp.getResources().getInteger(R.integer.config_event_id) != 0) {
            if (value == 1) {
                if (!isMetric()) appendSingle(audioFiles, "afstand_mile");
                else appendSingle(audioFiles, "afstand_km");
            } else {
                if (isMetric()) appendSingle(audioFiles, "afstand_kms");
                else appendSingle(audioFiles, "afstand_miles");
            }
        } else {
            if (!isMetric()) appendSingle(audioFiles, "afstand_mile");
            else appendSingle(audioFiles, "afstand_km");
        }
    }


    public void appendNumberMetKomma(List<String> audioFiles, float waarde) {
        Timber.d("" + waarde);
        int welwaardewaarde = (int) Math.floor(waarde);
        // A result of 0 speaks only the whole part. A result from 1 to 9 adds komma and the digit,
        // so 12 and 3 give 12, komma, 3. Any other result, such as 10 when the tenths round up,
        // speaks the next whole number.
        int decimaalgetal = MathUtils.round((MathUtils.round(waarde * 10f) / 10f - welwaardewaarde) * 10f);
        if (decimaalgetal == 0) {
            appendNumber(audioFiles, welwaardewaarde);
        } else if (decimaalgetal >= 1 && decimaalgetal <= 9) {
            appendNumber(audioFiles, welwaardewaarde);
            appendSingle(audioFiles, "getal_komma");
            appendNumber(audioFiles, decimaalgetal);
        } else {
            appendNumber(audioFiles, welwaardewaarde + 1);
        }
    }

    public void appendNumber(List<String> audioFiles, int waarde) {
        if (waarde < 0) return;

        // Values from 101 to 199 speak getal_100, preceded by getal_1 for carrie, and then the
        // rest recursively.
        if (waarde > 100 && waarde < 200) {
            if (BaseAppSettings.get().getAudioCoachActor().equals("carrie")) {
                appendSingle(audioFiles, "getal_1");
            }
            appendSingle(audioFiles, "getal_100");
            appendNumber(audioFiles, waarde - 100);
        } else if (waarde >= 200 && waarde < 2000) {
            // Values from 200 to 1999 speak the hundreds count before getal_100: 1250 gives
            // getal_12, getal_100, getal_50.
            int welwaarde = (int) Math.floor(waarde / 100f);
            int rest = waarde % 100;
            appendSingle(audioFiles, "getal_" + welwaarde);
            appendSingle(audioFiles, "getal_100");
            if (rest != 0) appendNumber(audioFiles, rest);
        } else {
            if (waarde <= 20) {
                appendSingle(audioFiles, "getal_" + waarde);
            } else {
                int laatste_cijfer = waarde % 10;

                // Round tens up to 100 have their own clip, other values from 21 to 99 are split
                // into tens and units, and values from 2000 up fall to the generic getal clip.
                if (laatste_cijfer == 0 && waarde <= 100) {
                    appendSingle(audioFiles, "getal_" + waarde);
                } else if (waarde < 100) {

                    int veelvoud_van_tien = (int) Math.floor(waarde / 10f) * 10;
                    // For 47, carrie gets getal_40, getal_7, while other actors get getal_7_en,
                    // getal_40.
                    if (BaseAppSettings.get().getAudioCoachActor().equals("carrie")) {
                        appendSingle(audioFiles, "getal_" + veelvoud_van_tien);
                        appendSingle(audioFiles, "getal_" + laatste_cijfer);
                    } else {
                        appendSingle(audioFiles, "getal_" + laatste_cijfer + "_en");
                        appendSingle(audioFiles, "getal_" + veelvoud_van_tien);
                    }
                } else {
                    appendSingle(audioFiles, "getal");
                }
            }
        }
    }


    /**
     * 60 and 90 seconds have their own clips, and below 60 only seconds are spoken. Otherwise
     * minutes come first, and leftover seconds follow when they are non-zero or incSeconds is set,
     * so 120 with incSeconds adds en, getal_0, tijd_seconden.
     */
    public void appendDuur(List<String> audioFiles, int tijd, boolean incSeconds) {
        if (tijd == 60) {
            appendSingle(audioFiles, "tijd_minuten_1");
        } else if (tijd == 90) {
            appendSingle(audioFiles, "tijd_minuten_1.5");
        } else if (tijd < 60) {
            appendNumber(audioFiles, tijd);
            appendSingle(audioFiles, "tijd_seconden");
        } else {
            appendMinuten(audioFiles, tijd);

            if (incSeconds || tijd % 60 != 0) {
                appendSingle(audioFiles, "en");
                appendNumber(audioFiles, tijd % 60);
                appendSingle(audioFiles, "tijd_seconden");
            }
        }
    }

    private void appendMinuten(List<String> audioFiles, int tijd) {
        int minuten = tijd / 60;

        // Past 60 minutes, hours are spoken first and then only the leftover minutes: 3725 gives
        // getal_1, tijd_uur, getal_2, tijd_minuten.
        if (minuten > 60) {
            appendUur(audioFiles, tijd);
            minuten = (tijd % 3600) / 60;
            if (minuten == 0) return;
        }


        // 3600 seconds stays below the hour branch and is spoken as tijd_minuten_60.
        if (minuten == 30 || minuten == 45 || minuten == 60) {
            appendSingle(audioFiles, "tijd_minuten_" + minuten);
        } else {
            appendNumber(audioFiles, minuten);
            appendSingle(audioFiles, "tijd_minuten");
        }
    }

    private void appendUur(List<String> audioFiles, int tijd) {
        int minuten = tijd / 60;
        int uren = tijd / 3600;

        if (minuten == 60)
            appendSingle(audioFiles, "tijd_minuten_" + minuten);
        else {
            appendNumber(audioFiles, uren);
            appendSingle(audioFiles, uren == 1 ? "tijd_uur" : "tijd_uren");
        }
    }

    public void appendSingle(List<String> filesList, String fileName) {
        filesList.add("audiocoaching/" + getActor() + "/" + fileName + ".mp3");
    }

    public void appendMultiple(List<String> audioFiles, String... fileNames) {
        for (String s : fileNames)
            appendSingle(audioFiles, s);
    }
}
