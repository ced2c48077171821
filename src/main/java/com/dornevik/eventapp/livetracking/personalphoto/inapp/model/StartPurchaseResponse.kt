/*
 * Immutable purchase-start reply whose fields all default to null or false.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp.model

data class StartPurchaseResponse(
        val verificationPayload: String? = null,
        val isOk: Boolean = false,
        val status: ResponseStatus? = null,
        val message: String? = null
)
