/*
 * Boston-only change that gives the date-and-location text in the multi-event list a fixed
 * background color parsed from a hex string.
 */
package com.dornevik.eventapp.customizations.boston

import android.graphics.Color
import android.widget.TextView

class BostonMultiEventChanges {
    fun setMultiAdapterTextBackgroundColor(textViewDateAndLocation: TextView) {
        if (Boston.isBoston) {
            textViewDateAndLocation.setBackgroundColor(Color.parseColor("#2871d9"))
        }
    }
}
