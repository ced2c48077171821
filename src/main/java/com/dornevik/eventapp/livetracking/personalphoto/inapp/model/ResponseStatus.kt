/*
 * The two outcomes a response can carry: Ok or Error.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp.model

enum class ResponseStatus {
    Ok,
    Error
}
