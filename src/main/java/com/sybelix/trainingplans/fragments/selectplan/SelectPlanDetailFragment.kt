/*
 * Shows the details of one selected training plan summary and lets the user choose a weekly
 * frequency and a start date before starting it. The host passes the summary through
 * setTrainingPlan before the view is built. onViewCreated then fills the header, texts and spinner
 * from it and wires the listeners, which write into mTrainingplanOptions once onResume has created
 * it. Tapping start asks mAppConfig.canStartTrainingPlan, and an OK result, or a successful
 * PurchaseCompleteEvent received over EventBus while started, runs startNewTrainingPlan. That call
 * saves the options and swaps in TrainingPlanOverviewFragment, with mIsBusyWithRequest blocking
 * back navigation while the save is pending.
 */
package com.sybelix.trainingplans.fragments.selectplan

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.sybelix.trainingplans.R
import com.sybelix.trainingplans.activities.TrainingPlanActivity
import com.sybelix.trainingplans.adapters.WizardPlanSpinnerAdapter
import com.sybelix.trainingplans.api.TrainingServiceApi
import com.sybelix.trainingplans.fragments.BaseFragment
import com.sybelix.trainingplans.fragments.TrainingPlanOverviewFragment
import com.sybelix.trainingplans.interfaces.PurchaseCompleteEvent
import com.sybelix.trainingplans.interfaces.TrainingPlanHost
import java.text.SimpleDateFormat
import java.util.Calendar
import nl.jalnedex.core.BaseApplication
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.DialogHelpers
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel
import nl.sybelix.common.api.models.SchemaModel
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel
import nl.sybelix.common.api.models.trainingplans.TrainingPlanOptions
import nl.sybelix.common.util.ArrayUtil
import nl.sybelix.common.util.MathUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import timber.log.Timber

class SelectPlanDetailFragment : BaseFragment() {
    /**
     * Set true when the save in startNewTrainingPlan begins and false in both of its callbacks;
     * read only by canGoBack.
     */
    private var mIsBusyWithRequest: Boolean = false
    /**
     * Options sent to TrainingServiceApi.save; created in onResume and changed by the frequency
     * spinner and the date picker, whose listeners use !! and so need onResume to have run first.
     */
    internal var mTrainingplanOptions: TrainingPlanOptions? = null
    /**
     * Summary of the plan shown, set through setTrainingPlan; while it is null, onViewCreated
     * skips filling the plan texts and images.
     */
    private var schemaSamenvatting: SchemaModel.SchemaSamenvatting? = null

    /**
     * Falls back to the generic title when no summary is set; otherwise joins the display distance
     * and level with " - ".
     */
    override fun getActionBarTitle(): String {
        return if (schemaSamenvatting == null) {
            getString(R.string.training_plans)
        } else {
            schemaSamenvatting!!.AfstandForDisplay + " - " + schemaSamenvatting!!.NiveauForDisplay
        }
    }

    override fun getActionBarConfig(): Int {
        return 1
    }

    override fun onStart() {
        super.onStart()
        // Registration follows onStart/onStop, so onEvent receives PurchaseCompleteEvent only
        // while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The translucent status flag is added here and in onResume and cleared in onPause, so it
        // is put back each time the fragment resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so no layout params come from the container; the screen view
        // is reported to analytics on every view creation.
        val view = inflater.inflate(R.layout.training_plan_detail_fragment, null)
        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_training_plan_details))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host is not a TrainingPlanActivity; the fragment's own toolbar
        // then becomes the activity's action bar.
        val activity = this.activity as TrainingPlanActivity

        activity.setSupportActionBar(requireView().findViewById(R.id.planDetailToolbar))
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }


        // Init spinner views
        val frequencySpinner = requireView().findViewById<Spinner>(R.id.planDetailFrequencySpinner)
        if (frequencySpinner != null) {
            // Labels and the parallel int array share positions; the same int array is read below
            // as workoutsPerWeek, so spinner position i means workoutsPerWeek[i] workouts.
            frequencySpinner.setAdapter(WizardPlanSpinnerAdapter(
                activity,
                resources.getStringArray(R.array.training_plan_times_per_week),
                resources.getIntArray(R.array.training_plan_times_per_week_ints)))
        }

        // Fill views from selected plan
        val workoutsPerWeek = resources.getIntArray(R.array.training_plan_times_per_week_ints)
        if (schemaSamenvatting != null) {
            if (schemaSamenvatting!!.AfstandInM != null) {
                val shortTitle = requireView().findViewById<TextView>(R.id.planDetailShortTitle)
                if (shortTitle != null) {
                    // Distance is stored in metres and shown in kilometres, e.g. 10000 becomes
                    // "10K".
                    shortTitle.text = (MathUtils.round(schemaSamenvatting!!.AfstandInM / 1000)).toString() + "K"
                }

            }
            val weeks = requireView().findViewById<TextView>(R.id.planDetailWeeks)
            if (weeks != null) {
                weeks.text = (if (schemaSamenvatting != null) schemaSamenvatting!!.AmountOfWeeks else null).toString() + " " + getString(R.string.training_plan_unit_weeks)
            }

            // Guards the division below against a zero week count.
            if (schemaSamenvatting == null || schemaSamenvatting!!.AmountOfWeeks != 0) {
                val workouts = requireView().findViewById<TextView>(R.id.planDetailWorkouts)
                if (workouts != null) {
                    // Integer division: 36 workouts over 12 weeks shows 3, and 10 over 4 shows 2.
                    workouts.text = (schemaSamenvatting!!.AmountOfWorkouts / schemaSamenvatting!!.AmountOfWeeks).toString() + " " + getString(R.string.training_plan_per_week)
                }
            }
            val price = requireView().findViewById<TextView>(R.id.planDetailPrice)
            if (price != null) {
                // Users with plus see no price; everyone else sees the fixed price string.
                price.text = if (mAppConfig.userHasPlus()) "" else "€3,33"
            }
            val summary = requireView().findViewById<TextView>(R.id.planDetailSummary)
            if (summary != null) {
                summary.text = schemaSamenvatting!!.Omschrijving
            }



            // Picks the header drawable by Niveau 1 to 4; any other value loads nothing in this
            // branch.
            if (schemaSamenvatting != null && schemaSamenvatting!!.Niveau == 1) {
                Glide.with(context!!).load(R.drawable.plan_beginner).into(requireView().findViewById<ImageView>(R.id.planDetailHeaderImage))
            } else if (schemaSamenvatting != null && schemaSamenvatting!!.Niveau == 2) {
                Glide.with(context!!).load(R.drawable.plan_basic).into(requireView().findViewById<ImageView>(R.id.planDetailHeaderImage))
            } else if (schemaSamenvatting != null && schemaSamenvatting!!.Niveau == 3) {
                Glide.with(context!!).load(R.drawable.plan_intermediate).into(requireView().findViewById<ImageView>(R.id.planDetailHeaderImage))
            } else if (schemaSamenvatting != null && schemaSamenvatting!!.Niveau == 4) {
                Glide.with(context!!).load(R.drawable.plan_advanced).into(requireView().findViewById<ImageView>(R.id.planDetailHeaderImage))
            }

            // Both counts must be non-zero to derive a frequency, e.g. 36 / 12 = 3 selects the
            // index of 3 in the int array.
            if (schemaSamenvatting!!.AmountOfWeeks != 0 && schemaSamenvatting!!.AmountOfWorkouts != 0) {
                // Init frequency based on schema
                val freq = schemaSamenvatting!!.AmountOfWorkouts / schemaSamenvatting!!.AmountOfWeeks
                val freqIndex = ArrayUtil.toIntegerList(workoutsPerWeek).indexOf(freq)
                val frequencySpinner = requireView().findViewById<Spinner>(R.id.planDetailFrequencySpinner)
                if (frequencySpinner != null) {
                    frequencySpinner.setSelection(freqIndex)
                }
            } else {
                // Without usable counts the first spinner entry is selected.
                val frequencySpinner = requireView().findViewById<Spinner>(R.id.planDetailFrequencySpinner)
                if (frequencySpinner != null) {
                    frequencySpinner.setSelection(0)
                }
            }
        }

        // Spinner listeners
        val frequencySpinner2 = requireView().findViewById<Spinner>(R.id.planDetailFrequencySpinner)
        if (frequencySpinner2 != null) {
            frequencySpinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Copies the int at the chosen position into the options, so the saved plan
                    // uses the spinner's value, not the one derived from the summary.
                    mTrainingplanOptions!!.WorkoutsPerWeek = workoutsPerWeek[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }

        // Button listeners
        val startDateButton = requireView().findViewById<LinearLayout>(R.id.planDetailStartDateButton)
        if (startDateButton != null) {
            startDateButton.setOnClickListener(View.OnClickListener {
                // The picker opens on today's date from the device calendar.
                val c = Calendar.getInstance()
                // Get Current Date
                val mYear = c.get(Calendar.YEAR)
                val mMonth = c.get(Calendar.MONTH)
                val mDay = c.get(Calendar.DAY_OF_MONTH)


                val datePickerDialog = DatePickerDialog(context!!,
                    R.style.TrainingPlans_DatePickerDialog,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        val date = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth) // january in calender is 0-index, for DateTime it's 1-index
                        // Only year, month and day are replaced in DateTime.now(), so the time of
                        // day is kept; the date is shown as yyyy-MM-dd in the app locale and
                        // stored as StartDate.
                        val baseApp = BaseApplication.getBaseApp()
                        val sdf = SimpleDateFormat("yyyy-MM-dd", baseApp.locale)
                        val startDate = requireView().findViewById<TextView>(R.id.planDetailStartDate)
                        if (startDate != null) {
                            startDate.text = sdf.format(date.toDate())
                        }
                        mTrainingplanOptions!!.StartDate = date.toDate()
                    },
                    mYear,
                    mMonth,
                    mDay)
                datePickerDialog.show()
            })
        }

        val frequencyButton = requireView().findViewById<LinearLayout>(R.id.planDetailFrequencyButton)
        if (frequencyButton != null) {
            // The whole row acts as a tap target that opens the spinner's dropdown.
            frequencyButton.setOnClickListener(View.OnClickListener { requireView().findViewById<Spinner>(R.id.planDetailFrequencySpinner)?.performClick() })
        }
        val startButton = requireView().findViewById<Button>(R.id.planDetailStartButton)
        // The plan is saved only when the check returns an OK model; a non-OK model or a failed
        // check does nothing here.
        startButton?.setOnClickListener(View.OnClickListener { mAppConfig.canStartTrainingPlan(0, activity as AppCompatActivity, object : ApiCallback<GenericModel>() {
            override fun onSuccess(model: GenericModel) {
                if (model.IsOk) {
                    startNewTrainingPlan()
                }
            }

            override fun onFailure(error: Throwable) {}
        }) })

        Glide.with(activity).load(R.drawable.plan_basic).into(requireView().findViewById<ImageView>(R.id.planDetailHeaderImage))
        // Scales the short title out as the app bar collapses and back in as it expands, based on
        // how much of the bar is still shown.
        requireView().findViewById<AppBarLayout>(R.id.planDetailAppBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var lastOffset = 1.0f

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout != null) {
                    // Fraction of the bar still visible: 1.0 expanded, 0.0 collapsed; e.g. a range
                    // of 400 with verticalOffset -100 gives 300 / 400 = 0.75.
                    val offset = (appBarLayout.totalScrollRange - Math.abs(verticalOffset)).toFloat() / appBarLayout.totalScrollRange

                    Timber.d(String.format("%s / %s = %s", Math.abs(verticalOffset), appBarLayout.totalScrollRange, offset))
                    // The first two branches fire on leaving the fully expanded or fully collapsed
                    // state; the last two catch fast flings that skip those exact values, checking
                    // the current scale so an animation is not restarted. E.g. a jump from 0.5 to
                    // 0.05 with the title at scale 1 hides it.
                    if (lastOffset == 1.0f && offset < 1.0f)
                    // Zoom uit
                        requireView().findViewById<TextView>(R.id.planDetailShortTitle).animate().scaleX(0.0f).scaleY(0.0f).setDuration(150).start()
                    else if (lastOffset == 0.0f && offset > 0.0f)
                    // Zoom in
                        requireView().findViewById<TextView>(R.id.planDetailShortTitle).animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
                    else if (offset < 0.1f && requireView().findViewById<TextView>(R.id.planDetailShortTitle).getScaleX() == 1.0f) {
                        requireView().findViewById<TextView>(R.id.planDetailShortTitle).animate().scaleX(0.0f).scaleY(0.0f).setDuration(150).start()
                    } else if (offset > 0.9f && requireView().findViewById<TextView>(R.id.planDetailShortTitle).getScaleX() == 0.0f) {
                        requireView().findViewById<TextView>(R.id.planDetailShortTitle).animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
                    }

                    // lastOffset starts at 1.0, the expanded state, so the first scroll away from
                    // the top hides the title.
                    lastOffset = offset
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Paired with onCreate and onResume so the flag is off while another screen is in
            // front.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Shows progress, disables the start button and marks the request busy before saving. An OK
     * response replaces this screen with the overview for the same summary. A non-OK response
     * shows model.Message, and a failed call shows a generic save error. The OK path needs
     * schemaSamenvatting to be set.
     */
    internal fun startNewTrainingPlan() {
        showProgress(true)

        mIsBusyWithRequest = true
        TrainingServiceApi.save(mTrainingplanOptions, object : ApiCallback<TrainingPlanModel>() {
            override fun onSuccess(model: TrainingPlanModel) {
                mIsBusyWithRequest = false

                // The busy flag is reset first, so back navigation is allowed again even if the
                // fragment has no activity by now.
                val parentActivity = activity as TrainingPlanHost?
                if (parentActivity != null) {
                    if (model.IsOk) {
                        val newFragment = TrainingPlanOverviewFragment()
                        newFragment.setFollowingNewTrainingSchemaSamenvatting(schemaSamenvatting!!)

                        // The back stack is cleared before the container is replaced with the
                        // overview.
                        parentActivity.clearBackStack()
                        mFragmentListener.replaceFragment(R.id.container, newFragment, R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_from_left, R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_right, false)

                        showProgress(false)
                    } else {
                        // showProgress(false) makes the summary visible again, and its text is
                        // then replaced by the server message alongside an error dialog.
                        showProgress(false)
                        val summary = requireView().findViewById<TextView>(R.id.planDetailSummary)
                        if (summary != null) {
                            summary.visibility = View.VISIBLE
                        }
                        val summary2 = requireView().findViewById<TextView>(R.id.planDetailSummary)
                        if (summary2 != null) {
                            summary2.text = model.Message
                        }
                        DialogHelpers.showFoutMelding(activity, getString(R.string.error), model.Message)
                    }
                }
            }

            override fun onFailure(error: Throwable) {
                // Reset before the dialog so canGoBack allows leaving even while the error is
                // shown.
                mIsBusyWithRequest = false

                DialogHelpers.showFoutMelding(activity, getString(R.string.training_plan_error_saving_plan_title), getString(R.string.activity_save_error_saving_plan_message))

                showProgress(false)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Created once and keyed by the plan Id when a summary is set; later resumes keep the same
        // object, so the chosen frequency and date survive a pause.
        if (mTrainingplanOptions == null) {
            mTrainingplanOptions = if (schemaSamenvatting == null) TrainingPlanOptions() else TrainingPlanOptions(schemaSamenvatting!!.Id)
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated reads the summary only
     * once.
     */
    fun setTrainingPlan(samenvatting: SchemaModel.SchemaSamenvatting) {
        this.schemaSamenvatting = samenvatting
    }

    /**
     * The progress container and the summary swap visibility, and the start button is disabled
     * while progress shows so a second tap cannot start another save.
     */
    private fun showProgress(show: Boolean) {
        val progressContainer = requireView().findViewById<LinearLayout>(R.id.planDetailProgressContainer)
        if (progressContainer != null) {
            progressContainer.visibility = if (show) View.VISIBLE else View.GONE
        }
        val summary = requireView().findViewById<TextView>(R.id.planDetailSummary)
        if (summary != null) {
            summary.visibility = if (show) View.GONE else View.VISIBLE
        }
        val startButton = requireView().findViewById<Button>(R.id.planDetailStartButton)
        if (startButton != null) {
            startButton.isEnabled = !show
        }
    }

    @Subscribe
    fun onEvent(event: PurchaseCompleteEvent) {
        // A successful purchase starts the same save as the start button; a failed one shows a
        // fixed message.
        if (event.isOk) {
            startNewTrainingPlan()
        } else {
            DialogHelpers.showFoutMelding(context, "Fout", "Er ging iets fout tijdens de aankoop. Er is geen geld afgeschreven, probeer het later nog eens.")
        }
    }

    /**
     * Return whether fragment can go to previous fragment
     *
     * @return whether fragment can go to previous fragment
     */
    fun canGoBack(): Boolean {
        // Back navigation is refused between the start of a save and either of its callbacks.
        return !mIsBusyWithRequest
    }
}
