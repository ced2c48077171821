/*
 * Maps a live ranking category to its label for one registration: overall and gender labels come
 * from app string resources, and age and custom labels come from the registration's own fields.
 */
package com.dornevik.eventapp.livetracking.liveranking.util

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingCategory

object CategoryStringHelper {

    /**
     * Gets the display name of a category for a certain registration.
     */
    fun getDisplayName(category: LiveRankingCategory,
                       registration: Registration): String = when (category) {
        LiveRankingCategory.Overall -> EventApp.getApp().getString(R.string.event_timing_results_overall)
        LiveRankingCategory.Gender -> EventApp.getApp().getString(when {
            // A null isMale gives the generic gender label, true gives male and false gives
            // female.
            registration.isMale != null -> if (registration.isMale == true) R.string.male else R.string.female
            else -> R.string.gender
        })
        // Throws if categoryInRace is null.
        LiveRankingCategory.Age -> registration.categoryInRace!!
        LiveRankingCategory.Custom -> registration.customRanking!!
    }
}
