package com.dornevik.eventapp.livetracking.liveranking.viewmodels

/**
 * What the graph marker shows for one timeline.
 */
class MarkerViewViewModel {
    var registrationStyleColor: Int = 0
    var position: String? = null
    var splitName: String? = null
    var splitDistance: String? = null
}
