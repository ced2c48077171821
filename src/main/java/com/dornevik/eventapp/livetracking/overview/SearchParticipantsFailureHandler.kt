/*
 * Recovers from a participant search error by logging it and completing with no results instead of
 * passing the error on.
 */
package com.dornevik.eventapp.livetracking.overview

import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import timber.log.Timber

internal class SearchParticipantsFailureHandler(val fragment: LiveTrackingOverviewFragment) :
    Function<Throwable, ObservableSource<out FindParticipantsResponse>> {
    override fun apply(throwable: Throwable): Observable<FindParticipantsResponse> {
        Timber.e(throwable)
        val activity = fragment.activity as BaseActivity?
        if (activity != null && fragment.isAdded) {
            activity.runOnUiThread(SearchParticipantsNoResultsRunnable(this))
        }
        return Observable.empty()
    }
}
