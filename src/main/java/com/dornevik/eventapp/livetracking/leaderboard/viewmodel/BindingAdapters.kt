/*
 * Binds the leaderboard layout's custom XML attributes to a race spinner, the positions
 * RecyclerView and a calculation-mode label. The spinner adapters form a two-way binding for the
 * selected LeaderboardDefinition. The setter installs a listener that notifies data binding on
 * each selection, and the inverse adapter reads the selected item back. Each RecyclerView setter
 * creates a LeaderboardAdapter when none is attached, so whichever attribute binds first installs
 * the adapter and the later ones configure that same instance.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardAdapter
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardSpinnerAdapter
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardCustomCalculationMode
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition
import kotlin.jvm.JvmStatic

class BindingAdapters {
    companion object Factory {
        @JvmStatic
        @BindingAdapter(value = ["selectedValue", "selectedValueAttrChanged"], requireAll = false)
        fun bindSpinnerData(spinner: Spinner,
                            newSelectedValue: LeaderboardDefinition?,
                            newTextAttrChanged: InverseBindingListener?) {

            // Replaces any earlier listener on every binding pass. Each selection calls onChange,
            // which makes data binding read the item back through captureSelectedValue.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    newTextAttrChanged?.onChange()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }

            }
            // If no adapter is set yet, the value is ignored on this pass. getPositionOf maps the
            // definition to its index, and the cast requires the adapter to be a
            // LeaderboardSpinnerAdapter.
            if (newSelectedValue != null && spinner.adapter != null) {
                spinner.setSelection((spinner.adapter as LeaderboardSpinnerAdapter).getPositionOf(newSelectedValue), true)
            }
        }

        @InverseBindingAdapter(attribute = "selectedValue", event = "selectedValueAttrChanged")
        @JvmStatic
        fun captureSelectedValue(spinner: Spinner): LeaderboardDefinition {
            // Requires a selection: a null selectedItem, or one that is not a
            // LeaderboardDefinition, makes this cast throw.
            return spinner.selectedItem as LeaderboardDefinition
        }

        @BindingAdapter("entries")
        @JvmStatic
        fun setEntries(view: Spinner, items: List<LeaderboardDefinition>?) {
            // A null list leaves the current adapter in place. A non-null list, even an empty one,
            // always installs a new adapter.
            if (items != null) {
                view.adapter = LeaderboardSpinnerAdapter(view.context, items)
            }
        }

        @BindingAdapter("positions")
        @JvmStatic
        fun setEntries(view: RecyclerView, positions: List<LeaderboardPosition>?) {

            // Null positions leave the shown list unchanged rather than clearing it.
            if (positions == null) return

            // A missing adapter casts to null, but an adapter of another type makes this cast
            // throw.
            var adapter = view.adapter as LeaderboardAdapter?

            if (adapter == null) {
                adapter = LeaderboardAdapter()
                view.adapter = adapter
            }

            adapter.setPositions(positions)
        }

        @BindingAdapter("displayMode")
        @JvmStatic
        fun setDisplayMode(view: RecyclerView, displayMode: Int) {
            var adapter = view.adapter as LeaderboardAdapter?

            if (adapter == null) {
                adapter = LeaderboardAdapter()
                view.adapter = adapter
            }

            // The Int mode is passed to the adapter unchanged; this file gives its values no
            // meaning.
            adapter.setDisplayMode(displayMode)
        }

        @BindingAdapter("timelineName")
        @JvmStatic
        fun setTimeLineName(view: RecyclerView, timelineName: String?) {
            var adapter = view.adapter as LeaderboardAdapter?

            if (adapter == null) {
                adapter = LeaderboardAdapter()
                view.adapter = adapter
            }

            // A null name is passed to the adapter as is.
            adapter.setTimeLineName(timelineName)
        }

        @BindingAdapter("onItemClick")
        @JvmStatic
        fun setClickHandler(view: RecyclerView, clickListener: LeaderboardAdapter.leaderboardClickListener?) {
            // A null listener is ignored, so an earlier listener stays set and no adapter is
            // created.
            if (clickListener != null) {
                var adapter = view.adapter as LeaderboardAdapter?
                if (adapter == null) {
                    adapter = LeaderboardAdapter()
                    view.adapter = adapter
                }

                adapter.setClickListener(clickListener)
            }
        }

        @BindingAdapter("showingDetailedPositions")
        @JvmStatic
        fun setShowingDetailedPositions(view: RecyclerView, showingDetailedPositions: Boolean?) {
            var adapter = view.adapter as LeaderboardAdapter?
            if (adapter == null) {
                adapter = LeaderboardAdapter()
                view.adapter = adapter
            }

            // Null is forwarded unchanged, so the adapter decides how an unknown state is handled.
            adapter.setShowingDetailedPositions(showingDetailedPositions)
        }

        @BindingAdapter("customCalculationText")
        @JvmStatic
        fun setOnCustomCalculationText(textView: TextView?, mode: LeaderboardCustomCalculationMode?) {
            if (textView != null) {
                val context = textView.context

                // A null mode gets the same total label as Sum; Maximum is labelled with the
                // slowest string.
                textView!!.text = when (mode) {
                    LeaderboardCustomCalculationMode.Sum, null -> context?.getString(R.string.total)
                    LeaderboardCustomCalculationMode.Average -> context?.getString(R.string.average)
                    LeaderboardCustomCalculationMode.Maximum -> context?.getString(R.string.slowest)
                }
            }
        }
    }
}
