package com.dornevik.eventapp.livetracking.personalphoto.inapp.model

/**
 * Request for the android api.
 */
data class CompleteAndroidPurchaseRequest(
    var verificationPayLoad: String? = null,
    var data: String? = null,
    var signature: String? = null)
