/*
 * Shows a training-plan tile on the home screen. On load it asks for the user's schema. If the
 * schema has a name, it then asks for the user's trainings and shows the first one whose date
 * passes DateUtil.isDayAfterToday. The two requests run one after the other, and both are stored
 * in getMijnSchemaCall, so detaching the tile cancels whichever one is pending. The loading layout
 * stays visible from construction until a request fails, the schema turns out to be missing, or
 * the trainings are displayed.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.WorkoutActivity
import com.dornevik.eventapp.config.models.EventTileSummary
import com.sybelix.trainingplans.activities.TrainingPlanActivity
import com.sybelix.trainingplans.api.TrainingServiceApi
import java.text.SimpleDateFormat
import nl.jalnedex.core.settings.BaseAppSettings
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.SchemaDetailsModel
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel
import nl.sybelix.common.util.DateUtil
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import timber.log.Timber

class TrainingTile : BaseTile, LoadTile {
    /**
     * Enrollment summaries from the second request; set only in loadTrainingen's success callback
     * and read by displayData, which asserts they are non-null.
     */
    private var inschrijvingen: List<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting>? = null
    /**
     * Holds whichever request is in flight: first the schema call, then the trainings call that
     * replaces it, so onDetachedFromWindow cancels the latest one.
     */
    private var getMijnSchemaCall: Call<*>? = null

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Shared by all three constructors, so the loading layout is visible from creation until one
     * of the load paths hides it.
     */
    private fun init() {
        inflateView(R.layout.tile_training_plan)

        showLoadingUi(true)
    }

    /**
     * The click listeners are attached right after the request starts rather than in its callback,
     * so both start buttons respond while data is still loading.
     */
    override fun onLoad(tileSummary: EventTileSummary) {

        getMijnSchemaCall = TrainingServiceApi.getMijnSchema(object : ApiCallback<SchemaDetailsModel>() {
            override fun onSuccess(schemaDetailsModel: SchemaDetailsModel?) {
                // A null model, a null schema and a null schema name all count as no plan: the
                // no-workout layout is shown and loading stops without a second request.
                if (schemaDetailsModel == null || schemaDetailsModel.Schema == null || schemaDetailsModel.Schema.Naam == null) {
                    findViewById<LinearLayout?>(R.id.tileTrainingPlanHasWorkoutLayout)?.visibility = INVISIBLE
                    findViewById<LinearLayout?>(R.id.tileTrainingPlanHasNoWorkoutLayout)?.visibility = VISIBLE
                    showLoadingUi(false)
                } else {
                    findViewById<LinearLayout?>(R.id.tileTrainingPlanHasWorkoutLayout)?.visibility = VISIBLE
                    findViewById<LinearLayout?>(R.id.tileTrainingPlanHasNoWorkoutLayout)?.visibility = INVISIBLE
                    // The loading layout stays visible here; displayData or the trainings failure
                    // callback hides it.
                    loadTrainingen()
                }
            }

            override fun onFailure(error: Throwable) {
                // On failure only the loading layout is hidden; the two content layouts keep
                // whatever visibility they had.
                showLoadingUi(false)            }
        })

        findViewById<LinearLayout?>(R.id.tileTrainingPlanStartPlanLayout)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                context?.startActivity(Intent(context, TrainingPlanActivity::class.java))
            }
        })

        findViewById<LinearLayout?>(R.id.tileTrainingPlanStartRunLayout)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                context?.startActivity(Intent(context, WorkoutActivity::class.java))
            }
        })
    }

    private fun loadTrainingen() {
        getMijnSchemaCall = TrainingServiceApi.getMijnTrainingen(object: ApiCallback<StatistiekenVoorGebruikerModel>() {
            override fun onSuccess(result: StatistiekenVoorGebruikerModel) {
                // The list is stored as received; if it is null, the !! in displayData throws.
                inschrijvingen = result.Inschrijvingen
                displayData()
            }

            override fun onFailure(error: Throwable) {
                showLoadingUi(false)
            }

        });
    }

    /**
     * Scans the enrollments in list order and keeps the first dated one that passes
     * isDayAfterToday; for example, a list of [no date, fails check, match A, match B] picks A.
     */
    private fun displayData() {
        var currentInschrijving: StatistiekenVoorGebruikerModel.InschrijvingSamenvatting? = null

        for (inschrijving in inschrijvingen!!) {
            // Entries without a date are logged and skipped, so one bad entry does not end the
            // scan.
            if (inschrijving.Date == null) {
                Timber.e("Error while parsing " + inschrijving.Date.toString());
                continue
            }
            if (DateUtil.isDayAfterToday(inschrijving.Date)) {
                currentInschrijving = inschrijving
                break
            }
        }

        showLoadingUi(false)

        // With no qualifying entry, the tile falls back to the same no-workout state as a missing
        // schema.
        if (currentInschrijving == null) {
            findViewById<LinearLayout?>(R.id.tileTrainingPlanHasWorkoutLayout)?.visibility = INVISIBLE
            findViewById<LinearLayout?>(R.id.tileTrainingPlanHasNoWorkoutLayout)?.visibility = VISIBLE
        } else {
            val nextDate = currentInschrijving.Date

            val dayNameView = findViewById<TextView?>(R.id.tileTrainingPlanDateDayName)
            // The day name ("EEE") and day number ("d") are formatted with the locale from
            // BaseAppSettings.
            dayNameView?.text = SimpleDateFormat("EEE", BaseAppSettings.get().getLocale()).format(nextDate)
            val dayNumberView = findViewById<TextView?>(R.id.tileTrainingPlanDateDayNumber)
            dayNumberView?.text = SimpleDateFormat("d", BaseAppSettings.get().getLocale()).format(nextDate)
            val descriptionView = findViewById<TextView?>(R.id.tileTrainingPlanDescription)
            descriptionView?.text = currentInschrijving.Titel

            findViewById<LinearLayout?>(R.id.tileTrainingPlanHasWorkoutLayout)?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    val trainingPlanActivityIntent = Intent(context, TrainingPlanActivity::class.java)
                    // Posted as a sticky event because the intent carries no extras;
                    // TrainingPlanActivity can still pick up the chosen enrollment after it
                    // starts.
                    EventBus.getDefault().postSticky(currentInschrijving)
                    context?.startActivity(trainingPlanActivityIntent)
                }
            })

        }
    }

    private fun showLoadingUi(showLoadingUi: Boolean) {
        // Uses INVISIBLE rather than GONE, so the progress layout keeps its space in the tile.
        findViewById<LinearLayout?>(R.id.tileTrainingPlanProgressLayout)?.visibility = if (showLoadingUi) VISIBLE else INVISIBLE
    }

    /**
     * Cancels the pending call when the tile is detached from its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Null until onLoad runs, so a tile detached before loading has nothing to cancel.
        if (getMijnSchemaCall != null) {
            getMijnSchemaCall!!.cancel();
        }
    }
}
