package com.dornevik.eventapp.livetracking.personalphoto.inapp.model

import java.util.Date

/**
 * Response of the android api.
 */
data class CompletePurchaseResponse (
    var isOk: Boolean = false,
    var status: ResponseStatus? = null,
    var message: String? = null,
    var verificationPayload: String? = null,
    var premiumIsValid: Boolean = false,
    var premiumValidTill: Date? = null)
