/*
 * Lists training plans grouped into sections by level and opens a detail screen when a plan is
 * tapped. The caller gets the API callback through getCallBack, which marks a fetch as running, so
 * the next onResume shows the progress container instead of building the list. onSuccess stores
 * the SchemaModel and builds the list through setList if a view exists. onFailure hides progress
 * and shows an error text. The toolbar title comes from mCurrentType and mCurrentDistance, which
 * are set through setTypeAndDistance or read from the arguments in onViewCreated.
 */
package com.sybelix.trainingplans.fragments.selectplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.sybelix.trainingplans.R
import com.sybelix.trainingplans.activities.TrainingPlanActivity
import com.sybelix.trainingplans.adapters.TrainingPlanSelectLevelSimpleAdapter
import com.sybelix.trainingplans.fragments.BaseFragment
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.SchemaModel
import nl.sybelix.common.ui.adapters.SeparatedListAdapter

class SelectPlanLevelFragment : BaseFragment() {

    /**
     * Holds one section per level run. setList replaces it with a new instance on each build, and
     * the click listener always reads whichever instance is current.
     */
    private var mSeperatedListAdapter: SeparatedListAdapter? = null
    private var mCurrentType: Int = 0
    private var mCurrentDistance: Int = 0

    /**
     * Set by getCallBack and cleared by the first onResume after it. While it is true, onResume
     * shows progress and does not rebuild the list from an older mSchemaModel.
     */
    private var mGettingNewData: Boolean = false

    /**
     * The last successful response. It stays null until onSuccess runs, and setList does nothing
     * while it is null.
     */
    private var mSchemaModel: SchemaModel? = null

    private val mCallback = object : ApiCallback<SchemaModel>() {
        override fun onSuccess(schemaModel: SchemaModel) {
            // The model is stored even when the fragment is detached, so a later onResume can
            // still build the list from it.
            mSchemaModel = schemaModel
            // The response can arrive after the view is destroyed, and setList relies on
            // requireView.
            if (isAdded && view != null) {
                setList()
            }
        }

        override fun onFailure(error: Throwable) {
            if (isAdded) {
                requireView().findViewById<LinearLayout>(R.id.selectLevelProgressContainer)?.visibility = View.GONE
                showEmtpyOrError(getString(R.string.training_plan_api_error))
            }
        }
    }

    /**
     * Call this before the fragment resumes and pass the result to the request, so onResume shows
     * the progress container until data arrives.
     */
    fun getCallBack(): ApiCallback<SchemaModel> {
        mGettingNewData = true
        return mCallback
    }

    /**
     * For example, type 1 with distance 10000 gives "10k" followed by a space and the postfix
     * string. Type 1 with an unlisted distance, or an unlisted type, falls back to the plain
     * choose-your-plan string.
     */
    private fun getTitle(): String {
        var name: String? = null

        when (mCurrentType) {
            1 -> {
                when (mCurrentDistance) {
                    5000 -> name = "5k"
                    10000 -> name = "10k"
                    21097 -> name = getString(R.string.training_plan_goal_half_marathon)
                    42195 -> name = getString(R.string.training_plan_goal_marathon)
                }
            }
            5 -> {
                name = getString(R.string.training_plan_goal_get_fit)
            }
            4 -> {
                name = getString(R.string.training_plan_goal_lose_weight)
            }
        }

        if (name == null) {
            return getString(R.string.training_plan_choose_your_plan)
        }

        return name + " " + getString(R.string.training_plan_choose_your_plan_postfix)
    }

    override fun getActionBarTitle(): String {
        return getTitle()
    }

    override fun getActionBarConfig(): Int {
        return 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.training_plan_select_level_fragment, null)

        // Reported each time the view is created, including when the fragment comes back from the
        // back stack.
        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_training_plan_choose_level))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        super.onViewCreated(view, savedInstanceState)
        // The host must be a TrainingPlanActivity, or the cast throws.
        val tpActivity = activity as TrainingPlanActivity
        tpActivity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.selectLevelToolbar))
        val actionBar = tpActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        requireView().findViewById<ListView>(R.id.selectLevelListView)?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The item is cast as nullable, so a null item at this position does nothing.
                val schemaSamenvatting = mSeperatedListAdapter?.getItem(position) as SchemaModel.SchemaSamenvatting?

                schemaSamenvatting?.let {
                    val selectPlanDetailFragment = SelectPlanDetailFragment()
                    selectPlanDetailFragment.setTrainingPlan(it)

                    mFragmentListener.replaceFragment(R.id.container, selectPlanDetailFragment,
                            R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_from_left,
                            R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_right, true)
                }
            }
        }

        // When arguments exist, they override values from setTypeAndDistance. A missing key reads
        // as 0.
        arguments?.let {
            mCurrentType = it.getInt(TYPE)
            mCurrentDistance = it.getInt(DISTANCE)
        }

        // An empty adapter, so clicks have something to query before data arrives. It is not
        // attached to the list view here.
        mSeperatedListAdapter = SeparatedListAdapter(tpActivity, R.layout.shared_list_header)
    }

    override fun onResume() {
        super.onResume()

        if (mGettingNewData) {
            mGettingNewData = false

            showProgress(true)
        } else {
            setList()
        }
    }

    /**
     * Walks Schemas in the order received and groups runs of consecutive entries with equal
     * Niveau. Nothing sorts the entries, so Niveau values 1,1,2,1 give three sections, each headed
     * by the NiveauForDisplay of the first entry in its run.
     */
    private fun setList() {
        if (mSchemaModel == null) {
            return
        }

        if (mSchemaModel?.Schemas == null || mSchemaModel?.Schemas?.size == 0) {
            val message = getString(R.string.training_plan_error_no_plans_found)
            showEmtpyOrError(message)
            return
        }

        mSeperatedListAdapter = SeparatedListAdapter(activity as TrainingPlanActivity, R.layout.shared_list_header)
        // The -1 start value makes the first entry open a new section. An entry with Niveau -1 at
        // the front would instead join the empty run, whose header stays null.
        var CurrentLevel = -1
        var CurrentForDisplay: String? = null
        var arrayList = ArrayList<SchemaModel.SchemaSamenvatting>()
        for (schemaModel in mSchemaModel!!.Schemas) {
            if (schemaModel.Niveau == CurrentLevel) {
                arrayList.add(schemaModel)
                continue
            }

            // Add current list to list view
            if (arrayList.size != 0) {
                mSeperatedListAdapter?.addSection(CurrentForDisplay, TrainingPlanSelectLevelSimpleAdapter(activity, arrayList))
            }

            // start collecting for a new section
            arrayList = ArrayList()
            CurrentLevel = schemaModel.Niveau
            CurrentForDisplay = schemaModel.NiveauForDisplay

            arrayList.add(schemaModel)
        }
        // The loop adds a run only when the next run begins, so the final run is added here.
        if (arrayList.size != 0) {
            // Add last section
            mSeperatedListAdapter!!.addSection(CurrentForDisplay, TrainingPlanSelectLevelSimpleAdapter(activity, arrayList))
        }


        showProgress(false)

        requireView().findViewById<ListView>(R.id.selectLevelListView)?.adapter = mSeperatedListAdapter
    }

    /**
     * Hides the list and shows the empty text view with the given message.
     */
    fun showEmtpyOrError(message: String) {
        showProgress(false)

        requireView().findViewById<ListView>(R.id.selectLevelListView)?.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.selectLevelEmptyTextView)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.selectLevelEmptyTextView)?.text = message

    }

    /**
     * A null distance keeps the previous mCurrentDistance.
     */
    fun setTypeAndDistance(type: Int, distance: Int?) {
        mCurrentType = type
        distance?.let {
            mCurrentDistance = it
        }
    }

    /**
     * The list and the progress container are always shown opposite each other.
     */
    private fun showProgress(showProgress: Boolean) {
        requireView().findViewById<ListView>(R.id.selectLevelListView)?.visibility = if (showProgress) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.selectLevelProgressContainer)?.visibility = if (showProgress) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * Keys read from the fragment arguments in onViewCreated.
         */
        private var TYPE = "type"
        private var DISTANCE = "distance"
    }
}
