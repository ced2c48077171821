/*
 * Lists the bib claim wizard's steps in order, each with a fixed page index and the fragment that
 * shows it; being Parcelable, a step can be stored in a Bundle.
 */
package com.dornevik.eventapp.livetracking.bibclaim

import android.os.Parcelable
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimGpsFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimPhotoFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimPrivacyFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibNumberFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.SocialSharesFragment
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class BibClaimStep(val value: Int) : Parcelable {

    bibNumber(0),
    GPS(1),
    SocialShares(2),
    Privacy(3),
    ProfilePhoto(4);

    companion object {
        /**
         * Maps a page index back to its step using the same numbers given to the constructor; any
         * index outside 0 to 4, such as -1 or 5, yields null.
         */
        fun fromInt(page: Int): BibClaimStep? {
            when(page) {
                0 -> return bibNumber
                1 -> return GPS
                2 -> return SocialShares
                3 -> return Privacy
                4 -> return ProfilePhoto
            }

            return null
        }
    }

    /**
     * Creates a new fragment instance on every call, so callers never share one.
     */
    fun getFragment() : BibClaimBaseFragment {
        return when(this) {
            bibNumber -> BibNumberFragment()
            GPS -> BibClaimGpsFragment()
            SocialShares -> SocialSharesFragment()
            Privacy -> BibClaimPrivacyFragment()
            ProfilePhoto -> BibClaimPhotoFragment()
        }
    }
}
