package nl.jalnedex.core.gis.correction;

import android.location.Location;

/**
 * One-dimensional Kalman filter applied to latitude and longitude together. The process noise is
 * the speed (m/s) at which the true position is expected to drift; a fix's accuracy (m) is its
 * measurement noise.
 */
public class KalmanLatLongFilter {

    private static final float MIN_ACCURACY = 1f;

    private final float mQMetresPerSecond;
    private long mTimeStampMs;
    private double mLatitude;
    private double mLongitude;
    /**
     * Negative until the first state is set.
     */
    private float mVariance = -1;

    public KalmanLatLongFilter(float qMetresPerSecond) {
        mQMetresPerSecond = qMetresPerSecond;
    }

    public void SetState(double latitude, double longitude, float accuracy, long timeStampMs) {
        mLatitude = latitude;
        mLongitude = longitude;
        mVariance = accuracy * accuracy;
        mTimeStampMs = timeStampMs;
    }

    /**
     * Folds a new fix into the estimate and returns a copy of it carrying the filtered position
     * and the estimate's accuracy.
     */
    public Location Process(Location raw) {
        float accuracy = Math.max(raw.getAccuracy(), MIN_ACCURACY);

        if (mVariance < 0) {
            SetState(raw.getLatitude(), raw.getLongitude(), accuracy, raw.getTime());
        } else {
            long elapsedMs = raw.getTime() - mTimeStampMs;
            if (elapsedMs > 0) {
                mVariance += elapsedMs * mQMetresPerSecond * mQMetresPerSecond / 1000f;
                mTimeStampMs = raw.getTime();
            }

            float gain = mVariance / (mVariance + accuracy * accuracy);
            mLatitude += gain * (raw.getLatitude() - mLatitude);
            mLongitude += gain * (raw.getLongitude() - mLongitude);
            mVariance = (1 - gain) * mVariance;
        }

        Location filtered = new Location(raw);
        filtered.setLatitude(mLatitude);
        filtered.setLongitude(mLongitude);
        filtered.setAccuracy((float) Math.sqrt(mVariance));
        return filtered;
    }
}
