/*
 * Loads the event's elite registrations, wraps each in EliteItemViewModel and keeps two lists:
 * unfilteredItems as the master copy and items as the observable list the RecyclerView shows.
 * Every filter rebuilds items from the master copy, so filters do not stack: a category choice
 * replaces an earlier search, and a search replaces an earlier category choice. Row clicks go
 * through the click handler to the listener given to setListener, and until one is set, clicks do
 * nothing.
 */
package com.dornevik.eventapp.livetracking.elite.viewmodel

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableList
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.util.databinding.recyclerview.ClickHandler
import com.dornevik.eventapp.util.databinding.recyclerview.ItemBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class EliteOverviewViewModel() : BaseObservable() {

    /**
     * Replaced only when a fetch succeeds and empty until then, so filters and categories yield
     * nothing before data arrives.
     */
    private var unfilteredItems: List<EliteItemViewModel> = emptyList()
    private var items : ObservableList<EliteItemViewModel> = ObservableArrayList()
    val showProgress = ObservableBoolean()

    @Bindable
    fun getEliteItemViewModels(): MutableList<EliteItemViewModel>? {
        return items
    }

    @Bindable
    fun getEventLogo(): String {
        return ConfigManager.eventConfigurationModel.Configuration.MenuPhotoUrl
    }

    @Bindable
    fun getToolbarBackground(): String {
        return ConfigManager.eventConfigurationModel.Configuration.TopPhotoUrl
    }

    @Bindable
    fun getItemBinder(): ItemBinder<EliteItemViewModel> {
        return object : ItemBinder<EliteItemViewModel> {
            // Data binding variable id of the list item
            override fun getBindingVariable(model: EliteItemViewModel?): Int {
                return 89
            }

            override fun getLayoutRes(model: EliteItemViewModel?): Int {
                return R.layout.elite_overview_list_item
            }
        }
    }

    fun getElitesFromApi() {
        // The progress flag goes back to false on both success and error.
        showProgress.set(true)
        val apiClient = EventApiClient.getLiveService()
        apiClient.getEliteParticipants(EventApp.getApp().eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    response ->
                    showProgress.set(false)
                    unfilteredItems = response.Registrations.map { EliteItemViewModel(it) }
                    // addAll appends to whatever items already holds.
                    items.addAll(unfilteredItems)
                    // Data binding id of eliteItemViewModels
                    notifyPropertyChanged(20)
                }
                        , { error -> showProgress.set(false); Timber.e(error)})
    }

    fun filterList(query: String) {
        // Blank means empty or whitespace only, so a query of "  " shows the full list.
        if (query.isBlank()) { resetFilters(); return }
        items.run {
            clear()
            addAll(unfilteredItems)
            // A row stays if its display name contains the query ignoring case, or if its bib tag
            // contains the query exactly. For example, "an" keeps "Anna", and "12" keeps bib
            // "123". Rows with both a null name and a null bib are removed.
            val removal = unfilteredItems.filterNot { it.registration?.displayName?.toLowerCase()?.contains(query.toLowerCase())
                    ?: false || it.registration?.bibtag?.contains(query) ?: false }
            removeAll(removal)
            notifyPropertyChanged(20)
        }
    }

    fun filterByCategory(categoryName: String) {
       items.run {
            clear()
            addAll(unfilteredItems)
            // The category match ignores case. A row with no category compares null to the name,
            // which is false, so it is removed.
            val removal = unfilteredItems.filterNot { it.registration?.categoryInRace?.toLowerCase().equals(categoryName.toLowerCase()) }
            removeAll(removal)
            notifyPropertyChanged(20)
        }
    }

    /**
     * Distinct non-null category names in first-seen order, returned as a new list on every read,
     * so callers may append to it.
     */
    val categories : ArrayList<String>
        get() = ArrayList(unfilteredItems.mapNotNull { it.registration?.categoryInRace }.distinct())

    fun resetFilters() {
        items.run {
            clear()
            addAll(unfilteredItems)
            notifyPropertyChanged(20)
        }
    }

    @Bindable
    fun getClickHandler(): ClickHandler<EliteItemViewModel> {
        return object : ClickHandler<EliteItemViewModel> {
            override fun onClick(item: EliteItemViewModel) {
                listener?.onEliteClick(item.registration)
            }

        }
    }

    private var listener: eliteViewModelListener ?= null

    interface eliteViewModelListener {
        fun onEliteClick(registration: Registration?)
    }

    fun setListener(eliteOverviewActivity: eliteViewModelListener) {
        this.listener = eliteOverviewActivity
    }

}
