/*
 * Holds the observable values that a data-bound workout screen reads, plus two binding adapters
 * that turn raw numbers into TextView text. WorkoutViewModel writes these fields on each
 * one-second tick and from its start, pause and stop actions. Bound views refresh whenever a
 * field's set() is called.
 */
package nl.jalnedex.core.workout;

import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import java.text.NumberFormat;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;

public class WorkoutModel {

    /**
     * Holds one of the STATE_ constants of WorkoutViewModel; PausedState holds one of its
     * PAUSED_STATE_ constants.
     */
    public final ObservableField<Integer> State = new ObservableField<>();
    public final ObservableField<Integer> PausedState = new ObservableField<>();
    public final ObservableField<Long> RunningTime = new ObservableField<>();
    public final ObservableField<String> Speed = new ObservableField<>();
    public final ObservableField<String> SpeedUnit = new ObservableField<>();
    public final ObservableField<String> Distance = new ObservableField<>();
    public final ObservableField<String> DistanceUnit = new ObservableField<>();
    public final ObservableInt Calories = new ObservableInt();
    public final ObservableField<String> AvgSpeed = new ObservableField<>();
    public final ObservableInt Heartrate = new ObservableInt();
    public final ObservableField<String> HeartrateZone = new ObservableField<>();
    /**
     * Raw meters kept beside the formatted Distance string, so a binding can compare or compute on
     * the number.
     */
    public final ObservableInt NonFormattedDistanceInMeters = new ObservableInt();
    public final ObservableField<Boolean> hasHeartrateData = new ObservableField<>();

    /**
     * Used by the layout attribute "time"; the value is the run's running time in seconds, as
     * WorkoutViewModel sets it.
     */
    @BindingAdapter("time")
    public static void getFormattedTime(TextView view, long time) {
        view.setText(RunDataFormatter.secondesToDisplay(time, false));
    }

    @BindingAdapter("integer")
    public static void getFormattedNumber(TextView view, int value) {
        // Uses the locale from the app settings rather than the device default, so digit grouping
        // follows the user's choice.
        NumberFormat format = NumberFormat.getInstance(BaseAppSettings.get().getLocale());
        view.setText(format.format(value));
    }

}
