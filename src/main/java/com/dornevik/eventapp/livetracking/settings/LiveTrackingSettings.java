/*
 * Stores live-tracking state in Android SharedPreferences: the participant and ranking being
 * viewed, and the list of followed registrations. The followed list is kept as one JSON array of
 * SaveableRegistration under a single key. Every change therefore reads the whole list with
 * getFollowingRegistrations, edits it in memory and writes it all back with
 * saveSaveableRegistrations. startFollowing, stopFollowing and saveFollowingRegistrations all
 * follow that read-modify-write order.
 */
package com.dornevik.eventapp.livetracking.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.jalnedex.core.settings.Prefs;

public class LiveTrackingSettings {
    private static final String LIVETRACKING_SETTINGS = "live_settings";

    private static final String CURRENTLY_VIEWING_PARTICIPANT_DETAIL  = "currentlyViewingExternalId";
    private static final String CURRENTLY_VIEWING_LIVE_RANKING        = "currentlyViewingExternalId";

    private static final String TRACKED_REGISTRATIONS_SET = "trackedRegistrationSet";

    /**
     * Private preferences file that holds both the live-ranking id and the followed-registrations
     * list.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(LIVETRACKING_SETTINGS, Context.MODE_PRIVATE);
    }
    /**
     * This value is stored through Prefs, not in the live_settings file returned by
     * getPreferences.
     */
    public static void setCurrentParticipantDetailExternalId(Context context, String externalId) {
        Prefs.putString(CURRENTLY_VIEWING_PARTICIPANT_DETAIL, externalId);
    }
    public static String getCurrentParticipantDetailExternalId(Context context) {
        return Prefs.getString(CURRENTLY_VIEWING_PARTICIPANT_DETAIL,null);
    }
    /**
     * apply() writes to disk asynchronously, but getCurrentLiveRankingExternalId sees the new
     * value at once from the in-memory copy.
     */
    public static void setCurrentLiveRankingExternalId(Context context, String externalId) {
        getPreferences(context).edit().putString(CURRENTLY_VIEWING_LIVE_RANKING, externalId).apply();
    }
    public static String getCurrentLiveRankingExternalId(Context context) {
        return getPreferences(context).getString(CURRENTLY_VIEWING_LIVE_RANKING, null);
    }
    /**
     * Start following a specific participant. Currently follows by registration.
     */
    public static void startFollowing(   Registration registration) {
        /// Check if we were already following
        List<SaveableRegistration> participants = getFollowingRegistrations(registration.getEventId());
        // The duplicate check looks only at this event's entries and compares them by externalId,
        // so the same externalId can be followed under different events.
        boolean alreadyFollowing = false;
        for(SaveableRegistration participant : participants) {
            if(participant.externalId.equals(registration.getExternalId())) {
                alreadyFollowing = true;
                break;
            }
        }
        if(!alreadyFollowing) {
            SaveableRegistration newParticipant;
            // If PrivacySettings already stores a PIN for this externalId, it is copied into the
            // saved entry; otherwise pin stays null.
            if(PrivacySettings.INSTANCE.hasPin(EventApp.getApp().getContext(),registration.getExternalId())) {
                newParticipant = new SaveableRegistration(registration.getEventId(),registration.getExternalId(),PrivacySettings.INSTANCE.getPin(EventApp.getApp().getContext(),registration.getExternalId()));
            }
            else {
                newParticipant = new SaveableRegistration(registration.getEventId(),registration.getExternalId());
            }
            // The full list across all events is read again here, because participants above holds
            // only this event's entries. The new entry is appended and the whole list is written
            // back synchronously.
            List<SaveableRegistration> allParticipants = getFollowingRegistrations(EventApp.getApp().getContext());
            allParticipants.add(newParticipant);
            saveSaveableRegistrations(EventApp.getApp().getContext(),allParticipants);
        }
    }
    /**
     * eventId is unboxed below, so it must not be null. Only the first entry that matches both
     * eventId and externalId is removed, and the list is saved even when nothing matched.
     */
    public static void stopFollowing(Integer eventId, String externalId) {
        List<SaveableRegistration> participants = getFollowingRegistrations(EventApp.getApp().getContext());
        SaveableRegistration registrationToRemove = null;
        for(SaveableRegistration participant : participants) {
            if(participant.eventId == eventId.intValue() && participant.externalId.equals(externalId)) {
                registrationToRemove = participant;
                break;
            }
        }
        if(registrationToRemove != null) {
            // remove(Object) compares with Object.equals, which SaveableRegistration does not
            // override, so the match is by reference. It works because registrationToRemove is the
            // same instance taken from this list.
            participants.remove(registrationToRemove);
        }
        saveSaveableRegistrations(EventApp.getApp().getContext(),participants);
    }

    public static List<SaveableRegistration> getFollowingRegistrations(Context context) {

        // With an empty default, Gson returns null instead of a list; that case is handled below.
        String objects = getPreferences(context).getString(TRACKED_REGISTRATIONS_SET,"");

        // Gson builds a mutable ArrayList for the List type, so callers may add or remove entries
        // before saving.
        List<SaveableRegistration> registrations = new Gson().fromJson(objects, new TypeToken<List<SaveableRegistration>>(){}.getType());
        if(registrations != null) {
            return registrations;
        }
        else {
            return new ArrayList<>();
        }
    }
    /**
     * Filters the full stored list down to one event and keeps the stored order. Returns an empty
     * list when nothing matches.
     */
    public static List<SaveableRegistration> getFollowingRegistrations(int eventId) {
        List<SaveableRegistration> all = getFollowingRegistrations(EventApp.getApp().getContext());
        List<SaveableRegistration> selected = new ArrayList<>();
        if(all != null) {
            for(SaveableRegistration registration : all) {
                if(registration.eventId == eventId) {
                    selected.add(registration);
                }
            }
        }
        return selected;
    }

    /**
     * Merges registrations into the followed list without PINs, and returns without writing when
     * the input is null or empty. Example: stored [(5,"A")] and input A and B for event 5. A
     * matches and is skipped, B is appended, giving [(5,"A"),(5,"B")]. New entries join the list
     * being scanned, so an externalId repeated in the input is added only once.
     */
    public static void saveFollowingRegistrations(Context context, int eventId, List<Registration> registrations) {

        if(registrations != null && !registrations.isEmpty()) {
            List<SaveableRegistration> followingRegistrations = getFollowingRegistrations(context);
            for(Registration registration : registrations) {
                boolean isNew = true;
                if (followingRegistrations != null) {
                    for (SaveableRegistration savedRegistration : followingRegistrations) {
                        // Only eventId and externalId are compared; the stored entry's pin is
                        // ignored and kept.
                        if (savedRegistration.equals(new SaveableRegistration(eventId, registration.getExternalId(), null))) {
                            isNew = false;
                        }
                    }
                }
                if (isNew) {
                    followingRegistrations.add(new SaveableRegistration(eventId, registration.getExternalId(), null));
                }
            }
            saveSaveableRegistrations(context, followingRegistrations);
        }
    }

    /**
     * commit() writes synchronously and returns only once the write is done. The JSON of the whole
     * list replaces whatever was stored before.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveSaveableRegistrations(Context context, List<SaveableRegistration> registrations) {
        String json = new Gson().toJson(registrations);
        getPreferences(context).edit().putString(TRACKED_REGISTRATIONS_SET,json).commit();
    }
}
