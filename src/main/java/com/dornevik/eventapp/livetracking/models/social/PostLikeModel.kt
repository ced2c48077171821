/*
 * One like: its date and whether this user placed it.
 */
package com.dornevik.eventapp.livetracking.models.social

import java.util.Date

data class PostLikeModel(
    val likedByMe: Boolean,
    val date: Date
)
