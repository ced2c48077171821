/*
 * Hosts the leaderboard screen. It inflates a data-bound layout and binds it to a
 * LeaderboardViewModel that is created only once per fragment instance. It also routes the view
 * model's callbacks for title, athlete selection and login back into the hosting activity.
 * onResume starts the view model's interval only for a logged-in user, and onStop disposes the
 * view model's observable. A login dialog result with the expected code makes the view model
 * refetch its current definition.
 */
package com.dornevik.eventapp.livetracking.leaderboard.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.databinding.LeaderboardFragmentBinding
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModel
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModelListener
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.settings.LiveTrackingAccountSettings
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.ui.SimpleDividerItemDecoration
import timber.log.Timber

class LeaderboardFragment : BaseFragment(){

    /**
     * Kept across view recreation: onCreateView builds it only when null, and the lifecycle
     * callbacks use safe calls in case no view was ever created.
     */
    private var viewModel: LeaderboardViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusBar(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<LeaderboardFragmentBinding>(inflater, R.layout.leaderboard_fragment, container, false)

        if (viewModel == null) {
            // context!! throws when the fragment is not attached to a host.
            viewModel = LeaderboardViewModel(context!!, object: LeaderboardViewModelListener {
                // Left empty, so navigation mode requests from the view model have no effect on
                // this screen.
                override fun setNavigationMode(showBackButton: Boolean) {
                }

                override fun setTitle(name: String) {
                    activityListener.setTitle(name)
                }

                override fun startDetailFragment(registration: Registration) {
                    AnalyticsWrapper.sendButtonPressEvent(
                        context,
                        getString(R.string.analytics_button_press_leaderboard_select_athlete)
                    )
                    // The cast throws if the host activity is not a BaseActivity.
                    ParticipantDetailFragment.start(activity as BaseActivity, registration, true)
                }

                override fun onLoginButtonClick() {
                    try {
                        // Takes the fragment's context rather than its activity; a failing cast is
                        // caught below and only logged.
                        val fragmentManager =
                                (this@LeaderboardFragment.context as BaseActivity).supportFragmentManager

                        val dialog = StartOnboardingFragment.newInstance(true)

                        if (dialog.isAdded) return

                        // Shown with an empty tag; any exception from show, for example one raised
                        // after state has been saved, is caught and logged.
                        dialog.show(fragmentManager, "")
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }

                override fun getLeaderboardActivity(): MainActivity2? {
                    // A null activity yields null, but a non-null activity of another type makes
                    // this cast throw.
                    return activity as MainActivity2?
                }
            }
            )
        }

        // Assigned on every inflation so that a fresh binding observes the retained view model.
        binding.viewModel = viewModel

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_leaderboard))

        // Tapping the header container opens the race spinner by forwarding a click to it; if
        // either view is missing from the layout, nothing happens.
        requireView().findViewById<FrameLayout>(R.id.leaderboardHeaderContainer)?.setOnClickListener {
            requireView().findViewById<Spinner>(R.id.leaderboardRacesSpinner)?.performClick();
        }

        // Only the layout manager and divider are set here; the list's adapter is installed by the
        // binding adapters when the first list attribute binds.
        requireView().findViewById<RecyclerView>(R.id.leaderboardListView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.leaderboardListView).addItemDecoration(SimpleDividerItemDecoration(context))
    }

    override fun onResume() {
        super.onResume()

        EventApp.getApp().getLiveTrackingManager().onStop()

        // Checked before the login state, so a logged-out user can be offered the account dialog
        // while no interval is started.
        if (LiveTrackingAccountSettings.shouldShowAccountDialogLeaderboard()) {
            showAccountDialog()
        }

        // The interval starts only for logged-in users; onStop disposes the view model's
        // observable.
        if (EventApp.getApp().isLoggedIn()) {
            viewModel?.startInterval()
        }

    }

    /**
     * Shows the onboarding account dialog and marks the leaderboard as asked
     */
    private fun showAccountDialog(){
        try {
            val fragmentManager =
                    activity?.supportFragmentManager

            val dialog =  StartOnboardingFragment.newInstance(true)

            if (!dialog.isAdded) {
                dialog.show(fragmentManager!!, "")
                // The flag is set only after show returns; if show throws or fragmentManager is
                // null, the catch logs the error and the flag stays unchanged.
                LiveTrackingAccountSettings.leaderboardAsked = true
            }
        } catch (e: Exception){
            Timber.e(e)
        }
    }

    override fun onStop() {
        super.onStop()
        // If the view model or its observable is null, nothing is disposed.
        viewModel?.observable?.dispose()
    }

    override fun getToolbar(): Toolbar? {
        return requireView().findViewById<Toolbar>(R.id.leaderboardToolbar)
    }

    override fun getActionBarTitle(): String {
        // Example: with showingDetailedPositions true and a null team name, the title falls back
        // to the leaderboards string; with it false, the team name is ignored.
        return if (viewModel?.showingDetailedPositions?.get() == true)
            viewModel!!.detailedViewTeamName.get() ?: getString(R.string.leaderboards)
        else
            getString(R.string.leaderboards)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == StartOnboardingFragment.LOGIN_DIALOG_REQUEST_CODE) {
            // Only result code 12 triggers a refetch; every other result from the login dialog is
            // ignored.
            if (resultCode == 12) {
                viewModel?.fetchCurrentDefinition()
            }
        }
    }
}
