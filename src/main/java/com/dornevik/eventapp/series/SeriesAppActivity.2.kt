package com.dornevik.eventapp.series

/**
 * Two key strings; SHOWING_SEARCH stores "showSearch".
 */
private const val SHOWING_UPCOMING = "showingUpcoming"
private const val SHOWING_SEARCH = "showSearch"
/**
 * Long literal of 150, for callers expecting a Long duration.
 */
private const val ANIMATION_DURATION = 150L
