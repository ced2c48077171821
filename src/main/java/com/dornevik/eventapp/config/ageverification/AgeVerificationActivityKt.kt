@file:JvmName("AgeVerificationActivityKt")

package com.dornevik.eventapp.config.ageverification

/**
 * Preference key for the stored date of birth in milliseconds. Renaming it loses values already
 * stored.
 */
var AGE_VERIFICATION_DATE = "AgeVerificationDate"

@JvmField
var AGE_VERIFICATION_APPROVED = "AgeVerificationApproved"
