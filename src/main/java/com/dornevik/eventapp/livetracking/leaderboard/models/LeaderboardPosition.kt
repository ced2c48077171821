/*
 * Holds one leaderboard row as parsed by Gson. The row reports whether it is a section header or a
 * regular entry as one of the two view-type constants in its companion.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

import com.google.gson.annotations.SerializedName

import com.dornevik.eventapp.api.models.Registration

data class LeaderboardPosition(

    @SerializedName("Rank") var rank : Int = 0,
    var ChipCode: String? = null,
    @SerializedName("TimeInS") var timeInS: java.math.BigDecimal? = null,
    var DiffInS: java.math.BigDecimal? = null,
    var NotYetPassed : Boolean = false,
    var PassingTime : java.util.Date? = null,
    @SerializedName("Registration") var registration: Registration? = null,
    var isSection: Boolean = false,
    @SerializedName("LastTimelineId") var lastTimelineId: Int? = null,
    @SerializedName("LastTimelineName") var lastTimelineName: String? = null,
    @SerializedName("DisplayString") var displayString: String? = null


) {

    /**
     * Returns VIEWTYPE_SECTION (0) when isSection is true and VIEWTYPE_ITEM (1) otherwise.
     */
    fun getItemType() : Int {
        return if (isSection) VIEWTYPE_SECTION else VIEWTYPE_ITEM
    }


    companion object {

        val VIEWTYPE_SECTION = 0
        /**
         * Readable everywhere but assignable only from within LeaderboardPosition and its
         * companion.
         */
        var VIEWTYPE_ITEM = 1
            private set
    }
}
