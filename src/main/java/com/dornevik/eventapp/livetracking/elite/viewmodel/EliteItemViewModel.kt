/*
 * Wraps one Registration for a list row, with all three display getters tied to the registration
 * property. The bib text is the bib tag with "Bib " in front, for example "Bib 42".
 */
package com.dornevik.eventapp.livetracking.elite.viewmodel

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.dornevik.eventapp.api.models.Registration

class EliteItemViewModel(@get:Bindable val registration : Registration? = null) : BaseObservable() {
    @Bindable("registration")
    fun getDisplayName(): String? {
        return registration?.displayName
    }
    @Bindable("registration")
    fun getBibTag(): String? {
        return "Bib ${registration?.bibtag}"
    }
    @Bindable("registration")
    fun getProfilePic(): String? {
        return registration?.profilePic
    }
}
