/*
 * Shows the goal-selection screen of the training plan flow and sends the user's choice onward.
 * onViewCreated reads flags from the application, cast to TrainingPlanConfigProvider, to decide
 * three things: whether the goal tiles are dimmed or clickable, which tile gets a "YOU" label, and
 * whether a participant panel is shown. A tile tap goes through getTrainingPlansToDisplay, which
 * either asks the user to log in or swaps in a SelectPlanLevelFragment and requests plans with
 * that fragment's callback. The wizard button and the participant button start other activities
 * instead.
 */
package com.sybelix.trainingplans.fragments.selectplan

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.sybelix.trainingplans.R
import com.sybelix.trainingplans.activities.TrainingPlanActivity
import com.sybelix.trainingplans.activities.TrainingPlanWizardActivity
import com.sybelix.trainingplans.api.TrainingServiceApi
import com.sybelix.trainingplans.fragments.BaseFragment
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider

import nl.sybelix.common.AnalyticsWrapper

class SelectPlanGoalFragment : BaseFragment() {
    override fun getActionBarTitle(): String {
        return getString(R.string.training_plan_select_goal)
    }

    override fun getActionBarConfig(): Int {
        return 1
    }

    /**
     * The analytics screen report runs on every view creation, before the layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AnalyticsWrapper.reportStartScreen(
            context,
            getString(R.string.analytics_screen_training_plan_choose_goal)
        )
        return inflater.inflate(R.layout.training_plan_select_goal_fragment, null)
    }

    /**
     * Created on the first successful tile tap and reused afterwards, so later taps update the
     * same level fragment instance instead of building a new one.
     */
    private var mSelectLevelFragment: SelectPlanLevelFragment? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast assumes the host is a TrainingPlanActivity; any other host throws
        // ClassCastException here.
        val activity = activity as TrainingPlanActivity

        // The toolbar comes from this fragment's own layout, so it can only become the action bar
        // once the view exists, which onViewCreated guarantees.
        activity.setSupportActionBar(requireView().findViewById(R.id.toolbar))

        val supportActionBar = activity.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val app = activity.application
        // The application object must implement TrainingPlanConfigProvider; every flag below is
        // read from it.
        val trainingPlanConfigProvider = app as TrainingPlanConfigProvider
        // setupPremiumView uses requireView, so it is only safe to call from here onward.
        setupPremiumView()

        // Locked state needs all three conditions at once: tiles and the wizard button are drawn
        // at half opacity and get no click listeners, so tapping them does nothing.
        if (trainingPlanConfigProvider.isBibClaimForTrainingPlansMandatory && trainingPlanConfigProvider.isEventApp && !trainingPlanConfigProvider.isBibClaimed) {
            requireView().findViewById<LinearLayout>(R.id.selectGoal5k).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.selectGoal10k).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.selectGoal15k).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.selectGoal10em).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.selectGoalHalfMarathon).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.selectGoalMarathon).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.selectGoalGetFit).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.selectGoalLoseWeight).alpha = 0.5f
            requireView().findViewById<Button>(R.id.selectGoalStartWizardButton).alpha = 0.5f
        } else {
            // Each tile passes a type code and a distance; the six distance tiles share type 1 and
            // differ only in the distance value.
            requireView().findViewById<LinearLayout>(R.id.selectGoal5k)
                .setOnClickListener { getTrainingPlansToDisplay(1, 5000) }
            requireView().findViewById<LinearLayout>(R.id.selectGoal10k)
                .setOnClickListener { getTrainingPlansToDisplay(1, 10000) }
            requireView().findViewById<LinearLayout>(R.id.selectGoal15k)
                .setOnClickListener { getTrainingPlansToDisplay(1, 15000) }
            requireView().findViewById<LinearLayout>(R.id.selectGoal10em)
                .setOnClickListener { getTrainingPlansToDisplay(1, 16093) }
            requireView().findViewById<LinearLayout>(R.id.selectGoalHalfMarathon)
                .setOnClickListener { getTrainingPlansToDisplay(1, 21097) }
            requireView().findViewById<LinearLayout>(R.id.selectGoalMarathon)
                .setOnClickListener { getTrainingPlansToDisplay(1, 42195) }
            // The two goals without a distance pass null, with their own type codes.
            requireView().findViewById<LinearLayout>(R.id.selectGoalGetFit)
                .setOnClickListener { getTrainingPlansToDisplay(5, null) }
            requireView().findViewById<LinearLayout>(R.id.selectGoalLoseWeight)
                .setOnClickListener { getTrainingPlansToDisplay(4, null) }
            requireView().findViewById<Button>(R.id.selectGoalStartWizardButton).setOnClickListener {
                val intent =
                    Intent(activity, TrainingPlanWizardActivity::class.java)
                // The fillUserData extra mirrors whether the bib is claimed, while the participant
                // button below always passes true.
                intent.putExtra("fillUserData", trainingPlanConfigProvider.isBibClaimed)
                activity.startActivityForResult(intent, 0)
            }
        }

        // Mark the goal that matches the event's race distance
        val raceDistanceMeters = trainingPlanConfigProvider.raceDistanceMeters
        // A distance of zero or less marks no tile.
        if (raceDistanceMeters > 0) {
            // Checks run from the largest threshold down and the first match wins, with the 5k
            // tile as the fallback for anything up to 9900. For example, 21097 passes the 20000
            // check and marks the half marathon tile, and 15000 passes 14900 and marks the 15k
            // tile. The get-fit and lose-weight tiles are never marked.
            var selectedLayout = requireView().findViewById<LinearLayout>(R.id.selectGoal5k)
            if (raceDistanceMeters > 35000) {
                selectedLayout = requireView().findViewById(R.id.selectGoalMarathon)
            } else if (raceDistanceMeters > 20000) {
                selectedLayout = requireView().findViewById(R.id.selectGoalHalfMarathon)
            } else if (raceDistanceMeters > 15900) {
                selectedLayout = requireView().findViewById(R.id.selectGoal10em)
            } else if (raceDistanceMeters > 14900) {
                selectedLayout = requireView().findViewById(R.id.selectGoal15k)
            } else if (raceDistanceMeters > 9900) {
                selectedLayout = requireView().findViewById(R.id.selectGoal10k)
            }

            // Marking happens whether or not the tiles were dimmed above.
            setYouOnLayout(selectedLayout)
        }

        // The panel appears only for event app users without a claimed bib, and both its text and
        // its button label depend on whether the bib claim is mandatory.
        if (!trainingPlanConfigProvider.isBibClaimed && trainingPlanConfigProvider.isEventApp) {
            val participantLayout = requireView().findViewById<LinearLayout>(R.id.selectGoalParticipantLayout)
            participantLayout.visibility = View.VISIBLE
            val participantTextId = if (trainingPlanConfigProvider.isBibClaimForTrainingPlansMandatory) R.string.training_plan_goal_this_feature_only_participants else R.string.training_plan_goal_are_you_participant
            requireView().findViewById<TextView>(R.id.selectGoalParticipantText).setText(participantTextId)
            val participantButtonTextId = if (trainingPlanConfigProvider.isBibClaimForTrainingPlansMandatory) R.string.training_plan_goal_connect_bib_to_start_plan else R.string.training_plan_goal_connect_bib_to_get_plan
            requireView().findViewById<TextView>(R.id.selectGoalParticipantCtaButton).setText(participantButtonTextId)
            requireView().findViewById<TextView>(R.id.selectGoalParticipantCtaButton)
                .setOnClickListener {
                    // Flags are read at tap time, not at setup, and checked in order. A user who
                    // is not logged in, when a login activity exists, gets a login dialog.
                    // Otherwise an unclaimed bib starts the bib claim, and a claimed bib opens the
                    // wizard.
                    if (!trainingPlanConfigProvider.isLoggedIn && trainingPlanConfigProvider.loginActivity != null) {
                        AlertDialog.Builder(
                            activity, R.style.MyAlertDialog
                        )
                            .setTitle(getString(R.string.login))
                            .setMessage(getString(R.string.training_plan_activity_account_needed))
                            .setNeutralButton(
                                getString(R.string.ok)
                            ) { _, _ ->
                                val loginActivity =
                                    trainingPlanConfigProvider.loginActivity
                                // Unlike the tile path, both continue flags are set to true here,
                                // and this happens before the login activity starts.
                                trainingPlanConfigProvider.setContinueToBibClaim(
                                    true
                                )
                                trainingPlanConfigProvider.setContinueToTrainingPlans(
                                    true
                                )
                                trainingPlanConfigProvider.loginForTrainingPlans(true)
                                val intent =
                                    Intent(activity, loginActivity)
                                intent.putExtra("hideSkipForNow", true)
                                startActivity(intent)
                            }
                            .setCancelable(false)
                            .show()
                    } else if (!trainingPlanConfigProvider.isBibClaimed) {
                        // mAppConfig comes from BaseFragment; this branch is also reached by users
                        // who are not logged in when the provider has no login activity.
                        mAppConfig.startBibClaimForTrainingPlans(activity)
                    } else {
                        val intent =
                            Intent(activity, TrainingPlanWizardActivity::class.java)
                        intent.putExtra("fillUserData", true)
                        activity.startActivityForResult(intent, 0)
                    }
                }
        } else {
            val participantLayout = requireView().findViewById<LinearLayout>(R.id.selectGoalParticipantLayout)
            participantLayout.visibility = View.GONE
        }
    }

    /**
     * Hides the no-plus banner for users who have plus and wires the premium button to the
     * provider's inAppActivity. It must run after the view exists because both lookups use
     * requireView.
     */
    fun setupPremiumView() {
        mAppConfig.let {
            val noPlusbanner = requireView().findViewById<LinearLayout>(R.id.selectGoalNoPlusContainer)
            noPlusbanner?.visibility =
                if (it.userHasPlus()) View.GONE else View.VISIBLE
        }

        val activity = activity
        // The cast needs an attached activity whose application implements
        // TrainingPlanConfigProvider.
        val trainingPlanConfigProvider = activity?.application as TrainingPlanConfigProvider
        requireView().findViewById<Button>(R.id.selectGoalPremiumButton).setOnClickListener {
            startActivity(Intent(context, trainingPlanConfigProvider.inAppActivity))
        }
    }

    /**
     * Builds a "YOU" label with a white right arrow and puts it in place of the tile's last child.
     */
    private fun setYouOnLayout(selectedLayout: LinearLayout) {
        val youTextView = TextView(requireActivity())
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // The right margin and left padding both come from dimension resources, converted to whole
        // pixels by truncation.
        layoutParams.rightMargin = resources.getDimension(R.dimen.margin_xlarge).toInt()
        youTextView.layoutParams = layoutParams
        youTextView.setPadding(resources.getDimension(R.dimen.margin_medium).toInt(), 0, 0, 0)
        youTextView.setText(R.string.training_plan_goal_YOU)
        youTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        youTextView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        youTextView.gravity = Gravity.CENTER_VERTICAL

        // Render the arrow in white by masking a white bitmap with the arrow's shape
        val iconSize = resources.getDimension(R.dimen.icon_size_smallest).toInt()
        // The !! throws if the drawable resource cannot be loaded.
        val arrowDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.arrow_right)!!
        arrowDrawable.setBounds(0, 0, iconSize, iconSize)
        val coloredBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        val coloredCanvas = Canvas(coloredBitmap)
        arrowDrawable.draw(coloredCanvas)
        val newBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        val newCanvas = Canvas(newBitmap)
        newCanvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        // DST_IN keeps the white destination pixels only where the arrow bitmap has alpha, scaled
        // by that alpha. The paint's black colour is fully opaque, so the mask is applied
        // unscaled.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        newCanvas.drawBitmap(coloredBitmap, 0f, 0f, paint)
        val arrowRight = BitmapDrawable(resources, newBitmap)
        // Bounds must be set explicitly because setCompoundDrawables uses the drawable's own
        // bounds rather than its intrinsic size.
        arrowRight.setBounds(0, 0, iconSize, iconSize)
        youTextView.setCompoundDrawables(null, null, arrowRight, null)

        // The tile needs at least one child. Its last child is dropped so the label takes its
        // place at the end of the tile.
        selectedLayout.removeViewAt(selectedLayout.childCount - 1)
        selectedLayout.addView(youTextView)
    }

    /**
     * Either gates on login or opens the level step for the chosen type and distance, then fetches
     * matching plans.
     */
    fun getTrainingPlansToDisplay(type: Int, distance: Int?) {
        val trainingPlanConfigProvider = activity?.application as TrainingPlanConfigProvider
        // The gate applies only when the user is logged out and a login activity exists; otherwise
        // navigation goes ahead.
        if (!trainingPlanConfigProvider.isLoggedIn && trainingPlanConfigProvider.loginActivity != null) {
            AlertDialog.Builder(
                requireActivity(), R.style.MyAlertDialog
            )
                .setTitle(getString(R.string.login))
                .setMessage(getString(R.string.training_plan_activity_account_needed))
                .setNeutralButton(
                    getString(R.string.ok)
                ) { _, _ ->
                    val loginActivity = trainingPlanConfigProvider.loginActivity
                    // The bib-claim continuation is off here because choosing a goal only needs a
                    // login, while the participant button sets it on.
                    trainingPlanConfigProvider.setContinueToBibClaim(false)
                    trainingPlanConfigProvider.setContinueToTrainingPlans(true)
                    trainingPlanConfigProvider.loginForTrainingPlans(true)
                    val intent = Intent(activity, loginActivity)
                    intent.putExtra("hideSkipForNow", true)
                    startActivity(intent)
                }
                .setCancelable(false)
                .show()
            // Returning here means no navigation and no request happen until the user logs in and
            // comes back.
            return
        }

        if (mSelectLevelFragment == null) {
            mSelectLevelFragment = SelectPlanLevelFragment()
        }
        val selectLevelFragment: SelectPlanLevelFragment = mSelectLevelFragment ?: return
        // Type and distance are set before the fragment is shown, so the level step has them from
        // its first display.
        selectLevelFragment.setTypeAndDistance(type, distance)
        mFragmentListener.replaceFragment(
            R.id.container,
            selectLevelFragment,
            R.anim.fragment_slide_in_from_right,
            R.anim.fragment_slide_out_from_left,
            R.anim.fragment_slide_in_from_left,
            R.anim.fragment_slide_out_right,
            true
        )
        // The request is sent after navigation and passes the level fragment's own callback, so
        // plan results go to that fragment rather than to this one.
        TrainingServiceApi.getTrainingPlan(
            type,
            distance,
            selectLevelFragment.getCallBack()
        )
    }
}
