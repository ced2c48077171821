/*
 * Process-wide store for the current workout's samples and splits, shared between threads through
 * static members. Each piece of state has its own lock object. So addDataPoint updates the list,
 * the latest point and the size under three separate locks in turn, and a reader can briefly see
 * one updated before the others. The copy methods return snapshots, while getDataPoints,
 * getIntervals and getOefeningen hand out the live collections. reset clears everything except the
 * oefening list, which only clearOefeningen empties.
 */
package nl.jalnedex.core.activity;

import java.util.ArrayList;
import java.util.LinkedList;

public class DataPointSafe {

    private static final ArrayList<DataPoint> _dataPoints = new ArrayList<>();
    private static final Object _lockForList = new Object();

    /**
     * Counts addDataPoint calls since the last reset; it is kept apart from the list so that
     * getListSize does not take the list lock.
     */
    private static int _size = 0;
    private static final Object _lockForSize = new Object();

    /**
     * Single slot written by storeInSafe and read by retreiveFromSafe; addDataPoint does not touch
     * it.
     */
    private static DataPoint _current = null;
    private static final Object _lockForCurrent = new Object();

    /**
     * The last point passed to addDataPoint, or null before the first one and after reset.
     */
    private static DataPoint _latest = null;
    private static final Object _lockForLatest = new Object();

    private static final LinkedList<IntervalBucket> _intervalList = new LinkedList<>();
    private static int _intervalSize = 0;
    private static final Object _lockForIntervalList = new Object();

    private static final LinkedList<IntervalBucket> _tussentijdenList = new LinkedList<>();
    private static int _tussentijdSize = 0;
    private static final Object _lockForTussentijdList = new Object();

    private static final LinkedList<IntervalBucket> _oefeningList = new LinkedList<>();
    private static final Object _lockForOefeningList = new Object();

    public static void storeInSafe(DataPoint dataPoint){
        synchronized(_lockForCurrent) {
            _current = dataPoint;
        }
    }

    public static DataPoint retreiveFromSafe(){
        synchronized(_lockForCurrent) {
            DataPoint result = _current;
            return result;
        }
    }

    public static DataPoint getLatestDataPoint() {
        synchronized(_lockForLatest) {
            return _latest;
        }
    }

    /**
     * Returns a new list on each call; later additions do not appear in it.
     */
    public static LinkedList<DataPoint> getCopyOfDataPoints(){
        synchronized(_lockForList) {
            LinkedList<DataPoint> result = new LinkedList<>();
            result.addAll(_dataPoints);
            return result;
        }
    }

    public static LinkedList<IntervalBucket> getIntervals() {
        synchronized (_lockForIntervalList){
            // The lock covers only handing out the reference; callers that iterate the list do so
            // outside it.
            return _intervalList;
        }
    }

    public static int getIntervalSize(){
        synchronized(_lockForIntervalList) {
            return _intervalSize;
        }
    }

    public static LinkedList<IntervalBucket> getOefeningen() {
        synchronized (_lockForOefeningList){
            return _oefeningList;
        }
    }

    public static void addInterval(IntervalBucket intervalBucket){
        synchronized(_lockForIntervalList) {
            _intervalList.add(intervalBucket);
            _intervalSize++;
        }
    }

    public static void addOefening(IntervalBucket intervalBucket){
        synchronized(_lockForOefeningList) {
            _oefeningList.add(intervalBucket);
        }
    }

    public static LinkedList<IntervalBucket> getCopyOfIntervals(){
        synchronized(_lockForIntervalList) {
            LinkedList<IntervalBucket> result = new LinkedList<>();
            result.addAll(_intervalList);
            return result;
        }
    }


    /**
     * Takes the tussentijd lock and releases it before injectTussentijdInIntervalList takes the
     * interval lock, so the two are never held together.
     */
    public static void addTussentijd(IntervalBucket tussentijd){
        synchronized(_lockForTussentijdList) {
            _tussentijdenList.add(tussentijd);
        }
        injectTussentijdInIntervalList(tussentijd);
    }

    public static void injectTussentijdInIntervalList(IntervalBucket tussentijd){
        synchronized(_lockForIntervalList) {
            // On an empty list the split is simply appended.
            if(_intervalList.size()==0) {
                _intervalList.add(tussentijd);
            }else {
                // Inserts before the last element: [A, B, C] becomes [A, B, T, C], keeping C last.
                int index = _intervalList.size()-1;
                _intervalList.add(index, tussentijd);
                _intervalSize++;
            }
        }
    }

    public static LinkedList<IntervalBucket> getCopyOfTussentijden(){
        synchronized(_lockForTussentijdList) {
            LinkedList<IntervalBucket> result = new LinkedList<>();
            result.addAll(_tussentijdenList);
            return result;
        }
    }

    public static ArrayList<DataPoint> getDataPoints(){
        synchronized(_lockForList) {
            return _dataPoints;
        }
    }

    public static int getListSize(){
        synchronized(_lockForSize) {
            return _size;
        }
    }

    public static void addDataPoint(DataPoint data){
        synchronized(_lockForList) {
            _dataPoints.add(data);
        }
        synchronized(_lockForLatest) {
            _latest = data;
        }
        synchronized(_lockForSize) {
            _size++;
        }
    }

    /**
     * Each lock is taken and released in turn, so reset is not atomic across the collections.
     */
    public static void reset(){
        synchronized(_lockForCurrent) {
            _current = null;
        }
        synchronized(_lockForList) {
            _dataPoints.clear();
        }
        synchronized(_lockForSize) {
           _size=0;
        }
        synchronized(_lockForLatest) {
            _latest=null;
        }
        synchronized(_lockForTussentijdList) {
            _tussentijdenList.clear();
            _tussentijdSize=0;
        }
        clearIntervallen();
    }

    public static void clearOefeningen(){
        synchronized(_lockForOefeningList) {
            _oefeningList.clear();
        }
    }

    public static void clearIntervallen(){
        synchronized(_lockForIntervalList) {
            _intervalList.clear();
            _intervalSize=0;
        }
    }
}
