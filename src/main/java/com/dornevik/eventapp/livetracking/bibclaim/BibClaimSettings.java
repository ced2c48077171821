/*
 * Stores bib-claim state as key-value preferences. The pin, privacy level, race-target and
 * GPS-permission flags and photo URI go through the static Prefs store. The claimed registration
 * goes into the followed list and the preferences supplied by LiveTrackingSettings. The boolean
 * getters return false and getPhotoUri returns null when nothing was stored.
 */
package com.dornevik.eventapp.livetracking.bibclaim;

import android.content.Context;
import android.net.Uri;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;

import java.util.List;

import nl.jalnedex.core.settings.Prefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BibClaimSettings {

    private static final String PIN = "pin";
    private static final String PRIVACYLEVEL = "PrivacyLevel";
    private static final String BIRTH_DATE = "birthdate";
    private static final String EXTERNAL_ID = "externalId";
    private static final String GPS_TRACKING_PERMISSION = "gpsTrackingPermission";
    private static final String HAS_RACE_TARGET = "hasTarget";
    private static final String PHOTO_URI = "photoUri";
    private static final String RACE_ID = "raceId";

    public static void savePin(String pin) {
        Prefs.putString(PIN, pin);
    }

    public static String getPin() {
        return Prefs.getString(PIN);
    }

    public static void savePrivacyLevel(PrivacyLevel privacyLevel) {
        // The level is stored as its int value and rebuilt by PrivacyLevel.fromInt, so getValue
        // and fromInt must stay in step.
        Prefs.putInt(PRIVACYLEVEL, privacyLevel.getValue());
    }

    @NotNull
    public static PrivacyLevel getPrivacyLevel() {
        return PrivacyLevel.fromInt(Prefs.getInt(PRIVACYLEVEL));
    }

    /**
     * Writes null for the birth date, external id and race id keys in Prefs.
     */
    static void clearTrackMe() {
        Prefs.putString(BIRTH_DATE, null);
        Prefs.putString(EXTERNAL_ID, null);
        Prefs.putString(RACE_ID, null);
    }

    public static void setTargetSet(boolean hasTarget) {
        Prefs.putBoolean(HAS_RACE_TARGET, hasTarget);
    }

    public static boolean getTargetSet() {
        return Prefs.getBoolean(HAS_RACE_TARGET, false);
    }

    public static void setGpsTrackingPermission(boolean gpsTrackingPermission) {
        Prefs.putBoolean(GPS_TRACKING_PERMISSION, gpsTrackingPermission);
    }

    public static boolean getGpsTrackingPermission() {
        return Prefs.getBoolean(GPS_TRACKING_PERMISSION, false);
    }

    static void saveExternalIdFromBibClaim(Context context, Registration registration) {
        SaveableRegistration saveableRegistration = new SaveableRegistration(registration.getEventId(), registration.getExternalId());

        // add Registration to the LiveTracking registrations
        boolean shouldAdd = true;
        List<SaveableRegistration> regs = LiveTrackingSettings.getFollowingRegistrations(context);

        // Compares with SaveableRegistration.equals, so a registration with the same event and
        // external id is not added twice, and the list is only rewritten when something was added.
        for (SaveableRegistration followed : regs) {
            if (followed.equals(saveableRegistration)) {
                shouldAdd = false;
            }
        }
        if (shouldAdd) {
            // Adds to the list returned by getFollowingRegistrations and saves it back whole.
            regs.add(saveableRegistration);
            LiveTrackingSettings.saveSaveableRegistrations(context, regs);
        }

        // Save externalId
        LiveTrackingSettings.getPreferences(context).edit().putString(EXTERNAL_ID, saveableRegistration.toString()).apply();
    }

    public static final String BIBCLAIM_FACEBOOK_PROFILE_PIC_URL = "facebookProfilePic";

    public static void savePhotoUri(@Nullable Uri uri) {
        // A null uri stores null, so getPhotoUri then returns null.
        Prefs.putString(PHOTO_URI, uri == null ? null : uri.toString());
    }

    @Nullable
    public static String getPhotoUri() {
        return Prefs.getString(PHOTO_URI, null);
    }
}
