package com.dornevik.eventapp.livetracking.models.photovideo

/**
 * Locked media must be bought before it is shown.
 */
enum class PhotoVideoAvailability {
    Available,
    Locked
}
