/*
 * Models the races of an event, read from JSON where field names double as keys or are mapped with
 * SerializedName. Callers find a race by Id, then ask that race for its legs, route, points of
 * interest and timelines. A race marked as a secret course withholds its route and timelines until
 * one hour before it starts. The start time comes from the race itself or, failing that, from the
 * event configuration in ConfigManager. Integer constants give the point-of-interest type codes
 * and the importance levels.
 */
package com.dornevik.eventapp.livetracking.models;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.dornevik.eventapp.config.ConfigManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventRacesModel {
    /**
     * Must be non-null before getRaceById runs, since the loop iterates it directly.
     */
    public List<EventRaceSummary> Races;

    /**
     * Linear search: returns the first race whose Id matches, or null if none does.
     */
    public EventRaceSummary getRaceById(int raceId) {
        for (EventRaceSummary eventRaceSummary : Races) {
            if (eventRaceSummary.Id == raceId) {
                return eventRaceSummary;
            }
        }

        return null;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing EventRacesModel.
     */
    public class TrackPoiModel {
        public ArrayList<PointOfInterestSummary> PointsOfInterest;

        public TrackPoiModel() {
        }

    }

    public class EventRaceSummary {
        public int Id;
        public String Name;
        public int DistanceInM;
        public Date StartTimeUtc;
        public Date StartTimeLocal;
        @SerializedName("SportType") public SportType sportType;
        public String PathEncoded;
        /**
         * Read only by shouldKeepSecret; false means the route and timelines are always exposed.
         */
        private boolean IsSecretCourse;
        private ArrayList<PointOfInterestSummary> PointsOfInterest;
        private ArrayList<PointOfInterestSummary> Timelines;
        @SerializedName("Legs") public List<LegSummary> legs;

        public EventRaceSummary() {
        }

        /**
         * Picks a start time in order: the race's own StartTimeUtc, then the configured
         * LiveTrackingAvailableFromUtc, then EventDateUtc. It reports a secret only for flagged
         * courses whose start is still more than an hour away. If the start is 90 minutes ahead,
         * the difference is 5,400,000 ms, which exceeds 3,600,000, so the result is true. At 30
         * minutes ahead, or after the start where the difference is negative, the result is false.
         */
        public boolean shouldKeepSecret() {
            if (this.IsSecretCourse) {
                Date startTime = this.StartTimeUtc;
                if (startTime == null) {
                    if (ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableFromUtc != null) {
                        startTime = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableFromUtc;
                    } else {
                        startTime = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.EventDateUtc;
                    }
                }
                // Without any known start time the course is shown rather than hidden.
                if (startTime == null) {
                    return false;
                }
                Calendar calendar = Calendar.getInstance();
                // The zone does not affect getTimeInMillis, which counts from the epoch, so the
                // difference stored in seconds is in milliseconds and is compared with
                // HOUR_IN_MILLIS.
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                long seconds = startTime.getTime() - calendar.getTimeInMillis();
                return seconds > DateUtils.HOUR_IN_MILLIS;
            }
            return false;
        }

        /**
         * A null list and an empty list both count as having no legs.
         */
        public boolean hasLegs() {
            return (this.legs != null
                    && this.legs.size() != 0
            );
        }

        /**
         * Returns the first leg with a matching Id, or null when there are no legs or none match.
         */
        public LegSummary getLegById(int legId) {
            if (!hasLegs()) {
                return null;
            }

            for (LegSummary leg : this.legs) {
                if (leg.Id == legId) {
                    return leg;
                }
            }

            return null;
        }

        /**
         * Returns null while the course is secret, so callers get no route to draw until the
         * secrecy window has passed.
         */
        public String tryGetPathEncoded() {
            if (this.shouldKeepSecret()) {
                return null;
            }

            return PathEncoded;
        }

        /**
         * Returned without the secrecy check that getTimelines applies.
         */
        public ArrayList<PointOfInterestSummary> getPointsOfInterest() {
            return PointsOfInterest;
        }

        /**
         * While the course is secret this returns an empty list rather than null, so callers can
         * iterate the result either way.
         */
        public ArrayList<PointOfInterestSummary> getTimelines() {
            if (this.shouldKeepSecret()) {
                return new ArrayList<>();
            }

            return Timelines;
        }

        /**
         * Reads the Timelines field directly rather than going through getTimelines. The field
         * must be non-null and hold at least one point, because LatLngBounds.Builder.build throws
         * IllegalStateException when nothing was included.
         */
        public LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PointOfInterestSummary poi : this.Timelines) {
                builder.include(new LatLng(poi.getLatitude(), poi.getLongitude()));
            }

            return builder.build();
        }
    }

    /**
     * Retained only in source and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PointOfInterestType {
    }

    /**
     * Point-of-interest type codes; the values are not contiguous or in order of declaration, so
     * compare by value only.
     */
    public static final int START = 1;
    public static final int FINISH = 2;
    public static final int SIGHTSEEING = 3;
    public static final int INFO = 27;
    public static final int MEETING_POINT = 29;
    public static final int REGISTRATION_POINT = 30;
    public static final int EXPO = 31;
    public static final int LOCKERS = 32;
    public static final int CHANGING_FACILITIES = 35;
    public static final int TSHIRT_COLLECTION_STAND = 33;
    public static final int MEDAL_COLLECTION_STAND = 34;
    public static final int GOODYBAG_STAND = 36;
    public static final int BAGGAGEDROP_AREA = 37;
    public static final int PHYSIOTHERAPY_AND_COOLDOWN = 38;
    public static final int RELAY_SWITCH_POINT = 39;
    public static final int START_AREA = 40;
    public static final int MASSAGE_AREA = 41;
    public static final int ROUTE_TO_START_AREA = 42;
    public static final int METRO = 43;
    public static final int TRAIN = 44;
    public static final int BUS = 45;
    public static final int FERRY = 47;
    public static final int TRANSITIONAREA = 46;
    public static final int AIRPORT = 48;
    public static final int SHOWER = 49;
    public static final int CHARITYVILLAGE = 50;
    public static final int MISSINGPERSONS = 51;
    public static final int PARKING = 20;
    public static final int DISABLED_ACCESS = 21;
    public static final int CHEERING = 22;
    public static final int BAR = 23;
    public static final int RESTAURANT = 24;
    public static final int PEDESTRIAN_CROSSING = 25;
    public static final int ROADBLOCK = 26;
    public static final int DISABLED_TOILETS = 16;
    public static final int OBSTACLE = 17;
    public static final int DRINKS = 10;
    public static final int DRINKSANDFOOD = 11;
    public static final int FOOD = 12;
    public static final int FIRSTAID = 13;
    public static final int MUSIC = 14;
    public static final int TOILETS = 15;
    public static final int AUDIO_MESSAGE = 100;
    public static final int TIMELINE = 101;
    public static final int LINE = 201;
    public static final int ARROW = 202;

    // Importance
    public static final int IMPORTANCE_CRITICAL = 4;
    /**
     * Importance levels run from 0 (IMPORTANCE_VERY_LOW) up to 4 (IMPORTANCE_CRITICAL), and a
     * higher number ranks higher.
     */
    public static final int IMPORTANCE_IMPORTANT = 3;
    public static final int IMPORTANCE_DEFAULT = 2;
    public static final int IMPORTANCE_LOW = 1;
    public static final int IMPORTANCE_VERY_LOW = 0;
}
