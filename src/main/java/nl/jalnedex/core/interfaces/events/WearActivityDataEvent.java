package nl.jalnedex.core.interfaces.events;

/**
 * Workout display values for the watch, posted on every timer tick.
 */
public class WearActivityDataEvent {

    public long RunningTime;
    public String Distance;
    public String DistanceUnit;
    public String Speed;
    public String SpeedUnit;
    public int HeartRate;
    public int State;
    public int PausedState;

    public long IntervalProgress;
    public int IntervalProgressMax;
    public String IntervalBigCounterText;
    public String IntervalSmallCounterSubText;
    public String IntervalOfOefeningText;
}
