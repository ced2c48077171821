/*
 * Holds one leaderboard's settings as Gson reads them from JSON. Properties without
 * @SerializedName rely on their own PascalCase names matching the JSON keys.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, only id, EventId and RaceId must be supplied. IsLive defaults to false,
 * and every other property defaults to null.
 */
data class LeaderboardDefinition(

    @SerializedName("Id") var id : Long,
    var EventId : Int,
    var RaceId : Int,
    var ExternalId: String? = null,
    @SerializedName("Name") var name : String? = null,
    @SerializedName("Description") var description : String? = null,
    var IsLive : Boolean =false,
    var Size : Int? = null,
    var Gender : Int? = null,
    var Category : String? = null,
    var DisplayMode : Int? = null,
    var MinResultsCount : Int? = null,
    var MinMaleResultsCount : Int? = null,
    var MinFemaleResultsCount : Int? = null,
    @SerializedName("CustomCalculationMode") var customCalculationMode : LeaderboardCustomCalculationMode? = null,
    var SortIndex : Int? = null
)
