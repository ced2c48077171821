/*
 * Holds one participant registration as mapped by Gson and passed between components as a
 * Parcelable, and derives two display values from app-wide state. profilePic returns the bib-claim
 * photo when this registration's externalId matches the participant claimed for the current event,
 * and otherwise the server URL. styleColor picks one of ten fixed colors from this registration's
 * position in the live-tracking list, then caches it on the instance, so the first read fixes the
 * color. The cache is not parceled, so a restored copy computes it again.
 */
package com.dornevik.eventapp.api.models

import android.graphics.Color
import android.os.Parcelable
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import timber.log.Timber
import java.util.Date

@Parcelize
data class Registration(
        @SerializedName("EventId") var eventId: Int = 0,
        @SerializedName("RaceId") var raceId: Int = 0,
        @SerializedName("Bibtag") var bibtag: String? = null,
        @SerializedName("Chipcode") var chipcode: String? = null,
        @SerializedName("Country") var country: String? = null,
        @SerializedName("CountryCode") var countryCode: String? = null,
        @SerializedName("Initials") var initials: String? = null,
        @SerializedName("GivenName") var givenName: String? = null,
        @SerializedName("MiddleName") var middleName: String? = null,
        @SerializedName("FamilyName") var familyName: String? = null,
        @SerializedName("DisplayName") var displayName: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("EmailAddress") var emailAddress: String? = null,
        @SerializedName("CategoryInRace") var categoryInRace: String? = null,
        @SerializedName("CustomRanking") var customRanking: String? = null,
        @SerializedName("ParcoursRegistrationId") var parcoursRegistrationId: Int? = null,
        @SerializedName("UserId") var userId: Int? = null,
        @SerializedName("UserGuid") var userGuid: String? = null,
        @SerializedName("Age") var age: Int? = null,
        @SerializedName("IsMale") var isMale: Boolean? = null,
        @SerializedName("StartTime") var startTime: Date? = null,
        @SerializedName("ExpectedFinishTimeInS") var expectedFinishTimeInS: Double? = null,
        @SerializedName("OfficialFinishTimeInS") var officialFinishTimeInS: Double? = null,
        @SerializedName("UnofficialFinishTimeInS") var unofficialFinishTimeInS: Double? = null,
        @SerializedName("ExternalId") var externalId: String? = null,
        @SerializedName("City") var city: String? = null,
        @SerializedName("PrivacyLevel") var privacyLevel: PrivacyLevel? = null,
        private var ProfilePictureUrl: String? = null,
        @SerializedName("AthleteBioUrl") var athleteBioUrl: String? = null
) : Parcelable {

    // Stays null until styleColor is first read and is never cleared afterwards, so a later
    // reorder of the tracking list does not change this instance's color.
    @IgnoredOnParcel
    private var _cachedColor: Int? = null

    var profilePic: String?
        get() {
            // The claimed photo wins only when both conditions hold; with no stored photo, a
            // claimed participant still shows ProfilePictureUrl.
            return if (isbibClaimed() && BibClaimSettings.getPhotoUri() != null) {
                BibClaimSettings.getPhotoUri()
            } else {
                ProfilePictureUrl
            }
        }
        set(url) {
            // Writes only the server URL, so while a claimed photo exists, reading profilePic may
            // not return the value just set.
            ProfilePictureUrl = url
        }

    // True when this registration is the participant whose bib was claimed for the current event
    fun isbibClaimed(): Boolean {
        // Plain equality on nullable strings: if externalId is null, this is true only when the
        // manager also returns null.
        return externalId == BibClaimManager.getParticipantExternalId(EventApp.getApp().context, EventApp.getApp().eventId)
    }

    val styleColor: Int
        get() {
            if (_cachedColor != null) {
                return _cachedColor!!
            }
            val app = EventApp.getApp()
            // indexOf uses data-class equality over all constructor properties, so an equal copy
            // counts as the same participant, and an absent one gives -1.
            val indexOf = app.liveTrackingManager.mCurrentlyTrackingParticipants.indexOf(this)
            // Wraps list positions onto the ten map keys; for example, position 13 gives key 3,
            // while -1 stays -1 because Kotlin's remainder keeps the sign.
            val index = indexOf % 10
            Timber.d("Index of participant: %s, color index: %s", indexOf, index)
            // A missing key, such as -1, falls back to the color at key 3.
            _cachedColor = if (colorHashMap.containsKey(index)) {
                colorHashMap[index]!!
            } else {
                colorHashMap[3]!!
            }
            return _cachedColor!!
        }

    override fun toString(): String {
        // The name is built from givenName and familyName only, and any null part prints as
        // "null".
        return String.format("Registration chicode: %s bibtag: %s external id: %s name: %s", chipcode, bibtag, externalId, java.lang.String.format("%s %s", givenName, familyName))
    }

    companion object {
        /**
         * Keys 0 to 9 are exactly the values that the non-negative modulo in styleColor can
         * produce.
         */
        private val colorHashMap = LinkedHashMap<Int, Int>()

        init {
            colorHashMap[0] = Color.rgb(246, 64, 43)
            colorHashMap[1] = Color.rgb(0, 187, 213)
            colorHashMap[2] = Color.rgb(235, 20, 96)
            colorHashMap[3] = Color.rgb(255, 152, 0)
            colorHashMap[4] = Color.rgb(156, 26, 177)
            colorHashMap[5] = Color.rgb(70, 175, 74)
            colorHashMap[6] = Color.rgb(61, 77, 183)
            colorHashMap[7] = Color.rgb(0, 150, 135)
            colorHashMap[8] = Color.rgb(15, 147, 245)
            colorHashMap[9] = Color.rgb(121, 84, 70)
        }
    }
}
