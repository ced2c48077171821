/*
 * One comment for display: post date, poster name (which may be null) and text.
 */
package com.dornevik.eventapp.livetracking.models.social

import java.util.Date

data class PostCommentModel(
    val date: Date,
    val name: String?,
    val text: String
)
