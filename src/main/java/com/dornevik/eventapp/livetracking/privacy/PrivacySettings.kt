/*
 * Stores PINs per registration as a JSON list of SaveableRegistration under one key in the live
 * tracking preferences. Every call reads and parses the whole list again. savePinForRegistration
 * updates a matching entry or appends a new one, then writes the full list back. hasPin and getPin
 * match on the external id alone, so the event id stored with an entry is not checked there.
 */
package com.dornevik.eventapp.livetracking.privacy

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration

object PrivacySettings {

    private var REGISTRATIONS_WITH_PIN = "RegistrationsWithPin" // contains a list of SaveableRegistrations

    fun getRegistrationsWithPin(context: Context): MutableList<SaveableRegistration> {
        val listType = object : TypeToken<MutableList<SaveableRegistration>>() {}.type
        // A missing key yields an empty string, which Gson parses to null. In that case an empty
        // ArrayList is returned.
        val type = Gson().fromJson<MutableList<SaveableRegistration>>(LiveTrackingSettings.getPreferences(context).getString(REGISTRATIONS_WITH_PIN, ""), listType)
        return type ?: ArrayList()
    }

    fun savePinForRegistration(context: Context?, registration: Registration, pin: String) {
        if(context == null) return

        val registrationsWithPin = getRegistrationsWithPin(context)

        // The entry is built from the event id, the external id and the new PIN. Whether it
        // matches a stored entry depends on SaveableRegistration.equals.
        val existing = SaveableRegistration(registration.eventId, registration.externalId, pin)

        var added = true
        for(r in registrationsWithPin) {
            if(r.equals(existing)) {
                added = false
                // The stored entry is updated in place. The list written back therefore holds the
                // new PIN, and no second entry is added.
                r.pin = pin
                break
            }
        }

        if(added) {
            registrationsWithPin.add(existing)
        }

        saveSaveableRegistrations(context, registrationsWithPin)
    }

    fun hasPin(context: Context, externalId: String): Boolean {
        val registrationsWithPin = getRegistrationsWithPin(context)
        for(r in registrationsWithPin) {
            if(r.externalId == externalId && r.pin != null) {
                return true
            }
        }

        return false
    }

    fun getPin(context: Context, externalId: String): String? {
        val registrationsWithPin = getRegistrationsWithPin(context)
        for(r in registrationsWithPin) {
            if(r.externalId == externalId && r.pin != null) {
                if(r.pin != null) {
                    return r.pin.toString()
                }
            }
        }

        return null
    }

    @SuppressLint("ApplySharedPref")
    private fun saveSaveableRegistrations(context: Context, saveableRegistrations: List<SaveableRegistration>) {
        // commit writes synchronously, which is what the lint suppression covers. The list is
        // therefore on disk before savePinForRegistration returns.
        LiveTrackingSettings.getPreferences(context).edit().putString(REGISTRATIONS_WITH_PIN, Gson().toJson(saveableRegistrations)).commit()
    }
}
