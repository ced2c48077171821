/*
 * Holds the selfie state the screens share. The picture file, chosen overlay index and time are
 * stored in Prefs under fixed keys, while the flash, external ID and overlay bitmaps and URL stay
 * only in memory. A non-null externalID marks the personalized flow and picks the analytics
 * prefixes.
 */
package com.dornevik.eventapp.selfies

import android.graphics.Bitmap

import java.io.File

import nl.jalnedex.core.settings.Prefs

object SelfieDataManager {
    private var PIC_TAKEN_FILE_PATH = "selfie_picFilePath"
    private var SELECTED_OVERLAY_INDEX = "selfie_selectedOverlayIndex"
    private var TIME = "selfie_time"
    private const val cameraId = 0
    var cameraFlash: String? = null
    var externalID: String? = null
    var selectedOverlay: Bitmap? = null
    var personalizedOverlay: Bitmap? = null
    var personalizedOverlayUrl: String? = null

    /**
     * Only the path is stored; each read builds a new File from it, or returns null when no path
     * is stored.
     */
    var pictureTaken: File?
        get() {
            val path = Prefs.getString(PIC_TAKEN_FILE_PATH)
            return if (path != null) File(path) else null
        }
        set(value) {
            Prefs.putString(PIC_TAKEN_FILE_PATH, value?.path)
        }

    var selectedOverlayIndex: Int
        get() = Prefs.getInt(SELECTED_OVERLAY_INDEX)
        set(value) {
            Prefs.putInt(SELECTED_OVERLAY_INDEX, value)
        }

    var time: Long
        get() = Prefs.getLong(TIME)
        set(value) {
            Prefs.putLong(TIME, value)
        }

    /**
     * With no externalID, the confirm fragment appends "confirm" to get the screen name "Selfie -
     * confirm".
     */
    fun getAnalyticsTagForScreenStart(): String {
        return if (externalID == null) "Selfie - " else "Personalized Selfie - "
    }

    fun getAnalyticsTagForButtonpress(): String {
        return if (externalID == null) "selfie_" else "personalizedselfie_"
    }
}
