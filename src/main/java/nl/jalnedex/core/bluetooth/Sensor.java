/*
 * Readings are kept as immutable objects. Each SensorData pairs an int value with a connection
 * state, and a SensorDataSet groups an optional heart-rate reading, an optional cadence reading
 * and a timestamp. All of them are created only through builders. SensorDataSet.Builder builds
 * each SensorData at the moment it is set, so changing that SensorData.Builder afterwards does not
 * reach the set.
 */
package nl.jalnedex.core.bluetooth;

/**
 * Immutable sensor readings, built through builders: a SensorDataSet holds the latest heart rate
 * and/or cadence reading with its creation time.
 */
public final class Sensor {

    /**
     * Serves only as a namespace for the nested types and is never instantiated.
     */
    private Sensor() {
    }

    /**
     * SensorManager stores one of these as its connection stage and treats only CONNECTED and
     * SENDING as connected.
     */
    public enum SensorState {
        NONE,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        SENDING
    }

    public static final class SensorData {

        /**
         * getHeartRate returns this shared empty reading when no heart rate was set, so callers
         * get value 0 and state NONE instead of null.
         */
        private static final SensorData DEFAULT_INSTANCE = new SensorData(0, SensorState.NONE);

        private final int value;
        private final SensorState state;

        /**
         * Private, so instances come only from Builder.build.
         */
        private SensorData(int value, SensorState state) {
            this.value = value;
            this.state = state;
        }

        public int getValue() {
            return value;
        }

        public SensorState getState() {
            return state;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private int value;
            /**
             * A builder with no setters called builds value 0 with state NONE, which equals
             * DEFAULT_INSTANCE but is a separate object.
             */
            private SensorState state = SensorState.NONE;

            private Builder() {
            }

            public Builder setValue(int value) {
                this.value = value;
                return this;
            }

            public Builder setState(SensorState state) {
                this.state = state;
                return this;
            }

            public SensorData build() {
                return new SensorData(value, state);
            }
        }
    }

    public static final class SensorDataSet {

        /**
         * This is a separate flag so that setCreationTime(0) still marks the set as initialized.
         */
        private final boolean hasCreationTime;
        private final long creationTime;
        private final SensorData heartRate;
        /**
         * Stays null when setCadence was never called.
         */
        private final SensorData cadence;

        /**
         * Copies the builder's fields at build time, so later calls on the builder do not change a
         * set that is already built.
         */
        private SensorDataSet(Builder builder) {
            hasCreationTime = builder.hasCreationTime;
            creationTime = builder.creationTime;
            heartRate = builder.heartRate;
            cadence = builder.cadence;
        }

        /**
         * A data set is complete once its creation time is set.
         */
        public boolean isInitialized() {
            return hasCreationTime;
        }

        public boolean hasHeartRate() {
            // Distinguishes a real reading whose value is 0 from the default that getHeartRate
            // returns.
            return heartRate != null;
        }

        /**
         * Without a heart rate this returns an empty reading with value 0.
         */
        public SensorData getHeartRate() {
            return heartRate != null ? heartRate : SensorData.DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean hasCreationTime;
            private long creationTime;
            private SensorData heartRate;
            private SensorData cadence;

            private Builder() {
            }

            public Builder setCreationTime(long creationTime) {
                this.creationTime = creationTime;
                this.hasCreationTime = true;
                return this;
            }

            /**
             * Builds the reading right away; later changes to the passed builder do not affect
             * this set.
             */
            public Builder setHeartRate(SensorData.Builder heartRate) {
                this.heartRate = heartRate.build();
                return this;
            }

            public Builder setCadence(SensorData.Builder cadence) {
                this.cadence = cadence.build();
                return this;
            }

            /**
             * May be called more than once; each call returns a new set that shares the same
             * SensorData instances.
             */
            public SensorDataSet build() {
                return new SensorDataSet(this);
            }
        }
    }
}
