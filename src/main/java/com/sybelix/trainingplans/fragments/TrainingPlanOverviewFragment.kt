/*
 * Shows the user's enrolled training plan as a list of days grouped into week sections, filling
 * days without a workout with rest placeholders. On each resume it takes the schema details from
 * the host activity, downloading them if the host has none, then fetches the user's enrollments.
 * It builds the sections in SeperatedTrainingListOverviewAdapter, scrolls to today and may show a
 * one-time dialog about a newly followed plan. Tapping a day opens the detail fragment with its
 * details request already started, or opens the configured in-app activity when the day is
 * unavailable. The options menu offers sharing and deleting the plan.
 */
package com.sybelix.trainingplans.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import com.sybelix.trainingplans.R
import com.sybelix.trainingplans.activities.TrainingPlanActivity
import com.sybelix.trainingplans.adapters.SeperatedTrainingListOverviewAdapter
import com.sybelix.trainingplans.adapters.TrainingPlanOverviewSimpleAdapter
import com.sybelix.trainingplans.api.TrainingServiceApi
import com.sybelix.trainingplans.fragments.selectplan.SelectPlanSuccessDialog
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider
import com.sybelix.trainingplans.interfaces.TrainingPlanHost

import java.util.Date

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.DialogHelpers
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel
import nl.sybelix.common.api.models.SchemaDetailsModel
import nl.sybelix.common.api.models.SchemaModel
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.DateUtil
import nl.sybelix.common.util.DrawableUtil

import org.joda.time.DateTime

import timber.log.Timber

/**
 * Expects its activity to be a TrainingPlanActivity that also implements TrainingPlanHost; the
 * unchecked casts throw ClassCastException otherwise.
 */
class TrainingPlanOverviewFragment : BaseFragment() {

    /**
     * Copied from the host in onAttach and again in loadSchema; the delete action reads it and
     * refuses to run while it is null.
     */
    var schemaDetailsModel: SchemaDetailsModel? = null

    /**
     * Enrollments from the last successful getMijnTrainingen call. While this and
     * schemaDetailsModel are both set, loadSchema skips the network and only rebuilds the list.
     */
    private var inschrijvingen: List<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting>? = null
    /**
     * Rebuilt on every displayData call; the click handler reads items from it by list position.
     */
    private var seperatedListAdapter: SeperatedTrainingListOverviewAdapter? = null
    private var followingNewTrainingSChemaSamenvatting: SchemaModel.SchemaSamenvatting? = null
    /**
     * Keeps the new-plan dialog to a single showing per fragment instance, even though displayData
     * runs on every resume.
     */
    private var newPlanDialogHasBeenShown = false

    override fun getActionBarTitle(): String {
        return getString(R.string.training_plans)
    }

    override fun getActionBarConfig(): Int {
        return 1
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val host = activity as TrainingPlanHost
        schemaDetailsModel = host.schemaDetailsModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_training_plan_overview))
        val layout = inflater.inflate(R.layout.training_plan_overview_fragment, container, false)

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val act = activity as TrainingPlanActivity
        act.setSupportActionBar(requireView().findViewById(R.id.planOverviewToolbar))
        act.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val list = requireView().findViewById<ListView>(R.id.planOverviewList)
        list?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Relies on displayData having assigned the adapter before the first click.
                val samenvatting = seperatedListAdapter!!.getItem(position) as StatistiekenVoorGebruikerModel.InschrijvingSamenvatting
                // Id -1 is the marker displayData puts on generated rest-day placeholders.
                if (samenvatting.Id == -1)
                {
                    // an empty slot, just ignore it
                    Timber.d("samenvatting.Id == -1")
                }
                else
                {
                    if (samenvatting.IsAvailable) {
                        startDetailFragment(samenvatting)
                    } else {
                        // The activity class to open for unavailable days comes from the
                        // application, which must implement TrainingPlanConfigProvider.
                        var config = act.application as TrainingPlanConfigProvider
                        startActivity(Intent(context, config.inAppActivity))
                    }
                }
            }
        }

        val lv = requireView().findViewById<ListView>(R.id.planOverviewList)
        registerForContextMenu(lv!!)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; when data is already cached this only rebuilds the adapter.
        loadSchema()
    }

    private fun startDetailFragment(samenvatting: StatistiekenVoorGebruikerModel.InschrijvingSamenvatting) {

        val fragment = TrainingPlanDetailFragment()
        fragment.setSamenvatting(samenvatting)
        // The request is started before the fragment is shown and reports to the fragment's own
        // callback, so the result reaches it however long the call takes.
        TrainingServiceApi.getInschrijvingDetails(samenvatting.Id, null, null, null, fragment.callback)

        val activity = activity as TrainingPlanActivity?
        activity?.replaceFragment(R.id.container, fragment, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Removes any items already in the menu before this fragment inflates its own.
        menu?.clear()

        val config = this.activity?.application as TrainingPlanConfigProvider

        // Chooses between the menu resource with the share item and the one without it, based on
        // the application config.
        if (config.enableSocialShares()) {
            inflater?.inflate(R.menu.training_overview_menu, menu)
        } else {
            inflater?.inflate(R.menu.training_overview_menu_no_share, menu)
        }

        val item = menu?.findItem(R.id.action_delete)
        item?.icon = DrawableUtil.setTint(context, R.drawable.delete, R.color.trainingplanButtonTextColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val host = activity as TrainingPlanHost

        if (item!!.itemId == R.id.action_share) {
            host.showShareDialog()
            return true
        } else if (item.itemId == R.id.action_delete) {

            AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.analytics_button_press_training_plan_delete))
            DialogHelpers.showConfirmMessagebox(activity, getString(R.string.training_plan_delete_dialog_title), getString(R.string.training_plan_delete_dialog_message),
                    object: DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Any button other than the positive one leaves the plan untouched.
                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                // The delete call needs SchemaUserId, so without loaded schema
                                // details only the failure message is shown.
                                if (schemaDetailsModel==null) {
                                    Toast.makeText(activity, getString(R.string.training_plan_delete_failed_message), Toast.LENGTH_LONG).show()
                                } else {

                                    TrainingServiceApi.delete("", schemaDetailsModel!!.SchemaUserId, object: ApiCallback<GenericModel>() {
                                        override fun onSuccess(genericModel: GenericModel) {
                                            // A response with IsOk false is ignored without a
                                            // message. On success the activity is restarted fresh
                                            // and this one is finished, so the deleted plan is no
                                            // longer shown.
                                            if (genericModel.IsOk) {
                                                activity?.startActivity(Intent(activity, TrainingPlanActivity::class.java))
                                                activity?.finish()
                                            }
                                        }

                                        override fun onFailure(error: Throwable) {
                                            // The callback may arrive after the fragment has
                                            // detached, in which case the failure is dropped
                                            // silently.
                                            val act = activity ?: return
                                            Toast.makeText(act, act.getString(R.string.training_plan_delete_failed_message), Toast.LENGTH_LONG).show()
                                        }
                                    })
                                }
                            }
                        }
                    })



            return true
        }

        return false
    }

    fun loadSchema() {
        if (schemaDetailsModel != null && inschrijvingen != null) {
            displayData()
            return
        }

        // Progress stays visible until displayData finishes or one of the failure callbacks hides
        // it.
        showProgress(true)

        val host = activity as TrainingPlanHost
        // do we already have the schema loaded?
        schemaDetailsModel = host.schemaDetailsModel
        if (schemaDetailsModel == null) {
            host.downloadSchemaModel(object: ApiCallback<SchemaDetailsModel>() {
                override fun onSuccess(schemaDetailsModel: SchemaDetailsModel) {
                    this@TrainingPlanOverviewFragment.schemaDetailsModel = schemaDetailsModel
                    loadTrainingen()
                }

                override fun onFailure(error: Throwable) {
                    Timber.e(error, "downloadSchemaModel failed")
                    // The callback can outlive the view; showProgress uses requireView and would
                    // throw, so it is only called while a view exists.
                    if (view != null) showProgress(false)
                }
            })
        } else {
            // download trainingen
            loadTrainingen()
        }
    }

    private fun loadTrainingen() {
        TrainingServiceApi.getMijnTrainingen(object: ApiCallback<StatistiekenVoorGebruikerModel>() {
            override fun onSuccess(statistiekenVoorGebruikerModel: StatistiekenVoorGebruikerModel?) {
                // A null model or null list counts as not empty, stores null and lets displayData
                // log an error and hide the progress. An empty list instead asks the activity to
                // load another fragment and returns with the progress still showing.
                var isEmpty = statistiekenVoorGebruikerModel?.Inschrijvingen?.isEmpty() ?: false
                if (isEmpty) {
                    val activity = activity
                    if (activity is TrainingPlanActivity) {
                        activity.loadCorrectFragment()
                    }
                    return
                }
                this@TrainingPlanOverviewFragment.inschrijvingen = statistiekenVoorGebruikerModel?.Inschrijvingen
                displayData()
            }

            override fun onFailure(error: Throwable) {
                Timber.e(error, "getMijnTrainingen failed")
                if (view != null) showProgress(false)
            }
        })
    }

    /**
     * Shows either the progress container or the list, never both. It throws when there is no
     * view, so callbacks check view first.
     */
    private fun showProgress(showProgress: Boolean) {
        val progressContainer = requireView().findViewById<LinearLayout>(R.id.planOverViewProgressContainer)
        progressContainer?.visibility = if (showProgress) View.VISIBLE else View.GONE

        val planOverviewList = requireView().findViewById<ListView>(R.id.planOverviewList)
        planOverviewList?.visibility = if (showProgress) View.GONE else View.VISIBLE
    }

    private fun displayData() {
        if (activity == null || inschrijvingen == null) {
            Timber.e("error in displayData")
            if (view != null) showProgress(false)
            return
        }

        // A fresh adapter is built on each call, so sections from an earlier load are not carried
        // over.
        seperatedListAdapter = SeperatedTrainingListOverviewAdapter(activity!!, schemaDetailsModel)

        // The first and last enrollments are taken as the plan's bounds, which assumes the list is
        // sorted by date. loadTrainingen never stores an empty list, so index 0 exists.
        val startDate = inschrijvingen!![0].Date
        val endDate = inschrijvingen!![inschrijvingen!!.size - 1].Date

        // Null dates are only logged; Joda's DateTime treats a null instant as the current time.
        if (startDate == null) {
            Timber.e("Start date is null!")
        }

        if (endDate == null) {
            Timber.e("End date is null!")
        }

        // Joda's day-of-week 1 is Monday. For a start on Wednesday the 10th and an end on Sunday
        // the 21st, weekStart is Monday the 8th and weekEnd is the 22nd, so the loop visits the 14
        // days from the 8th through the 21st.
        val weekStart = DateTime(startDate).withDayOfWeek(1).toDate()
        val weekEnd = DateTime(endDate).plusDays(1).toDate()

        var currentDate = DateTime(weekStart)

        var allDaysInSchemaSamenvatting = mutableListOf<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting>()
        var weekInPlan = 1

        // Each day takes the first enrollment dated on it; other enrollments on the same day are
        // skipped by the break.
        while (currentDate.isBefore(weekEnd.time)) {
            var addedDay = false
            for (samenvatting in inschrijvingen!!) {
                if (samenvatting.Date!=null && DateUtil.areDatesOnSameDay(samenvatting.Date, currentDate.toDate())) {
                    samenvatting.WeekInPlan = weekInPlan
                    allDaysInSchemaSamenvatting.add(samenvatting)
                    addedDay = true
                    break
                }
            }

            if (!addedDay) {
                val item = StatistiekenVoorGebruikerModel().InschrijvingSamenvatting()
                item.Id = -1
                item.Titel = getString(R.string.training_plan_overview_rest)
                item.WeekInPlan = weekInPlan
                item.Date = currentDate.toDate()

                // Rest days before today are marked completed.
                if (DateUtil.isDayBeforeToday(currentDate.toDate())) {
                    item.IsCompleted = true
                }

                allDaysInSchemaSamenvatting.add(item)
            }

            // Each Monday takes the current number before the increment. The grouping below labels
            // every section with its Monday's number, so consecutive weeks are labelled 1, 2, 3.
            if (currentDate.dayOfWeek == 1) {
                weekInPlan += 1
            }
            currentDate = currentDate.plusDays(1)
        }

        // The day list always begins on a Monday, so the first section starts with the first item.
        // The empty check only prevents adding an empty section at that point.
        var week = 0
        var weekTrainingen = mutableListOf<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting>()
        for (trainingenSamenvatting in allDaysInSchemaSamenvatting) {
            // first item = start of the week
            if (DateTime(trainingenSamenvatting.Date).dayOfWeek == 1) {
                // add previous list
                if (!weekTrainingen.isEmpty()) {
                    // Each week gets its own simple adapter using the app's configured locale.
                    seperatedListAdapter!!.addSection(week,
                            weekTrainingen,
                            TrainingPlanOverviewSimpleAdapter(activity!!, weekTrainingen, mAppConfig.locale))
                }
                weekTrainingen = mutableListOf<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting>()

                // new week
                week = trainingenSamenvatting.WeekInPlan
            }

            weekTrainingen.add(trainingenSamenvatting)
        }

        // The last week has no following Monday to close it, so it is added here.
        if (!weekTrainingen.isEmpty()) {
            seperatedListAdapter!!.addSection(week,
                    weekTrainingen,
                    TrainingPlanOverviewSimpleAdapter(activity!!, weekTrainingen, mAppConfig.locale))
        }

        showProgress(false)
        val lv = requireView().findViewById<ListView>(R.id.planOverviewList)
        lv?.adapter = seperatedListAdapter

        scrollToToday(allDaysInSchemaSamenvatting)

        tryShowFollowingNewTrainingPlanDialog()
    }

    private fun scrollToToday(allDaysInSchemaSamenvatting: MutableList<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting>) {
        // Scroll to today's entry and center it in the list
        val listView = requireView().findViewById<ListView>(R.id.planOverviewList)!!
        // Centres today's row in the list. For a 1000 px tall list and a 48 dp row of 144 px at 3x
        // density, the row is placed 1000/2 − 144/2 = 428 px from the top.
        val listHeight = listView.height

        val itemHeight = DpConverter.dpToPx(48f)

        for (i in 0 until allDaysInSchemaSamenvatting.size) {
            val trainingItem = allDaysInSchemaSamenvatting[i]
            // The index is the day's position in the generated day list, which has one entry per
            // calendar day.
            if (DateUtil.areDatesOnSameDay(Date(), trainingItem.Date)) {
                val lv = requireView().findViewById<ListView>(R.id.planOverviewList)!!
                lv.setSelectionFromTop(i, listHeight / 2 - itemHeight / 2)
            }
        }
    }

    /**
     * Read by tryShowFollowingNewTrainingPlanDialog after the next displayData.
     */
    fun setFollowingNewTrainingSchemaSamenvatting(mFollowingNewTrainingSchemaSamenvatting: SchemaModel.SchemaSamenvatting) {
        followingNewTrainingSChemaSamenvatting = mFollowingNewTrainingSchemaSamenvatting
    }

    /**
     * Needs both a stored plan summary and no earlier showing; the flag is set right after the
     * dialog is shown.
     */
    private fun tryShowFollowingNewTrainingPlanDialog() {
        if (followingNewTrainingSChemaSamenvatting != null && !newPlanDialogHasBeenShown) {
            val dialog = SelectPlanSuccessDialog()
            dialog.setSchemaSamenvatting(followingNewTrainingSChemaSamenvatting!!)
            dialog.show(requireActivity().supportFragmentManager, null)
            newPlanDialogHasBeenShown = true
        }
    }

    /**
     * Same steps as startDetailFragment but with the activity passed in, so it can be called
     * without relying on this fragment's own activity.
     */
    fun setSamenvatting(trainingPlanActivity: TrainingPlanActivity, samenvatting: StatistiekenVoorGebruikerModel.InschrijvingSamenvatting) {
        val detailFragment = TrainingPlanDetailFragment()
        detailFragment.setSamenvatting(samenvatting)
        TrainingServiceApi.getInschrijvingDetails(samenvatting.Id, null, null, null, detailFragment.callback)

        trainingPlanActivity.replaceFragment(R.id.container, detailFragment, true)
    }
}
