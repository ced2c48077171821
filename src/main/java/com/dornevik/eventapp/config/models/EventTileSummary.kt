/*
 * Holds one tile of the event layout as read from JSON. Gson fills each field from the key named
 * in its SerializedName annotation.
 */
package com.dornevik.eventapp.config.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can start from these values: keys missing from the JSON
 * leave the numbers at zero and the other fields null.
 */
data class EventTileSummary(
        @SerializedName("Id") var id: Int = 0,
        @SerializedName("ColumnStart") var columnStart: Int = 0,
        @SerializedName("ColumnSpan") var columnSpan: Int = 0,
        @SerializedName("RowStart") var rowStart: Int = 0,
        @SerializedName("RowSpan") var rowSpan: Int = 0,
        @SerializedName("Type") var type: EventTileType? = null,
        @SerializedName("Size") var size: EventTileSize? = null,
        @SerializedName("Title") var title: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("ImageUrl") var imageUrl: String? = null,
        @SerializedName("Url") var url: String? = null,
        @SerializedName("ImageSizeMode") var imageSizeMode: Int = 0,
        @SerializedName("LinkToEventId") var linkToEventId: Int? = null,
        @SerializedName("ShowTitle") var showTitle: Boolean? = null
)
