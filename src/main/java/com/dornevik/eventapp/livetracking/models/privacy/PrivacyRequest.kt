/*
 * Holds a nullable Pin and an optional privacy level, defaulting to null.
 */
package com.dornevik.eventapp.livetracking.models.privacy

data class PrivacyRequest(
    var Pin: String?,
    var privacyLevel: PrivacyLevel? = null
)
