/*
 * Lets a search view query event through only when it was submitted or its text has at least three
 * characters.
 */
package com.dornevik.eventapp.livetracking.overview

import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent

import io.reactivex.functions.Predicate

internal object PrepareOptionsMenuQueryFilter : Predicate<SearchViewQueryTextEvent> {
    override fun test(event: SearchViewQueryTextEvent): Boolean {
        return event.isSubmitted || event.queryText().length >= 3
    }

}
