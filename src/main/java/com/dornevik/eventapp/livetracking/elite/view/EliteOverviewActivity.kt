/*
 * Shows the event's elite participants in a list backed by EliteOverviewViewModel and turns menu
 * actions into filter calls on it. onCreate binds the view model, registers this activity as its
 * click listener and starts the fetch. Tapping an entry comes back through onEliteClick and opens
 * the participant in BrowserActivity. The search action filters by name or bib as the user types,
 * and the filter action offers a single-choice dialog of categories plus "All". While search is
 * expanded, both the toolbar home button and back collapse it and restore the full list instead of
 * leaving.
 */
package com.dornevik.eventapp.livetracking.elite.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.BrowserActivity
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.databinding.EliteOverviewActivityBinding
import com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import nl.sybelix.common.ui.SimpleDividerItemDecoration
import timber.log.Timber

class EliteOverviewActivity : BaseActivity(), EliteOverviewViewModel.eliteViewModelListener {
  /**
   * Null registrations are ignored, so a click without data opens nothing.
   */
  override fun onEliteClick(registration: Registration?) {
      registration?.let {
          BrowserActivity.startEliteParticipant(this, it)
      }
  }

  lateinit var viewModel: EliteOverviewViewModel

  private var searchItem: MenuItem? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = DataBindingUtil.setContentView<EliteOverviewActivityBinding>(
        this@EliteOverviewActivity, R.layout.elite_overview_activity)
    viewModel = EliteOverviewViewModel()
    binding.eliteOverviewViewModel = viewModel
    // The listener is set before the fetch, so every item shown from the result already routes its
    // clicks here.
    binding.eliteOverviewViewModel!!.setListener(this@EliteOverviewActivity)
    binding.eliteOverviewViewModel!!.getElitesFromApi()
    binding.list.layoutManager = LinearLayoutManager(this)
    binding.list.addItemDecoration(SimpleDividerItemDecoration(this))

    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    val actionBar = getSupportActionBar()
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.elite_overview_menu, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    searchItem = menu?.findItem(R.id.elite_overview_search)
    // Expanding the search action collapses the app bar with animation to make room, and
    // collapsing it expands the bar again.
    val searchView = searchItem?.actionView as SearchView
    searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
            findViewById<AppBarLayout>(R.id.appbar).setExpanded(false, true)
            return true
        }
        override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
            findViewById<AppBarLayout>(R.id.appbar).setExpanded(true, true)
            return true
        }
    });
    // Each text change re-filters the list on the main thread. RxBinding emits the current text on
    // subscribe, and a blank query resets the view model to the full list.
    RxSearchView.queryTextChanges(searchView)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ queryText ->
            viewModel.filterList(queryText.toString())
            Timber.d(queryText.toString())
        },{_ ->})

    val filterItem = menu?.findItem(R.id.elite_overview_filter)
    filterItem?.setOnMenuItemClickListener {
        // categories builds a fresh list on each read, so appending "All" here does not pile up
        // across taps. With no categories, the click returns false and no dialog opens.
        val categoryStrings = viewModel.categories.apply {
            if (this.isEmpty()) return@setOnMenuItemClickListener false
            this.add("All")
        }
        val categories = categoryStrings.map { it as CharSequence} .toTypedArray()

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select a Group Name")
        // No item is preselected (-1). The tapped index maps straight into categoryStrings, whose
        // last entry is "All": with categories [Men, Women], index 2 resets the filters and index
        // 0 filters by Men. An empty name leaves the list as it is, and the dialog closes either
        // way.
        builder.setSingleChoiceItems(categories, -1,DialogInterface.OnClickListener {
            di: DialogInterface, i: Int ->
            categoryStrings[i].apply {
                if (this.isNotEmpty()) {
                    when(this) {
                        "All" -> viewModel.resetFilters()
                        else -> viewModel.filterByCategory(this)
                    }
                }
            }
            di.dismiss()
        } )
        val dialog = builder.create()
        dialog.show()
        true
    }

    return super.onPrepareOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item?.itemId) {
        android.R.id.home -> {
            // While search is expanded, the up arrow only collapses it and clears the filter
            // instead of leaving the screen.
            if (searchItem?.isActionViewExpanded == true) collapseSearchView()
            else onBackPressed()
            return true
        }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    if (searchItem?.isActionViewExpanded == true) collapseSearchView()
    else super.onBackPressed()
  }

  /**
   * Collapsing the view alone would leave the last query's filter applied, so the full list is
   * restored as well.
   */
  private fun collapseSearchView() {
      searchItem?.collapseActionView()
      viewModel.resetFilters()
  }

}
