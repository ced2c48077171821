/*
 * Keeps one EventRacesModel for the app's current event and hands it to listeners, fetching it on
 * first demand. getEventRacesModel answers from the cache or calls getRace, which parks later
 * callers in waitingListeners until the running request answers. reset clears the cache, bumps the
 * generation so an older request's reply is no longer stored, and starts a fresh fetch.
 */
package com.dornevik.eventapp.maphelpers

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import nl.sybelix.common.api.ApiCallback
import timber.log.Timber

object EventRacesModelHelper {
    private var eventRacesModel: EventRacesModel? = null
    private var requestRunning = false
    /**
     * Compared with the value each request captured; after one reset a request that captured 0
     * sees 1 and counts as stale.
     */
    private var requestGeneration = 0
    private val waitingListeners = ArrayList<listener>()

    fun getEventRacesModel(listener: listener?) {
        if (eventRacesModel == null) {
            getRace(listener)
        }
        else {
            listener?.onSuccess(eventRacesModel!!)
        }
    }

    private fun getRace(listener: listener?) {
        if (requestRunning) {
            listener?.let { waitingListeners.add(it) }
            return
        }

        requestRunning = true
        val generation = requestGeneration

        // Only one current fetch runs at a time; a reset supersedes it. A caller arriving while it runs waits for its answer.
        // Throws if no event id is set.
        EventInfoServiceApi.GetEventTracks(EventApp.getApp().eventId!!, object: ApiCallback<EventRacesModel>() {
            override fun onSuccess(model: EventRacesModel) {
                if (generation != requestGeneration) {
                    // A stale reply still reaches its own caller but leaves the cache, running
                    // flag and waiting list to the newer request.
                    listener?.onSuccess(model)
                    return
                }
                eventRacesModel = model
                listener?.onSuccess(model)
                requestRunning = false
                // Copies and clears before notifying, so a listener that re-enters cannot change
                // the list while it is iterated.
                ArrayList(waitingListeners).also { waitingListeners.clear() }.forEach { it.onSuccess(model) }
            }

            override fun onFailure(error: Throwable) {
                Timber.e(error)
                listener?.onError()
                // The caller is told of the failure even when stale; only the shared state is left
                // alone.
                if (generation != requestGeneration) return
                requestRunning = false
                ArrayList(waitingListeners).also { waitingListeners.clear() }.forEach { it.onError() }
            }
        })
    }

    fun getRaceSummary(raceId: Int): EventRacesModel.EventRaceSummary? {
        return eventRacesModel?.getRaceById(raceId)
    }

    fun reset() {
        eventRacesModel = null
        requestGeneration++
        requestRunning = false

        // Callers parked before the reset stay in waitingListeners and are answered by this new
        // fetch.
        getRace(null)
    }

    interface listener {
        fun onError()
        fun onSuccess(model: EventRacesModel)
    }
}
