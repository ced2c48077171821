/*
 * Maps the numeric sport codes in JSON to sport types through Gson's SerializedName, each with an
 * optional icon. formatDistance builds progress text such as travelled distance over total, in
 * metric or imperial units as set in UnitSettings. formatSpeed turns a speed value into styled
 * text: pace for running, pace per 100 units for swimming, a dash for transition and a plain speed
 * for every other type.
 */
package com.dornevik.eventapp.livetracking.models;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

public enum SportType {
    @SerializedName("1")
    RUNNING(
            R.drawable.multisport_running
    ),
    @SerializedName("2")
    CYCLING(
            R.drawable.multisport_cycling
    ),
    @SerializedName("3")
    SWIMMING(
            R.drawable.multisport_swimming
    ),
    @SerializedName("4")
    MULTISPORT,
    @SerializedName("5")
    WALKING(
            R.drawable.multisport_walking
    ),
    @SerializedName("6")
    INLINE_SKATING(
            R.drawable.multisport_inlineskating
    ),
    @SerializedName("7")
    ROWING(
            R.drawable.multisport_rowing
    ),
    @SerializedName("8")
    ICE_SKATING(
            R.drawable.multisport_iceskating
    ),
    @SerializedName("103")
    TRANSITION,
    @SerializedName("does not exist")
    UNKNOWN;

    /**
     * -1 means no icon; MULTISPORT, TRANSITION and UNKNOWN use the no-argument constructor and
     * keep it.
     */
    private int iconResId = -1;

    SportType() {}

    SportType(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
    }

    @DrawableRes
    public int getIconResId() { return this.iconResId; }

    /**
     * Caps travelled at total, then converts both values from metres to yards for imperial units.
     * Example (imperial): a 5000 m total becomes (int) 5468.05 = 5468 yd, which is over 1760, so
     * it is shown in miles as 5468 * 0.000568182 ≈ 3.1.
     */
    public String formatDistance(int distanceTravelled, int totalDistance) {
        final EventApp app = EventApp.getApp();

        boolean isMetric = UnitSettings.speedUnitIsMetric();

        if (distanceTravelled > totalDistance) {
            distanceTravelled = totalDistance;
        }

        // The int cast truncates the converted yard values.
        totalDistance = !isMetric ? (int) (totalDistance * 1.09361f) : totalDistance;
        distanceTravelled = isMetric ? distanceTravelled : (int) (distanceTravelled * 1.09361f);

        // Short totals (up to 1000 m or 1760 yd) are shown in metres or yards; longer ones are
        // shown in kilometres or miles.
        final boolean isShort = totalDistance <= (isMetric ? 1000 : 1/* mi. */ * 1760 /* yd. */);
        final boolean isStart = distanceTravelled == 0;

        // Yards to miles for imperial units
        final float factor = isMetric ? (1f / 1000f) : 0.000568182f;

        // Short totals are shown in the base unit without scaling; in metric, 800 m stays 800
        // while 25000 m becomes 25.
        float distance = isShort ? totalDistance : totalDistance * factor;

        // Default-locale symbols, so the decimal separator follows the device locale; "#.#" prints
        // at most one decimal and drops a trailing zero.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        final DecimalFormat df = new DecimalFormat("#.#", symbols);

        int unitStringResId = isMetric ? (isShort ? R.string.meters_short : R.string.kilometers_short) : (isShort ? R.string.yard_short : R.string.miles_short);

        String unitString = app.getString(unitStringResId);
        String totalDistanceAsString = String.format("%s%s", df.format(distance), unitString);

        // A travelled distance of zero shows only the total, for example 25 and the kilometre
        // unit.
        if (isStart) {
            return totalDistanceAsString;
        }

        // 853m / 25km
        distance = isShort ? distanceTravelled : distanceTravelled * factor;

        // Uses the same format and unit as the total; for example, 12400 m of 25000 m reads as
        // 12.4, the unit, " / ", then 25 with the unit.
        String traveledDistanceAsString = df.format(distance);

        return String.format("%s%s / %s", traveledDistanceAsString, unitString, totalDistanceAsString);
    }

    /**
     * value is used directly as a speed in the default branch, is converted for imperial display
     * there, and is passed to RunData's pace conversions for running and swimming.
     */
    public SpannableString formatSpeed(double value) {
        final EventApp app = EventApp.getApp();

        final boolean isMetric = UnitSettings.speedUnitIsMetric();

        switch (this) {
            case RUNNING:
                // Pace is rounded, then cast to whole seconds for display.
                final double paceInSeconds = MathUtils.round(RunData.calculatePaceFromSpeed((float) value));

                String unitOfMeasure = app.getString(isMetric ? R.string.pace_metric_short : R.string.pace_imperial_short);

                String time = RunDataFormatter.secondesToDisplay((long) paceInSeconds, false);
                SpannableString paceAndUnitOfMeasure = new SpannableString(String.format("%s %s", time, unitOfMeasure));

                // Make 'speed unit text' somewhat smaller and grey
                paceAndUnitOfMeasure.setSpan(new RelativeSizeSpan(0.6f), time.length(), paceAndUnitOfMeasure.length(), 0);
                paceAndUnitOfMeasure.setSpan(new ForegroundColorSpan(0xFF999999), time.length(), paceAndUnitOfMeasure.length(), 0);

                return paceAndUnitOfMeasure;
            // Although default is listed before SWIMMING and TRANSITION, Java matches a switch by
            // its labels, so those two still reach their own cases and default handles only the
            // remaining types.
            default:
                final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                final DecimalFormat df = new DecimalFormat("#.#", symbols);

                int speedUnitStringResId = isMetric ? R.string.speed_metric_abbr : R.string.speed_imperial_abbr;
                String speedUnitString = app.getString(speedUnitStringResId);
                // Imperial speeds are converted with RunDataFormatter before formatting to one
                // decimal; the unit string follows with no space.
                String speedAsString = df.format(!isMetric ? RunDataFormatter.convertSpeedToImperial(value) : value);
                SpannableString speed = new SpannableString(speedAsString + speedUnitString);

                // Make 'speed unit text' somewhat smaller and grey
                speed.setSpan(new RelativeSizeSpan(0.6f), speedAsString.length(), speed.length(), 0);
                speed.setSpan(new ForegroundColorSpan(0xFF999999), speedAsString.length(), speed.length(), 0);

                return speed;
            case SWIMMING:
                // speedInKmH receives the result of kmhToSecondsPerKm, which is then converted to
                // per 100 m or per 100 yd.
                double speedInKmH = RunData.kmhToSecondsPerKm(value);
                double swimmingDataToDisplay = isMetric ? RunData.secondsPerKmToSecondsPer100M(speedInKmH) : RunData.secondsPerKmToSecondsPer100Yd(speedInKmH);

                String unitOfMeasureSwimming = app.getString(isMetric ? R.string.swimming_pace_metric : R.string.swimming_pace_imperial);

                String timeSwimming = RunDataFormatter.secondesToDisplay((long) swimmingDataToDisplay, false);
                SpannableString paceAndUnitOfMeasureSwimming = new SpannableString(String.format("%s %s", timeSwimming, unitOfMeasureSwimming));

                // Make 'speed unit text' somewhat smaller and grey
                paceAndUnitOfMeasureSwimming.setSpan(new RelativeSizeSpan(0.6f), timeSwimming.length(), paceAndUnitOfMeasureSwimming.length(), 0);
                paceAndUnitOfMeasureSwimming.setSpan(new ForegroundColorSpan(0xFF999999), timeSwimming.length(), paceAndUnitOfMeasureSwimming.length(), 0);

                return paceAndUnitOfMeasureSwimming;
            // Transition has no meaningful speed, so a bare dash without styling is returned.
            case TRANSITION:
                return new SpannableString("-");
        }
    }
}
