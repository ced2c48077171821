/*
 * Keeps bib-claim records, looked up by event id, in a list that is loaded once from a private
 * file and then cached in memory. The list is written back with Java serialization after each add
 * or removal, always as a whole. Every read goes through the lazy loadBibClaims, so callers need
 * no setup call. Facebook and Twitter share flags are stored separately in SharedPreferences named
 * after TAG. Removing a claim or clearing all claims also clears the track-me state in
 * BibClaimSettings.
 */
package com.dornevik.eventapp.livetracking.bibclaim

import android.content.Context
import android.content.SharedPreferences
import com.dornevik.eventapp.livetracking.models.BibClaim
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

object BibClaimManager {

    private const val TAG = "BibClaimManager"
    /**
     * Null until the first load; afterwards it holds a list, empty when the file was missing or
     * unreadable.
     */
    private var bibClaims: MutableList<BibClaim>? = null


    private const val FACEBOOK_ENABLED = "FacebookEnabled"
    private const val TWITTER_ENABLED = "TwitterEnabled"
    /**
     * Returns 0 when the event has no claim.
     */
    fun getParticipantRaceId(context: Context, eventId: Int): Int{
        val bibClaim = getBibClaim(context, eventId)
        return bibClaim?.raceId ?: 0
    }

    /**
     * Returns the first claim for the event; since saveBibClaim appends without checking, an older
     * claim for the same event wins over a newer one.
     */
    fun getBibClaim(context: Context, eventId: Int): BibClaim? {
        loadBibClaims(context)
        for (bibClaim in bibClaims!!) {
            if (eventId == bibClaim.eventId) {
                return bibClaim
            }
        }

        return null
    }

    fun getBibTag(context: Context, eventId: Int): String? {
        val bibClaim = getBibClaim(context, eventId)
        return bibClaim?.bibTag
    }

    fun getBirthDate(context: Context, eventId: Int): LocalDate? {
        val bibClaim = getBibClaim(context, eventId)
        // birthDate must be in yyyyMMdd form, e.g. "19850312" gives 1985-03-12; another format
        // makes parse throw.
        return if (bibClaim == null) null else LocalDate.parse(bibClaim.birthDate, DateTimeFormat.forPattern("yyyyMMdd"))
    }

    fun getEmail(context: Context, eventId: Int): String? {
        val bibClaim = getBibClaim(context, eventId)
        return bibClaim?.email
    }

    /**
     * Returns an empty string when there is no claim or the claim has no external id.
     */
    fun getParticipantExternalId(context: Context, eventId: Int): String {
        loadBibClaims(context)
        val bibClaim = getBibClaim(context, eventId)
        return if (bibClaim != null) {
            bibClaim.externalId ?: ""
        } else ""
    }

    private fun loadBibClaims(context: Context) {
        if (bibClaims == null) {
            // loadSerialized returns null for a missing or unreadable file, which leads to an
            // empty list below.
            bibClaims = loadSerialized(context, "BibClaims") as MutableList<BibClaim>?
            if (bibClaims == null) {
                bibClaims = ArrayList()
            }
        }
    }

    /**
     * Appends even when a claim for the event already exists, then rewrites the whole file.
     */
    fun saveBibClaim(context: Context, bibClaim: BibClaim) {
        loadBibClaims(context)
        bibClaims!!.add(bibClaim)
        saveSerialized(context, bibClaims!!, "BibClaims")
    }

    /**
     * Track-me state is cleared even when nothing matches; only the first claim matching both
     * event and external id is removed, and the file is rewritten only then.
     */
    fun removeBibClaim(context: Context, eventId: Int, externalId: String) {
        BibClaimSettings.clearTrackMe()
        loadBibClaims(context)
        var bibClaimToRemove: BibClaim? = null
        for (b in bibClaims!!) {
            if (b.eventId == eventId && b.externalId == externalId) {
                bibClaimToRemove = b
                break
            }
        }
        if (bibClaimToRemove != null) {
            if (bibClaims!!.remove(bibClaimToRemove)) {
                saveSerialized(context, bibClaims!!, "BibClaims")
            }
        }
    }

    fun clearTrackMe(context: Context) {
        BibClaimSettings.clearTrackMe()
        context.deleteFile("BibClaims")
        // An empty list instead of null keeps the next lookup from trying to read the deleted
        // file.
        bibClaims = ArrayList()
    }

    /**
     * Returns false on any exception, which is logged; use closes the file stream either way.
     */
    fun saveSerialized(context: Context, o: Any, fileName: String): Boolean {
        var success = false
        try {
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use { ostream ->
                val oos = ObjectOutputStream(ostream)
                oos.writeObject(o)
            }
            success = true
        } catch (ex: Exception) {
            Timber.e(ex)
        }
        return success
    }

    /**
     * Returns null when the file is absent, cannot be read or fails to deserialize; the error is
     * logged.
     */
    fun loadSerialized(context: Context, fileName: String): Any? {
        var o: Any? = null
        try {
            context.openFileInput(fileName).use { istream ->
                val ois = ObjectInputStream(istream)
                o = ois.readObject()
                ois.close()
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
        return o
    }


    fun saveFacebookEnabled(context: Context, b: Boolean) {
        val prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putBoolean(FACEBOOK_ENABLED,b)
        // apply writes in the background, so a read straight after still sees the new value
        // through the same preferences object.
        editor.apply()
    }

    fun getFacebookEnabled(context: Context): Boolean {
        val prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
        // Returns false when no value has been saved yet.
        return prefs.getBoolean(FACEBOOK_ENABLED,false)
    }

    fun saveTwitterEnabled(context: Context, b: Boolean) {
        val prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putBoolean(TWITTER_ENABLED,b)
        editor.apply()
    }

    fun getTwitterEnabled(context: Context): Boolean {
        val prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
        return prefs.getBoolean(TWITTER_ENABLED,false)

    }

}
