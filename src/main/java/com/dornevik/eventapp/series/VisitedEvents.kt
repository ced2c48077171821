/*
 * Pairs an event id with the Date it was last visited.
 */
package com.dornevik.eventapp.series

import java.util.Date

data class VisitedEvents(val eventId: Int? = null, var visited: Date? = null) {
    val lastVisited: Date? get() = visited
}
