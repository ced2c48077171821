/*
 * Shows one workout from a training plan: a header title and an action-bar date come from a
 * summary given through setSamenvatting, and a description plus an exercise list come from the
 * enrollment model that callback receives. The summary must be set before the view is created,
 * because onViewCreated and getActionBarTitle read it then. Until the model arrives, onResume
 * shows the progress indicator in place of the list. Once callback.onSuccess stores the model,
 * setInschrijvingUi fills the view, either at once or on the next resume. The start button passes
 * the stored model to the host activity, which must be both a TrainingPlanActivity and a
 * TrainingPlanHost or the casts throw.
 */
package com.sybelix.trainingplans.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView

import com.sybelix.trainingplans.R
import com.sybelix.trainingplans.activities.TrainingPlanActivity
import com.sybelix.trainingplans.interfaces.TrainingPlanHost

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.InschrijvingModel
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel.InschrijvingSamenvatting
import nl.sybelix.common.util.StringUtil

class TrainingPlanDetailFragment : BaseFragment() {

    private var mSamenvatting: InschrijvingSamenvatting? = null
    /**
     * Null until callback succeeds; it is public, so if a caller sets it directly, onResume skips
     * the progress indicator and builds the list at once.
     */
    var mInschrijving: InschrijvingModel? = null

    /**
     * These keys serve both as the keys of each row map and as the SimpleAdapter column names.
     */
    private val EXCERSIZE_NUMBER = "ExcersizeNumber"
    private val EXCERSIZE_TITLE = "ExcersizeTitle"
    private val EXCERSIZE_MINUTES = "ExcersizeMinutes"

    /**
     * Both callback branches touch the view only while it exists; a result that arrives later is
     * kept in mInschrijving and shown by onResume.
     */
    val callback = object: ApiCallback<InschrijvingModel>() {
        override fun onSuccess(inschrijving: InschrijvingModel) {

            if (this@TrainingPlanDetailFragment.view != null) showProgress(false)
            this@TrainingPlanDetailFragment.mInschrijving = inschrijving

            // Copies the summary's Id into the model's TrainingId, so the id travels with the
            // model to the workout activity; nothing is copied when no summary was set.
            mSamenvatting?.let {
                mInschrijving!!.TrainingId = it.Id
            }



            if (this@TrainingPlanDetailFragment.view != null) setInschrijvingUi()
        }

        override fun onFailure(error: Throwable) {
            if (this@TrainingPlanDetailFragment.view != null) showProgress(false)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_training_plan_workout_detail))
        // The layout is inflated without a parent, so its root layout params are not applied
        // against a container.
        return inflater.inflate(R.layout.training_plan_overview_detail_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as TrainingPlanActivity).setSupportActionBar(requireView().findViewById(R.id.planDetailToolbar))
        (activity as TrainingPlanActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // header titel met naam van de exercise vullen, eerste letter als hoofdletter
        mSamenvatting?.Titel?.let { title ->
            if (!title.isEmpty()) {
                // The isEmpty check keeps substring(0, 1) in range; "run intervals" becomes "Run
                // intervals", using the default locale for the capital.
                var headerTitle = "${title.substring(0, 1).toUpperCase()}${title.substring(1)}"
                requireView().findViewById<TextView>(R.id.planWorkoutTitle)?.let {
                    it.text = headerTitle
                }
            }
        }

        // start knop stuurt door naar de workout
        requireView().findViewById<Button>(R.id.planWorkoutStartButton)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                handleInschrijving()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // laden tonen zolang de inschrijving nog niet opgehaald is
        if (mInschrijving == null) {
            showProgress(true)
        } else {
            setInschrijvingUi()
        }
    }

    override fun getActionBarTitle(): String {
        // Gives the abbreviated weekday and the unpadded day of month, such as "Tue 5" in an
        // English locale, or an empty string when no summary or date is set.
        return if (mSamenvatting?.Date != null) "${SimpleDateFormat("EEE").format(mSamenvatting!!.Date)} ${SimpleDateFormat("d").format(mSamenvatting!!.Date)}" else ""
    }

    public fun setSamenvatting(samenvatting: InschrijvingSamenvatting) {
        mSamenvatting = samenvatting
    }

    override fun getActionBarConfig(): Int {
        return 1
    }

    fun handleInschrijving(): Unit {
        // A press before the model has loaded does nothing.
        if (mInschrijving == null) {
            return
        }

        // redirect naar workout activiteit
        (activity as TrainingPlanHost).redirectToWorkoutActivity(mInschrijving)
    }

    /**
     * requireView throws when the view is gone, which is why both callback branches check view
     * before calling this.
     */
    private fun showProgress(show: Boolean): Unit {
        // laad indicator tonen en lijst verbergen, of andersom
        requireView().findViewById<LinearLayout>(R.id.planWorkoutProgress)?.let { it.visibility = if (show) View.VISIBLE else View.GONE }
        // The list and the indicator always get opposite visibility.
        requireView().findViewById<ListView>(R.id.planWorkoutSplitListView)?.let { it.visibility = if (show) View.GONE else View.VISIBLE }
    }

    private fun setInschrijvingUi(): Unit {
        // data voor de list view, in dit voorbeeld is bouwen we een excersize met nummer, titel en duur aanduiding
        var cols: Array<String?> = arrayOf(EXCERSIZE_NUMBER, EXCERSIZE_TITLE, EXCERSIZE_MINUTES)
        var rows: IntArray = intArrayOf(R.id.training_plan_excersize_item_number, R.id.training_plan_excersize_item_title, R.id.training_plan_excersize_item_minutes)

        // inschrijving omschrijving
        if (StringUtil.isNotNullOrEmpty(mInschrijving?.Omschrijving)) {
            requireView().findViewById<TextView>(R.id.planWorkoutDescription)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.planWorkoutDescription)?.text = this.mInschrijving!!.Omschrijving
        } else {
            requireView().findViewById<TextView>(R.id.planWorkoutDescription)?.visibility = View.GONE
        }

        // excersizes toevoegen aan list view
        var excersizes = ArrayList<HashMap<String, String>>()

        // Numbering starts at 1, and minutes use integer division: a DuurInSecondes of 150 shows
        // "2", and anything under 60 shows "0".
        this.mInschrijving!!.Oefeningen.forEachIndexed { index, excersize ->

            val excersizeNode = HashMap<String, String>()
            excersizeNode.put(EXCERSIZE_NUMBER, "" + (index + 1).toString())
            excersizeNode.put(EXCERSIZE_TITLE, excersize.Titel)
            excersizeNode.put(EXCERSIZE_MINUTES, "" + (excersize.DuurInSecondes / 60).toString())
            excersizes.add(excersizeNode)
        }

        // lijstje excersizes binden aan adapter
        val adapter = SimpleAdapter(activity, excersizes, R.layout.training_plan_excersize_list_item, cols, rows)
        requireView().findViewById<ListView>(R.id.planWorkoutSplitListView)?.let { it.adapter = adapter }
    }
}
