/*
 * Reports each search view query event it receives to the Answers singleton as a search event
 * whose query is the event's text as a string.
 */
package com.dornevik.eventapp.livetracking.overview

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.SearchEvent
import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent

import io.reactivex.functions.Consumer

internal object PrepareOptionsMenuSearchLogger : Consumer<SearchViewQueryTextEvent> {
    override fun accept(event: SearchViewQueryTextEvent) {
        Answers.getInstance().logSearch(SearchEvent()
            .putQuery(event.queryText().toString() + ""))
    }
}
