/*
 * Turns a stream of data points into three lists of IntervalBucket rows kept by DataPointSafe:
 * fixed-size intervals by time or distance, tussentijden recorded on request, and oefeningen that
 * cover scheduled time windows. updateIntervals first advances the oefening whose window holds the
 * corrected running time, then either updates the last interval row in place or closes it and
 * appends a new one once the next checkpoint is passed. Three State objects hold the previous
 * checkpoint, time, distance and speed for each list. With a Handler set, list changes are posted
 * as messages instead of applied at once, and waitUntilNewRowIsAppended holds back in-place
 * updates until the matching do... method has appended the row.
 */
package nl.jalnedex.core.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

/**
 * Utility class for managing the intervals, tussentijden and oefeningen during a workout.
 */
public class IntervalCalculator {

  /**
   * "MSG" constants for the messages sent to the handler.
   */
  public static final int MSG_CLEAR_LIST = 1;
  public static final int MSG_CLEAR_OEFEINGEN_LIST = 2;
  public static final int MSG_ADD_INTERVAL = 3;
  public static final int MSG_ADD_OEFENING = 4;
  public static final int MSG_REFRESH_LIST = 5;
  public static final int MSG_REFRESH_STATE = 6;
  public static final int MSG_SCROLL_BOTTOM = 7;
  public static final int MSG_ADD_TUSSENTIJD = 8;

  /**
   * Intervals are based on time or on distance
   */
  public static final int TYPE_TIME = 0;
  public static final int TYPE_DISTANCE = 1;

  /**
   * Start at the opposite extremes so the first closed interval always replaces both; an index of
   * -1 means no interval has been closed yet.
   */
  public double minSpeedValue = Double.MAX_VALUE;
  public double maxSpeedValue = -Double.MAX_VALUE;
  public int minSpeedIndex = -1;
  public int maxSpeedIndex = -1;
  /**
   * While true, updateIntervals returns at once and ignores incoming points.
   */
  public boolean isRebuilding = false;
  private final BaseApplication app;
  private final State state;
  private final State oefeningenState;
  private final State tussenmetingState;
  /**
   * The oefening currently being filled; it keeps its value between calls and is only replaced
   * when another row's window is entered.
   */
  private IntervalBucket selectedItem;
  /**
   * True once the selected oefening has passed its end time and its final values are written, so
   * later calls leave it alone.
   */
  private boolean selectedItemAfgesloten = false;
  /**
   * With these defaults an interval is 1000 meters long.
   */
  private int intervalType = TYPE_DISTANCE;
  private float intervalValue = 1000;
  private Handler handler;
  /**
   * Set when a new row is queued and cleared only once it is in the list, so updatePrevious does
   * not keep writing into the row that was just closed.
   */
  private boolean waitUntilNewRowIsAppended = false;

  public IntervalCalculator(BaseApplication app) {
    this.app = app;
    this.state = new State();
    this.oefeningenState = new State();
    this.tussenmetingState = new State();
  }

  public int getIntervalType() {
    return intervalType;
  }

  public void setIntervalType(int intervalType) {
    this.intervalType = intervalType;
    Timber.d("Interval Type changed to " + intervalType);
  }

  public float getIntervalValue() {
    return intervalValue;
  }

  public void setIntervalValue(float intervalValue) {
    this.intervalValue = intervalValue;
    Timber.d("Interval Value changed to " + intervalValue);
  }

  public Handler getHandler() {
    return handler;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public State getState() {
    return this.state;
  }

  public State getOefeningenState() {
    return this.oefeningenState;
  }

  /**
   * Clears the intervals and resets the states.
   */
  public void clear() {
    this.clear(false);
  }

  /**
   * Clears the intervals and resets the states.
   * The clearOefeningen tells us if the oefeningen should be cleared as well.
   *
   * @param clearOefeningen whether the oefeningen list is cleared too
   */
  public void clear(boolean clearOefeningen) {
    // With a handler this only posts a message, but the states and speed extremes below are reset
    // straight away.
    clearIntervalList();

    if (clearOefeningen) {
      clearOefeningenList();
    }

    state.clear();
    oefeningenState.clear();
    tussenmetingState.clear();
    this.minSpeedIndex = -1;
    this.minSpeedValue = Double.MAX_VALUE;
    this.maxSpeedIndex = -1;
    this.maxSpeedValue = -Double.MAX_VALUE;
  }

  /**
   * Updates the oefeningen and the interval rows with a new data point.
   */
  public void updateIntervals(DataPoint dp) {
    if (isRebuilding) return;

    // Update oefeningen
    if (app.getRunData().hasInschrijving() && app.getRunData().getInschrijving().hasOefeningen()) {
      updateOefeningTable(dp);
    }

    // Update tussentijd intervals
    updateTable(dp, false);
  }

  /**
   * Writes running totals into the last interval row; time and distance are measured from the
   * State baseline, and negative distance or speed is clamped to 0.
   */
  private void updatePrevious(long time, double speed, long distance, DataPoint dp, long totalTimeOrDistance) {
    if (DataPointSafe.getIntervalSize() == 0) {
      return;
    }

    if (waitUntilNewRowIsAppended) {
      return;
    }

    IntervalBucket row = DataPointSafe.getIntervals().getLast();

    // Without a data point only the totals change; heart rate, altitude and position stay as they
    // were.
    if (dp != null) {
      row.addHartslagSample(dp.hartslag);
      row.addHoogteSample((int) dp.altitude);
      row.latitude = dp.latitude;
      row.longitude = dp.longitude;
    }

    row.timeInBucket = (int) time;
    row.distanceInBucket = Math.max(0, distance);
    row.speed = Math.max(0, speed);
    row.intervalDisplayValue = totalTimeOrDistance;

    if (handler != null) {
      handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }
  }

  /**
   * The silent flag only suppresses the audio announcements; rows, state and min/max are updated
   * either way.
   */
  public void updateTable(DataPoint dp, boolean silent) {
    RunData data = app.getRunData();

    // The speed stays 0.0 when there is no data point or it has no time yet.
    double speed = 0;

    // Meters per second times 3.6 gives km/h, e.g. 50 m over 10 s is 5 m/s, so 18 km/h.
    if (dp != null && dp.tijdInSecondes != 0.0f) {
      speed = ((double) (dp.afstandInMeters - this.state.prevDistance) / (dp.tijdInSecondes - this.state.prevTime))
        * 3.6f;
    }

    // Without a data point the time comes from the run's running time and the distance is taken as
    // 0.
    int time_diff = dp == null ? (int) data.getRunningTime() : (int) dp.tijdInSecondes;
    int afstand_diff = dp == null ? 0 : dp.afstandInMeters;

    IntervalBucket row;

    // The first call creates a row starting at the current time and distance, with display value
    // 0.
    if (DataPointSafe.getIntervalSize() == 0) {
      row = addRow(time_diff, speed, afstand_diff, 0);
    } else {
      row = DataPointSafe.getIntervals().getLast();
    }

    boolean newIntervalAdded = false;
    long newIntervalStartScale = 0;

    if (getIntervalType() == TYPE_TIME) {
      // Example with intervalValue 60 and checkpoint 0: at time 61, 61 - 60 > 0, so the checkpoint
      // moves to 60 and the interval speed is the distance since prevDistance divided by 60
      // seconds.
      if (time_diff - getIntervalValue() > state.prevCheckpoint) {
        speed = ((double) (afstand_diff - this.state.prevDistance) / getIntervalValue()) * 3.6;
        state.prevCheckpoint += getIntervalValue();
        // Called before prevTime and prevDistance move on, so the closing row gets its full
        // duration and distance, with the new checkpoint as display value.
        updatePrevious(time_diff - state.prevTime, speed, afstand_diff - state.prevDistance, dp, state.prevCheckpoint);
        this.state.prevSpeed = speed;
        state.prevTime = time_diff;
        state.prevDistance = afstand_diff;
        row.voltooid = true;
        ActivityNotificationHub.getInstance().notifyIntervalBucketCreated(row);
        // False when time jumped past more than one interval: with value 60, checkpoint 0 and time
        // 130, the checkpoint becomes 60 and 60 > 70 fails, so there is no announcement; the next
        // call moves it to 120 and announces.
        boolean newMinuteReached = state.prevCheckpoint > time_diff - getIntervalValue();

        if (!silent && newMinuteReached) {
          app.getAudioCoach().minuutDoorkomst((int) state.prevCheckpoint / 60, (float) speed, row);
        }

        // size - 1 is the row just closed, because the new row is only appended after this.
        if (minSpeedValue > speed) {
          minSpeedValue = speed;
          minSpeedIndex = DataPointSafe.getIntervalSize() - 1;
        }

        if (maxSpeedValue < speed) {
          maxSpeedValue = speed;
          maxSpeedIndex = DataPointSafe.getIntervalSize() - 1;
        }

        // The new row shows its start time, which is the time at which the previous interval was
        // closed.
        newIntervalStartScale = state.prevTime;
        addRow(time_diff, speed, afstand_diff, newIntervalStartScale);
        newIntervalAdded = true;
      }
    }

    if (getIntervalType() == TYPE_DISTANCE) {
      // Example with intervalValue 1000 and checkpoint 0: at 1005 m the checkpoint becomes 1000
      // and the speed is computed over 1000 m and the time since prevTime, which is still the old
      // value here.
      if (afstand_diff - getIntervalValue() > state.prevCheckpoint) {
        speed = RunData.calculateSpeed(getIntervalValue(), (float) time_diff - state.prevTime);
        state.prevCheckpoint += getIntervalValue();
        updatePrevious(time_diff - state.prevTime, speed, afstand_diff - state.prevDistance, dp, state.prevCheckpoint);
        this.state.prevSpeed = speed;
        this.state.prevDistance = afstand_diff;
        this.state.prevTime = time_diff;
        row.voltooid = true;
        ActivityNotificationHub.getInstance().notifyIntervalBucketCreated(row);
        boolean newKilometerReached = state.prevCheckpoint > afstand_diff - getIntervalValue();

        if (!silent && newKilometerReached) {
          // The checkpoint in meters divided by 1000 gives the kilometer mark that is announced.
          app.getAudioCoach().kilometerDoorkomst(((float) state.prevCheckpoint / 1000f), (float) speed, row);
        }

        if (minSpeedValue > speed) {
          minSpeedValue = speed;
          minSpeedIndex = DataPointSafe.getIntervalSize() - 1;
        }

        if (maxSpeedValue < speed) {
          maxSpeedValue = speed;
          maxSpeedIndex = DataPointSafe.getIntervalSize() - 1;
        }

        // Unlike the time case, the new row shows the current distance rather than the checkpoint
        // it passed.
        newIntervalStartScale = afstand_diff;
        addRow(time_diff, speed, afstand_diff, newIntervalStartScale);
        newIntervalAdded = true;
      }
    }

    // No boundary was crossed, so the last row is only refreshed and shows the current time or
    // distance.
    if (!newIntervalAdded) {
      if (getIntervalType() == TYPE_TIME) {
        updatePrevious(time_diff - state.prevTime, speed, afstand_diff - state.prevDistance, dp, time_diff);
      }

      if (getIntervalType() == TYPE_DISTANCE) {
        updatePrevious(time_diff - state.prevTime, speed, afstand_diff - state.prevDistance, dp, afstand_diff);
      }
    }
  }

  public void initOefeningenAlsIntervallen(ArrayList<InschrijvingOefening> oefeningen) {
    // Only rebuilds while the run is stopped; each oefening becomes a row from its start time to
    // start plus duration, e.g. start 300 and duration 120 give 300 to 420.
    if (!app.getRunData().isStopped()) return;

    clearOefeningenList();

    for (int i = 0; i < oefeningen.size(); i++) {
      IntervalBucket row = new IntervalBucket(
        oefeningen.get(i).Titel,
        oefeningen.get(i).StartTijdInSecondes,
        oefeningen.get(i).StartTijdInSecondes + oefeningen.get(i).DuurInSecondes
      );

      addOefening(row);
    }

    if (handler != null) {
      handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }
  }

  public void initOefeningenAlsIntervallen(ArrayList<InschrijvingOefening> oefeningen, boolean isTest) {
    // Same as the variant above, except that isTest skips the stopped check and the row name is
    // the lowercased display text.
    if (!(app.getRunData().isStopped() || isTest)) return;

    clearOefeningenList();

    for (int i = 0; i < oefeningen.size(); i++) {
      IntervalBucket row = new IntervalBucket(
        oefeningen.get(i).oefeningForDisplay(app).toLowerCase(),
        oefeningen.get(i).StartTijdInSecondes,
        oefeningen.get(i).StartTijdInSecondes + oefeningen.get(i).DuurInSecondes
      );

      addOefening(row);
    }

    if (handler != null) {
      handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }
  }

  public void updateOefeningTable(DataPoint dp) {
    RunData data = app.getRunData();

    int time_diff = dp == null ? (int) data.getRunningTime() : (int) dp.tijdInSecondes;
    int afstand_diff = dp == null ? 0 : dp.afstandInMeters;

    double speed;
    // The speed is the average since oefeningenState was last set, which happens on entering or
    // closing an oefening; zero elapsed time gives 0 instead of a division.
    if (time_diff - oefeningenState.prevTime == 0) {
      speed = 0.0f;
    } else {
      speed = ((double) (afstand_diff - this.oefeningenState.prevDistance)
        / (time_diff - this.oefeningenState.prevTime)) * 3.6f;
    }

    // Alleen bijwerken zolang de laatste oefening nog niet voorbij is.
    if (DataPointSafe.getOefeningen().isEmpty()
      || data.oefeningCorrectieOffsetTime
      + time_diff > DataPointSafe.getOefeningen().getLast().endTime) {
      // Stops when there are no oefeningen or once the corrected time is past the last end, e.g.
      // offset 10 plus time 411 gives 421, which is past an end of 420.
      return;
    }

    updateOefeningen(time_diff, speed, afstand_diff);
  }

  public void deselectCurrentOefening() {
    // Also clears the closed flag, so a later selected row is updated again.
    if (selectedItem != null) {
      selectedItem.active = false;
    }
    selectedItemAfgesloten = false;
  }

  // -- UTIL --

  private IntervalBucket addRow(int time_diff, double speed, long afstand_diff, long totalTimeOrDistance_diff) {
    Timber.d("addRow called. Time: " + time_diff + ", startDistance: " + afstand_diff + ", speed: " + speed);
    // The row start is the current time and distance, and the handler is asked to refresh the list
    // and state and to scroll to the bottom.
    IntervalBucket row = new IntervalBucket(time_diff, (int) afstand_diff, speed, totalTimeOrDistance_diff);
    addInterval(row);

    if (handler != null) {
      handler.sendEmptyMessage(MSG_REFRESH_LIST);
      handler.sendEmptyMessage(MSG_REFRESH_STATE);
      handler.sendEmptyMessage(MSG_SCROLL_BOTTOM);
    }

    return row;
  }

  /**
   * Updates the state for tussentijden and records a tussentijd at the current distance and running time.
   */
  public void updateTussentijdState() {
    int afstand_diff = app.getRunData().getDistance();
    // Distance and time are measured since the previous tussentijd, so each tussentijd shows only
    // its own stretch.
    float afstand_verschil = afstand_diff - tussenmetingState.prevDistance;
    long tijd_diff = app.getRunData().getRunningTime();
    float tijd_verschil = tijd_diff - tussenmetingState.prevTime;
    float speed = RunData.calculateSpeed(afstand_verschil, tijd_verschil);
    Timber.i("afstand: " + afstand_diff + "-" + this.tussenmetingState.prevDistance + ", tijd_diff: " + tijd_verschil);
    // The state moves on before the data point check below, so without a data point this stretch
    // is still consumed but no bucket is recorded.
    this.tussenmetingState.prevCheckpoint = afstand_diff;
    this.tussenmetingState.prevDistance = afstand_diff;
    this.tussenmetingState.prevSpeed = speed;
    this.tussenmetingState.prevTime = tijd_diff;

    // The display value is the current distance for distance intervals and the running time
    // otherwise.
    IntervalBucket bucket = new IntervalBucket((int) tijd_diff, afstand_diff, speed,
      getIntervalType() == TYPE_DISTANCE
        ? afstand_diff
        : tijd_diff
    );
    bucket.isTussentijd = true;

    // Probeer de laatst bekende latitude+longitude op te halen
    DataPoint lastDp = DataPointSafe.getLatestDataPoint();

    // Alleen een interval toevoegen indien er een laatste datapunt is
    if (lastDp == null) {
      return;
    }

    bucket.latitude = lastDp.latitude;
    bucket.longitude = lastDp.longitude;
    bucket.altitude = lastDp.altitude;

    Timber.i("New tussentijd pin at lat: " + lastDp.latitude + ", lon: " + lastDp.longitude);

    ActivityNotificationHub.getInstance().notifyIntervalBucketCreated(bucket);

    // Laat updatePrevious() even wachten met het overschrijven van data:
    this.waitUntilNewRowIsAppended = true;
    addTussentijd(bucket);

    // Announce the tussentijd via the audio coach
    app.getAudioCoach().tussentijdDoorkomst((float) afstand_diff / 1000f, speed, bucket);
  }

  /**
   * Works in corrected time t = offset + time_diff: a row with start <= t < end is the current
   * one, and a row that started before t but is not current has already ended and is marked done
   * and inactive.
   */
  private void updateOefeningen(int time_diff, double speed, int afstand_diff) {
    RunData data = app.getRunData();

    for (IntervalBucket row : DataPointSafe.getOefeningen()) {
      if (row.startTime <= data.oefeningCorrectieOffsetTime + time_diff &&
        row.endTime > data.oefeningCorrectieOffsetTime + time_diff) {
        if (!row.active) {
          // Switching from an oefening that never reached its end block still folds the speed into
          // the min/max values.
          if (selectedItem != null && selectedItem != row && !selectedItemAfgesloten) {
            minSpeedValue = Math.min(minSpeedValue, speed);
            maxSpeedValue = Math.max(maxSpeedValue, speed);
          }
          selectedItemAfgesloten = false;
          // Entering a row resets the baseline, so its distance and speed count from this point.
          this.oefeningenState.prevDistance = afstand_diff;
          this.oefeningenState.prevTime = time_diff;
        }
        row.voltooid = true;
        row.active = true;
        selectedItem = row;
      } else if (row.startTime < data.oefeningCorrectieOffsetTime + time_diff) {
        row.voltooid = true;
        row.active = false;
      }
    }

    // selectedItem keeps its value between calls. It is null only until the first oefening has
    // been entered; after its end block has run it is left alone until another oefening is
    // selected.
    if (selectedItem == null || selectedItemAfgesloten) {
      return;
    }

    // Elapsed time since the oefening's scheduled start, in corrected time.
    selectedItem.timeInBucket = (int) (time_diff - selectedItem.startTime + data.oefeningCorrectieOffsetTime);
    selectedItem.distanceInBucket = afstand_diff - oefeningenState.prevDistance;

    if (speed < 0) {
      selectedItem.speed = 0;
    } else {
      selectedItem.speed = speed;
    }

    selectedItem.active = true;

    // Reaching the end closes the row: the speed goes into min/max, the baseline moves on and the
    // closed flag stops further writes until another row is selected.
    if (time_diff + data.oefeningCorrectieOffsetTime >= selectedItem.endTime) {
      Timber.i("Next row");

      if (minSpeedValue > speed) {
        minSpeedValue = speed;
      }

      if (maxSpeedValue < speed) {
        maxSpeedValue = speed;
      }

      if (app.getRunData().isTrainingVoltooid) {
        Timber.i("Done!");
        selectedItem.active = false;
      }

      this.oefeningenState.prevDistance = afstand_diff;
      this.oefeningenState.prevTime = time_diff;
      this.oefeningenState.prevSpeed = speed;
      selectedItemAfgesloten = true;
    }

    if (handler != null) {
      handler.sendEmptyMessage(MSG_REFRESH_STATE);
    }
  }

  // -- METHODES VOOR CHANGE SYNCHRONIZEN VIA DE HANDLER --

  /**
   * Clears the intervals directly, or via the handler when one is set.
   */
  private void clearIntervalList() {
    // With a handler the list is cleared later, when the message is handled.
    if (handler == null) {
      doClearIntervalList();
    } else {
      handler.sendEmptyMessage(MSG_CLEAR_LIST);
    }
  }

  /**
   * Clears the oefeningen directly, or via the handler when one is set.
   */
  private void clearOefeningenList() {
    if (handler == null) {
      doClearOefeningenList();
    } else {
      handler.sendEmptyMessage(MSG_CLEAR_OEFEINGEN_LIST);
    }
  }

  private void addInterval(IntervalBucket bucket) {
    // The flag is set before posting so that no updatePrevious call writes into the old last row
    // while the new one is still in the queue.
    waitUntilNewRowIsAppended = true;
    if (handler == null) {
      doAddInterval(bucket);
    } else {
      Message msg = new Message();
      msg.what = MSG_ADD_INTERVAL;
      msg.obj = bucket;
      handler.sendMessage(msg);
    }
  }

  private void addTussentijd(IntervalBucket row) {
    waitUntilNewRowIsAppended = true;
    if (handler == null) {
      doAddTussentijd(row);
    } else {
      Message msg = new Message();
      msg.what = MSG_ADD_TUSSENTIJD;
      msg.obj = row;
      handler.sendMessage(msg);
    }
  }

  /**
   * Unlike intervals and tussentijden, adding an oefening leaves the append flag alone.
   */
  private void addOefening(IntervalBucket row) {
    if (handler == null) {
      doAddOefening(row);
    } else {
      Message msg = new Message();
      msg.what = MSG_ADD_OEFENING;
      msg.obj = row;
      handler.sendMessage(msg);
    }
  }

  // -- ACTUALE CHANGE ACTIES --

  public void doClearIntervalList() {
    DataPointSafe.clearIntervallen();
  }

  public void doClearOefeningenList() {
    DataPointSafe.clearOefeningen();
  }

  public void doAddInterval(IntervalBucket bucket) {
    // Clearing the flag only after the row is in the list lets updatePrevious resume on the new
    // last row.
    DataPointSafe.addInterval(bucket);
    this.waitUntilNewRowIsAppended = false;
  }

  public void doAddTussentijd(IntervalBucket row) {
    DataPointSafe.addTussentijd(row);
    this.waitUntilNewRowIsAppended = false;
  }

  public void doAddOefening(IntervalBucket row) {
    DataPointSafe.addOefening(row);
  }

  /**
   * Baseline values for one list; prevCheckpoint and prevTime are longs, while prevDistance is an
   * int in meters.
   */
  public class State {
    public long prevCheckpoint = 0;

    public long prevTime = 0;

    public int prevDistance = 0;

    public double prevSpeed = 0;

    public void clear() {
      this.prevCheckpoint = 0;
      this.prevTime = 0;
      this.prevDistance = 0;
      this.prevSpeed = 0;
    }
  }
}
