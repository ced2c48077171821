/*
 * Turns raw run measurements (metres, km/h, seconds) into display strings and unit-converted
 * numbers. UnitSettings picks metric or imperial output, and BaseAppSettings picks pace or speed
 * and the current sport. All methods are static, and those that fetch a unit label or run data go
 * through the application stored by init, so init must run before them. The time formatters place
 * the hour, minute and second parts on a fixed Calendar day and print it with SimpleDateFormat
 * patterns, so each field comes out two digits wide.
 */
package nl.jalnedex.core.activity;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.util.MathUtils;

public class RunDataFormatter
{
    /**
     * Set by init. Every method that fetches a unit label or run data dereferences it, so calling
     * one of them before init throws a NullPointerException.
     */
    private static BaseApplication mApp;

    public static void init(BaseApplication app)
    {
        mApp = app;
    }

    public static String getDistanceInKmFormatted(float distanceInMeters, boolean showUnit)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // "#.##" prints at most two decimals and drops trailing zeros, so 1500 m gives "1.5" and
        // 1234 m gives "1.23". DecimalFormatSymbols() follows the default locale, so the decimal
        // separator may be a comma.
        DecimalFormat f = new DecimalFormat("#.##", symbols);

        // Ignores the unit setting and always shows kilometres.
        String unit = showUnit ? " " + mApp.getString(R.string.kilometers_short) : "";

        float totalDistanceInKm = distanceInMeters / 1000.0f;
        String afstandInKm = f.format(totalDistanceInKm) + unit;
        return afstandInKm;
    }

    public static String getFormattedDistance(float distanceInMeters, boolean showUnit)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        DecimalFormat f = new DecimalFormat("#.##", symbols);

        // Metric output depends on the sport: cycling, or the fundrunner app variant, shows
        // kilometres, and any other activity shows whole metres. Imperial output is always miles.
        if (UnitSettings.speedUnitIsMetric())
        {
            if((BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN)
                || (mApp.getApplicationVariant() == BaseApplication.APP_VARIANT_FUNDRUNNER))
            {
                String unit = showUnit ? " " + mApp.getString(R.string.kilometers_short) : "";

                float totalDistanceInKm = distanceInMeters / 1000.0f;
                String afstandInKm = f.format(totalDistanceInKm) + unit;
                return afstandInKm;
            }
            else
            {
                // "###,###" shows whole metres with grouping, so 12345.6 m prints as "12,346" in a
                // locale that groups with commas.
                DecimalFormat format = new DecimalFormat("###,###", symbols);
                String unit = showUnit ? " " + mApp.getString(R.string.meters_short) : "";

                String afstandInM = format.format(distanceInMeters) + unit;
                return afstandInM;
            }
        }
        else
        {
            String unit = showUnit ? " " + mApp.getString(R.string.miles_short) : "";

            // Miles keep the two-decimal format, e.g. 5000 m / 1609.344 ≈ 3.107 gives "3.11".
            float mileage = convertDistanceToImperial(distanceInMeters);
            String milesInString = f.format(mileage) + unit;
            return milesInString;
        }
    }

    /**
     * Unlike the methods above, the caller supplies the number format, and the unit label is
     * appended with no space. For example, 5000 m with a "#.#" format gives "5" followed directly
     * by the label.
     */
    public static String getFormattedDistanceInKmOrMile(float distanceInMeters, boolean showUnit, DecimalFormat f)
    {
        if (UnitSettings.speedUnitIsMetric())
        {
            String unit = showUnit ? mApp.getString(R.string.kilometers_short) : "";

            float totalDistanceInKm = distanceInMeters / 1000.0f;
            String afstandInKm = f.format(totalDistanceInKm) + unit;
            return afstandInKm;
        }
        else
        {
            String unit = showUnit ? mApp.getString(R.string.miles_short) : "";

            float mileage = convertDistanceToImperial(distanceInMeters);
            String milesInString = f.format(mileage) + unit;
            return milesInString;
        }
    }

    /**
     * Same unit choice as getFormattedDistanceInKmOrMile, but the number is returned unformatted:
     * 5000 m gives 5.0 in metric or about 3.107 in imperial.
     */
    public static float getDistanceInKmOrMile(float distanceInMeters)
    {
        if (UnitSettings.speedUnitIsMetric())
        {
            float totalDistanceInKm = distanceInMeters / 1000.0f;
            return totalDistanceInKm;
        }
        else
        {
            float mileage = convertDistanceToImperial(distanceInMeters);
            return mileage;
        }
    }

    public static String getFormattedSpeed(double kmPerHour, boolean showUnit, boolean preciseInMph)
    {
        if (BaseAppSettings.get().showSnelheidInPace())
        {
            // With pace display on, the speed is turned into a pace by
            // RunData.calculatePaceFromSpeed and rounded to whole seconds.
            int secondsPerKm = MathUtils.round(RunData.calculatePaceFromSpeed((float) kmPerHour));
            // Paces of 1800 s (30 minutes) or slower are shown as "0:00" instead of as a time.
            if (secondsPerKm < 1800)
            {
                if (showUnit)
                    return secondesToDisplay(secondsPerKm, false) + getPaceUnit();
                else
                    return secondesToDisplay(secondsPerKm, false);
            }
            else
            {
                return "0:00 " + (showUnit ? getPaceUnit() : "");
            }
        }
        else
        {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            // The flag picks two decimals instead of one for metric and imperial output alike,
            // e.g. 10.456 gives "10.46" or "10.5".
            DecimalFormat f = new DecimalFormat(preciseInMph ? "#.##" : "#.#", symbols);

            if (UnitSettings.speedUnitIsMetric())
            {
                String unit = " " + mApp.getString(R.string.speed_metric_abbr);
                return showUnit ? f.format(kmPerHour) + unit : f.format(kmPerHour);
            }
            else
            {
                String unit = " " + mApp.getString(R.string.speed_imperial_abbr);
                // Speed arrives in km/h and is converted first, so 10 km/h shows as about "6.2"
                // mph.
                double mph = convertSpeedToImperial(kmPerHour);
                return showUnit ? f.format(mph) + unit : f.format(mph);
            }
        }
    }

    /**
     * Same as the speed branch of getFormattedSpeed, but it skips the pace setting, so a speed is
     * always shown.
     */
    public static String getFormattedSpeedNoPace(double kmPerHour, boolean showUnit, boolean preciseInMph)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        DecimalFormat f = new DecimalFormat(preciseInMph ? "#.##" : "#.#", symbols);

        if (UnitSettings.speedUnitIsMetric())
        {
            String unit = " " + mApp.getString(R.string.speed_metric_abbr);
            return showUnit ? f.format(kmPerHour) + unit : f.format(kmPerHour);
        }
        else
        {
            String unit = " " + mApp.getString(R.string.speed_imperial_abbr);
            double mph = convertSpeedToImperial(kmPerHour);
            return showUnit ? f.format(mph) + unit : f.format(mph);
        }
    }

    public static String getPaceUnit()
    {
        int res = UnitSettings.speedUnitIsMetric() ? R.string.pace_metric : R.string.pace_imperial;

        // The label starts with a space so callers can append it directly after the time.
        return " " + mApp.getString(res);
    }

    public static String getFormattedPace(double kmPerHour, boolean showUnit)
    {
        // Unlike getFormattedSpeed, this always shows a pace, with no cut-off for slow paces.
        int secondsPerKm = MathUtils.round(RunData.calculatePaceFromSpeed((float) kmPerHour));
        if (showUnit)
        {
            if (UnitSettings.speedUnitIsMetric())
                return secondesToDisplay(secondsPerKm, false) + " " + mApp.getString(R.string.pace_metric);
            else
                return secondesToDisplay(secondsPerKm, false) + " " + mApp.getString(R.string.pace_imperial);
        }
        else
        {
            return secondesToDisplay(secondsPerKm, false);
        }
    }

    public static String secondesToDisplay(long seconds, boolean includeHours)
    {
        // Splits the seconds into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5.
        long x = seconds;
        long secs = x % 60;
        x /= 60;
        long mins = x % 60;
        x /= 60;
        long hours = x;

        // The date only carries the parts so that SimpleDateFormat pads each to two digits; the
        // day itself is never printed.
        Calendar cal = Calendar.getInstance();
        cal.set(2000, 0, 1, (int) hours, (int) mins, (int) secs);
        Date date = cal.getTime();

        String text;
        // Times over 23 hours print the raw hour count before "mm:ss", because the Calendar would
        // roll the hour into the next day: 90000 s gives "25:00:00". Otherwise hours appear only
        // when asked for or nonzero, so 3725 s gives "01:02:05" and 125 s gives "02:05".
        if (hours > 23)
            text = hours + ":" + new SimpleDateFormat("mm:ss").format(date);
        else if (includeHours || (hours > 0 && hours <= 24))
            text = new SimpleDateFormat("HH:mm:ss").format(date);
        else
            text = new SimpleDateFormat("mm:ss").format(date);

        return text;
    }

    public static String secondesToDisplay(java.math.BigDecimal seconds, boolean includeHours)
    {
        // Minutes are rounded to two decimals and hours are the whole hours in the seconds.
        // intValue() then truncates, so 3725.5 s gives 1 h, 2 min and 5 s, shown as "01:02:05".
        BigDecimal minutes = seconds.divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
        BigDecimal hours = seconds.divide(BigDecimal.valueOf(3600), 0, RoundingMode.DOWN);

        minutes = minutes.remainder(BigDecimal.valueOf(60));
        // The seconds keep their fraction here, and intValue drops it below.
        BigDecimal secs = seconds.remainder(BigDecimal.valueOf(60));

        seconds.subtract(seconds.setScale(0, RoundingMode.FLOOR)).movePointRight(seconds.scale());

        Calendar cal = Calendar.getInstance();
        cal.set(2000, 0, 1, hours.intValue(), minutes.intValue(), secs.intValue());
        Date date = cal.getTime();

        SimpleDateFormat f;

        // Hours show when asked for or nonzero, so 125 s gives "02:05".
        if (includeHours || hours.intValue() > 0)
            f = new SimpleDateFormat("HH:mm:ss");
        else
            f = new SimpleDateFormat("mm:ss");

        return f.format(date);
    }

    /**
     * Shows hours and minutes only, dropping seconds without rounding: 3725 s gives "01:02". Above
     * 23 hours the raw hour count is used, so 90000 s gives "25:00".
     */
    public static String secondesToHrMin(long seconds)
    {
        long x = seconds;
        long secs = x % 60;
        x /= 60;
        long mins = x % 60;
        x /= 60;
        long hours = x;

        Calendar cal = Calendar.getInstance();
        cal.set(2000, 0, 1, (int) hours, (int) mins, (int) secs);
        Date date = cal.getTime();

        SimpleDateFormat f = new SimpleDateFormat("HH:mm");

        if (hours > 23)
            return hours + ":" + new SimpleDateFormat("mm").format(date);

        return f.format(date);
    }

    public static String getRunningTimeFormatted()
    {
        // Reads the running time of the application's current RunData and casts it to whole
        // seconds before formatting.
        int secondenGelopen = (int) mApp.getRunData().getRunningTime();
        return secondesToDisplay(secondenGelopen, false);
    }

    public static int secondsToMinutes(int seconds)
    {
        // Returns only the minutes within the current hour, so 3725 gives 2, not 62.
        int secondsLeft = seconds % 3600;
        int minutes = secondsLeft / 60;
        return minutes;
    }

    public static String secondsToTimeLeft(int seconds, boolean rounded)
    {
        int x = seconds;
        // The parts fill the hours, minutes and seconds placeholders of the
        // core_time_accuracy_template string.
        int hours = x / 3600;
        int minutes = (x % 3600) / 60;
        int secondsLeft = x % 60;

        if (rounded)
        {
            // With rounding on, a time of an hour or more rounds 30 seconds or more up to the next
            // minute, so 3690 s (1 h 1 min 30 s) becomes 1 h 2 min. A time under an hour with
            // nonzero minutes always drops its seconds and adds a minute, so 125 s becomes 3 min.
            // Times under a minute are left as they are. A carry to 60 minutes turns into an extra
            // hour.
            if (hours != 0 && secondsLeft >= 30)
            {
                secondsLeft = 0;
                minutes++;
                if (minutes == 60)
                {
                    minutes = 0;
                    hours++;
                }
            }
            else if (hours == 0 && minutes != 0 && secondsLeft >= 0)
            {
                secondsLeft = 0;
                minutes++;
                if (minutes == 60)
                {
                    minutes = 0;
                    hours++;
                }
            }
        }

        Context c = mApp.getApplicationContext();
        StringFormatter format = StringFormatter.fromResource(c, R.string.core_time_accuracy_template);
        // Zero hours and zero seconds become empty strings. Minutes are emptied only when hours
        // are zero too, so 3600 s still shows "0" minutes after the hour.
        if(hours > 0)
            format.with("hours", hours + c.getString(R.string.core_time_hour_short));
        else
            format.with("hours", "");

        if(minutes <= 0 && hours <= 0)
            format.with("minutes", "");
        else
            format.with("minutes", minutes + c.getString(R.string.core_time_minute_short));

        if(secondsLeft > 0)
            format.with("seconds", secondsLeft + c.getString(R.string.core_time_second_short));
        else
            format.with("seconds", "");

        return format.toString();
    }

    public static float convertDistanceToImperial(float distance)
    {
        // Metres to miles at 1609.344 m per mile.
        return distance / 1609.344f;
    }
    public static double convertSpeedToImperial(double speed)
    {
        // km/h to mph. The float overload below uses the same factor at float precision.
        return speed * 0.6213712096214294;
    }
    public static float convertSpeedToImperial(float speed)
    {
        return speed * 0.6213712f;
    }
}
