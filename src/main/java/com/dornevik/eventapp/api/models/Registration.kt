package com.dornevik.eventapp.api.models

import android.graphics.Color
import android.os.Parcelable
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import timber.log.Timber
import java.util.Date

@Parcelize
data class Registration(
        var EventId: Int = 0,
        var RaceId: Int = 0,
        var Bibtag: String? = null,
        var Chipcode: String? = null,
        var Country: String? = null,
        var CountryCode: String? = null,
        var Initials: String? = null,
        var GivenName: String? = null,
        var MiddleName: String? = null,
        var FamilyName: String? = null,
        var DisplayName: String? = null,
        var Description: String? = null,
        var EmailAddress: String? = null,
        var CategoryInRace: String? = null,
        var CustomRanking: String? = null,
        var ParcoursRegistrationId: Int? = null,
        var UserId: Int? = null,
        var UserGuid: String? = null,
        var Age: Int? = null,
        var IsMale: Boolean? = null,
        var StartTime: Date? = null,
        var ExpectedFinishTimeInS: Double? = null,
        var OfficialFinishTimeInS: Double? = null,
        var UnofficialFinishTimeInS: Double? = null,
        var ExternalId: String? = null,
        var City: String? = null,
        var PrivacyLevel: PrivacyLevel? = null,
        private var ProfilePictureUrl: String? = null,
        var AthleteBioUrl: String? = null
) : Parcelable {

    /**
     * This cache is not written to the parcel, so it is recomputed after the object is restored.
     */
    @IgnoredOnParcel
    private var _cachedColor: Int? = null

    var profilePic: String?
        get() {
            // A photo from the bib claim replaces the stored URL only for the claimed participant.
            return if (isbibClaimed() && BibClaimSettings.getPhotoUri() != null) {
                BibClaimSettings.getPhotoUri()
            } else {
                ProfilePictureUrl
            }
        }
        set(url) {
            // Writes the stored URL only, so the getter can still return the bib-claim photo
            // instead.
            ProfilePictureUrl = url
        }

    // True when this registration is the participant whose bib was claimed for the current event
    fun isbibClaimed(): Boolean {
        return ExternalId == BibClaimManager.getParticipantExternalId(EventApp.getApp().context, EventApp.getApp().eventId)
    }

    val styleColor: Int
        get() {
            if (_cachedColor != null) {
                // The cached colour is kept even if the tracking list changes later, so a
                // participant keeps its first colour.
                return _cachedColor!!
            }
            val app = EventApp.getApp()
            // indexOf compares by data-class equality and gives -1 when this registration is not
            // tracked. Since -1 % 10 is -1, which is not a key, the fallback colour below is used.
            val indexOf = app.liveTrackingManager.mCurrentlyTrackingParticipants.indexOf(this)
            // Colours repeat every ten participants, so position 13 gets colour 3.
            val index = indexOf % 10
            Timber.d("Index of participant: %s, color index: %s", indexOf, index)
            _cachedColor = if (colorHashMap.containsKey(index)) {
                colorHashMap[index]!!
            } else {
                colorHashMap[3]!!
            }
            return _cachedColor!!
        }

    override fun toString(): String {
        return String.format("Registration chicode: %s bibtag: %s external id: %s name: %s", Chipcode, Bibtag, ExternalId, java.lang.String.format("%s %s", GivenName, FamilyName))
    }

    companion object {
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
