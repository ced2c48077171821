/*
 * Static helpers for date differences, same-day and relative-to-today checks, parsing and
 * formatting, trimming ISO strings, device time formats and a few Joda DateTime checks.
 * Calendar-based methods work in the default time zone. The checks against today read the clock on
 * each call. No state is shared between methods.
 */
package nl.sybelix.common.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import nl.sybelix.common.R;

import org.joda.time.DateTime;

public class DateUtil {
    /**
     * Pattern strings for callers to pass to a formatter; nothing in this class reads them.
     */
    public final static String DATE_FORMAT_MMM_YYYY = "MMM YYYY";
    public final static String DATE_FORMAT_YYYY = "YYYY";
    public final static String DATE_FORMAT_MMM_dd = "MMM dd";
    public final static String DATE_FORMAT_dd = "dd";

    /**
     * The difference is date2 minus date1, so it is negative when date2 is earlier, and TimeUnit
     * truncates toward zero: 90 minutes apart gives 1 hour.
     */
    public static long getDateDiffInHours(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        return TimeUnit.MILLISECONDS.toHours(diff);
    }

    public static long getDateDiffInMinutes(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    public static long getDateDiffInSeconds(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        return TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    /**
     * Both year and day-of-year must agree, so 23:59 and 00:01 of the next day differ although
     * they are two minutes apart.
     */
    public static boolean areDatesOnSameDay(Date date1, Date date2) {
        final Calendar cal1 = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Only calendar days count, not time: an earlier year decides at once, and day-of-year is
     * compared only when the years are equal.
     */
    public static boolean isDayBeforeToday(Date date) {
        final Calendar cal1 = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date);
        cal2.setTime(new Date());
        return (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) || (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Any moment of the current day, even one already past, returns true.
     */
    public static boolean isDayTodayOrLater(Date date) {
        final Calendar cal1 = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date);
        cal2.setTime(new Date());
        return (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) || (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) >= cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Any moment of the current day returns false; only later days count.
     */
    public static boolean isDayAfterToday(Date date) {
        final Calendar cal1 = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date);
        cal2.setTime(new Date());
        return (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) || (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) > cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Parse date from string.
     *
     * @param date   The date.
     * @param format The expected format.
     * @return the parsed date, null if unable to parse.
     */
    public static Date parseDateFromString(String date, String format) {
        // Uses the default locale, so month or day names in the text must be in that locale.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date parsed = null;
        // A ParseException is printed and null is returned, so callers must check for null.
        try {
            parsed = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    public static String formatSimpleDate(Date date, Locale locale) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        return df.format(date);
    }

    public static String formatSimpleDateWithTimeForAndroidFileName(Date date, Locale locale) {
        // Gives a sortable stamp such as the date digits, an underscore, then 140509 for 2:05:09
        // PM.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", locale);
        return sdf.format(date);
    }

    /**
     * Splits the gap by division and remainder: 90,061,000 ms gives 1 day, then 1 hour, 1 minute
     * and 1 second; only days and hours are returned, and the full breakdown is printed.
     */
    public static long[] calculateDiffInDaysAndHours(Date startDate, Date endDate) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.print(elapsedDays + " days, ");
        System.out.print(elapsedHours + " hours, ");
        System.out.print(elapsedMinutes + " minutes, ");
        System.out.print(elapsedSeconds + " seconds.");

        return new long[]{elapsedDays, elapsedHours};
    }

    /**
     * Whole elapsed 24-hour periods are counted and truncated, so six days and 23 hours ago gives
     * 6 and returns false.
     */
    public static boolean isDateAtLeastAWeekAgo(Date date) {
        long elapsedDays;
        long different = new Date().getTime() - date.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        elapsedDays = different / daysInMilli;
        System.out.print(elapsedDays + " days, ");
        return elapsedDays >= 7;
    }

    public static Date addDaysToDate(Date date, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add rolls into the next month or year, and a negative amount subtracts days.
        cal.add(Calendar.DATE, amount);
        date = cal.getTime();
        return date;
    }

    /**
     * This method removes the milliseconds part from a date Joda (ISO) string.
     * Example: "2017-06-12T07:55:03.340Z" -> "2017-06-12T07:55:03Z"
     *
     * @param text ISO Joda string, formatted such as: "2017-06-12T07:55:03.340Z" or with offset "2017-06-12T07:55:03.340+01:00"
     * @return Original string iff there is no "." character in the string
     */
    public static String tryRemoveMillisFromString(String text) {
        if (text.contains(".")) {
            // Pattern.quote is needed because split takes a regex in which a bare dot matches any
            // character.
            String[] parts = text.split(Pattern.quote("."));
            // The hyphens of the date part make this test true for a full ISO string, so the
            // offset is taken from the fraction: "340Z" loses its leading digits to become "Z",
            // and "340+01:00" keeps "+01:00".
            return text.contains("+") || text.contains("-") ?
                    parts[0] + (parts[1].contains("+") ? "+" + parts[1].split(Pattern.quote("+"))[1] :
                            parts[1].contains("-") ? "-" + parts[1].split(Pattern.quote("-"))[1] :
                                    parts[1].replaceAll("^\\d+", "")) :
                    parts[0];
        }
        return text;
    }

    /**
     * @param context The application context
     * @return time format with seconds, following the device's 12/24 hour setting
     */
    public static DateFormat getDeviceTimeFormat(Context context) {
        // A new formatter is built on each call from the device's 12/24-hour setting, giving for
        // example 14:05:09 or 02:05:09 PM.
        return android.text.format.DateFormat.is24HourFormat(context.getApplicationContext()) ?
                new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("hh:mm:ss a");
    }

    /**
     * This method returns the time format matching the user's preferences of hour formatting
     *
     * @param context The application context
     * @return hours and minutes {@link DateFormat}
     */
    public static DateFormat getDeviceTimeFormatHoursMinutes(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context.getApplicationContext()) ?
                new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a");
    }

    /**
     * @param seconds remaining time representation in seconds
     * @return remaining time string representation
     */
    public static String remainingTimeString(Context context, long seconds) {
        // Above one hour the result shows hours and leftover minutes, so 5400 seconds gives 1 and
        // 30; exactly 3600 shows 60 minutes.
        return seconds > 60 * 60 ?
                String.format("%d " + context.getString(R.string.hours) + ", %d " + context.getString(R.string.minutes_short), TimeUnit.SECONDS.toHours(seconds), TimeUnit.SECONDS.toMinutes(seconds % 3600)) :
                String.format("%d " + context.getString(R.string.minutes_short), TimeUnit.SECONDS.toMinutes(seconds));
    }

    /**
     * For example 3725 gives 1, 2, 5; hours are not capped at 24.
     */
    public static int[] timeConversion(int totalSeconds) {

        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        return new int[]{hours, minutes, seconds};
    }

    public static boolean areDatesOnTheSameDay(DateTime one, DateTime two) {
        // Returns false when either value is null; otherwise only the local calendar dates are
        // compared.
        return one != null && two != null && one.toLocalDate().toDateTimeAtStartOfDay().equals(two.toLocalDate().toDateTimeAtStartOfDay());
    }

    public static boolean isFirstDayOfTheMonth(DateTime dateTime) {
        return dateTime.getDayOfMonth() == 1;
    }

    public static boolean isLastDayOfTheMonth(DateTime dateTime) {
        // The maximum is taken for the value's own month, e.g. 29 in February of a leap year.
        return dateTime.getDayOfMonth() == dateTime.dayOfMonth().getMaximumValue();
    }
}
