/*
 * Walks the training-plan feature the way a user would under Robolectric, starting from the home
 * screen's menu item. The static helpers chain together. intentFromHome captures the intent that
 * the menu item starts, openFromHome launches TrainingPlanActivity from it, and shown reads
 * whichever fragment sits in the container. Building on those, saveReadyMadePlan reaches a saved
 * plan and tapFirstWorkoutOfANewPlan an open workout. Account and plan state outlives a single
 * activity within a test, so a plan saved through one TrainingPlanActivity is found by the next
 * one opened from home. Unqualified R here is com.sybelix.trainingplans.R, while onboarding and
 * bib-claim views use com.dornevik.eventapp.R.
 */
package com.sybelix.trainingplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.onboarding.AccountDriver;
import com.sybelix.trainingplans.activities.TrainingPlanActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.sybelix.trainingplans.activities.TrainingPlanWizardActivity;
import com.sybelix.trainingplans.fragments.selectplan.SelectPlanGoalFragment;
import com.sybelix.trainingplans.fragments.selectplan.SelectPlanLevelFragment;
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel;
import nl.sybelix.common.ui.TimeWithSecondsPicker;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.google.gson.Gson;
import com.sybelix.trainingplans.fragments.TrainingPlanDetailFragment;
import com.sybelix.trainingplans.fragments.TrainingPlanOverviewFragment;
import nl.sybelix.common.api.models.InschrijvingModel;
import android.app.DatePickerDialog;
import androidx.viewpager.widget.ViewPager;
import com.sybelix.trainingplans.fragments.selectplan.SelectPlanDetailFragment;
import org.robolectric.shadows.ShadowToast;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimActivity;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibNumberFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests share no fields. Each builds its state through the static helpers, which are
 * package-private so other test classes in this package can reuse them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlansTest {

    @Before
    public void startHost() {
        // Runs before each test; the static helpers assume the host has been started.
        TestHost.start();
    }

    /** Opens the training plan home from the home screen's menu item. */
    static TrainingPlanActivity openFromHome() throws InterruptedException {
        // Launching from the captured intent, rather than a newly built one, gives the activity
        // exactly what the menu item sent.
        return AppDriver.launch(TrainingPlanActivity.class, intentFromHome());
    }

    /** The intent that the home screen's menu item starts the training plan home with. */
    static Intent intentFromHome() throws InterruptedException {
        MainActivity2 main = AppDriver.startApp();
        // The menu item is passed by its title, the training_plans string, so a change to that
        // string changes which item is tapped.
        AppDriver.tapMenuItem(main, main.getString(R.string.training_plans));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails here, before any later step runs, if the menu item starts anything other than
        // TrainingPlanActivity.
        assertEquals(TrainingPlanActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static Fragment shown(TrainingPlanActivity activity) {
        // Returns null when the container holds no fragment. Callers go straight on to
        // requireView, which throws if the fragment has no view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Goal selection → 10k → first plan → save, as a runner picks a ready-made plan. */
    static TrainingPlanActivity saveReadyMadePlan() throws InterruptedException {
        TrainingPlanActivity activity = openFromHome();
        shown(activity).requireView().findViewById(R.id.selectGoal10k).performClick();
        TestHost.settle();
        ListView levels = shown(activity).requireView().findViewById(R.id.selectLevelListView);
        // Position 1 with id 1 is the row that later checks know as 10K first. No row view is
        // passed to the click.
        levels.performItemClick(null, 1, 1);
        TestHost.settle();
        // the app's runners have Plus: the plan shows no price (it showed its distance)
        assertEquals("", ((TextView) shown(activity).requireView().findViewById(R.id.planDetailPrice)).getText().toString());
        // the plan starts a week back, so its first week's workouts are due whatever today's weekday
        shown(activity).requireView().findViewById(R.id.planDetailStartDateButton).performClick();
        // Pressing the start date button opened this dialog, so it is the latest one.
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar weekAgo = Calendar.getInstance();
        // Calendar.add rolls across month and year ends: on the 3rd of a month the result lands in
        // the previous month. updateDate takes a zero-based month, the same base that
        // Calendar.MONTH returns, so no offset is needed.
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        datePicker.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button before Start is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        shown(activity).requireView().findViewById(R.id.planDetailStartButton).performClick();
        TestHost.settle();
        return activity;
    }

    @Test
    public void planHomeSendsASignedOutUserToSignInAndThenOffersThePlans() throws Exception {
        // logout leaves no signed-in user for the rest of this test.
        EventApp.getApp().logout();
        TrainingPlanActivity activity = openFromHome();
        assertTrue(shown(activity) instanceof SelectPlanGoalFragment);
        shown(activity).requireView().findViewById(R.id.selectGoal5k).performClick();
        // For a signed-out user, tapping the 5K tile brings up this dialog instead of the level
        // list.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.training_plan_activity_account_needed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button leads to sign-in. Idling lets the start of OnboardingActivity happen
        // before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), login.getComponent().getClassName());

        OnboardingActivity onboarding = AppDriver.launch(OnboardingActivity.class, login);
        onboarding.findViewById(com.dornevik.eventapp.R.id.onboardingStartLoginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) onboarding.findViewById(com.dornevik.eventapp.R.id.login_username)).setText("runner@example.org");
        ((EditText) onboarding.findViewById(com.dornevik.eventapp.R.id.loginPassword)).setText("secret123");
        // Login goes through OnboardingActivity, and settle lets it complete before the goal tile
        // is tapped again.
        onboarding.findViewById(com.dornevik.eventapp.R.id.mmtFragmentLoginButton).performClick();
        TestHost.settle();

        // back on the goals, the tile now lists the plans of that distance
        shown(activity).requireView().findViewById(R.id.selectGoal5k).performClick();
        TestHost.settle();
        assertTrue(shown(activity) instanceof SelectPlanLevelFragment);
        List<String> texts = AppDriver.texts(shown(activity).requireView());
        // The failure message holds every collected text, so a failing run shows what the screen
        // did list.
        assertTrue(texts.toString(), texts.contains("5K starter") && texts.contains("5K faster"));
    }

    @Test
    public void readyMadePlanIsSavedAndBecomesMyPlan() throws Exception {
        AccountDriver.signUpNewRunner();
        TrainingPlanActivity activity = saveReadyMadePlan();
        assertTrue(shown(activity) instanceof TrainingPlanOverviewFragment);
        // The success dialog is the latest one after the save, and its texts double as the failure
        // message.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(success.getWindow().getDecorView()).toString(),
                AppDriver.texts(success.getWindow().getDecorView()).contains("You are subscribed to 10K first"));
        success.findViewById(R.id.training_plan_selected_dialog_button_round).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The round button leaves a fragment tagged socialdialog in the activity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("socialdialog"));

        // the server keeps it: the next visit opens my plan with its workouts
        TrainingPlanActivity again = openFromHome();
        assertTrue(shown(again) instanceof TrainingPlanOverviewFragment);
        assertEquals("10K first", again.getSchemaDetailsModel().Schema.Naam);
        // its rows, not only those scrolled into view around today
        ListView rows = shown(again).requireView().findViewById(R.id.planOverviewList);
        List<String> workouts = new ArrayList<>();
        // Adapter items that are not InschrijvingSamenvatting are skipped; only the Titel of the
        // others is collected.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (rows.getAdapter().getItem(i) instanceof StatistiekenVoorGebruikerModel.InschrijvingSamenvatting)
                workouts.add(((StatistiekenVoorGebruikerModel.InschrijvingSamenvatting) rows.getAdapter().getItem(i)).Titel);
        assertTrue(workouts.toString(), workouts.toString().contains("Intervals: 7 x 800 m"));
    }

    @Test
    public void customPlanWizardGeneratesAndSavesASchedule() throws Exception {
        AccountDriver.signUpNewRunner();
        TrainingPlanActivity home = openFromHome();
        shown(home).requireView().findViewById(R.id.selectGoalStartWizardButton).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The wizard runs as its own activity, launched from the intent the home screen started.
        TrainingPlanWizardActivity wizard = AppDriver.launch(TrainingPlanWizardActivity.class, next);
        // step 1, the goal: a race date (the picker proposes one 12 weeks on) and a goal time
        wizard.findViewById(R.id.wizard_set_goal_date_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.wizard_set_goal_time_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The goal step is filled with both a date and a time, 55 on the minutes wheel, before
        // Next is pressed.
        pickMinutes((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), 55);
        wizard.findViewById(R.id.training_plan_wizard_next).performClick();   // to "about you"
        TestHost.settle();
        wizard.findViewById(R.id.training_plan_wizard_next).performClick();   // to the preferences
        TestHost.settle();
        wizard.findViewById(R.id.training_plan_wizard_continue).performClick();
        TestHost.settle();
        List<String> schedule = AppDriver.texts(wizard.findViewById(R.id.container));
        // The schedule counts as generated when a MON label appears among the container's texts
        // and the save button is visible.
        assertTrue(schedule.toString(), schedule.contains("MON") && wizard.findViewById(R.id.training_schedule_dialog_save_button).isShown());
        wizard.findViewById(R.id.training_schedule_dialog_save_button).performClick();
        TestHost.settle();
        // Saving starts TrainingPlanActivity, and the test launches it from that intent to read
        // the saved plan back.
        Intent back = shadowOf(wizard).getNextStartedActivity();
        assertEquals(TrainingPlanActivity.class.getName(), back.getComponent().getClassName());
        TrainingPlanActivity mine = AppDriver.launch(TrainingPlanActivity.class, back);
        assertTrue(shown(mine) instanceof TrainingPlanOverviewFragment);
        // Reaching 13 weeks from 85 days follows because 12 full weeks cover 84 days, so the 85th
        // day opens a 13th.
        assertEquals("Personal plan 5.0 km", mine.getSchemaDetailsModel().Schema.Naam);
        // the picker proposes a goal 85 days on: thirteen weeks for the plan's "Week x of y"
        assertEquals(13, mine.getSchemaDetailsModel().Schema.AmountOfWeeks);
    }

    /** Turns the minutes wheel of the time picker dialog as a finger does, then presses OK. */
    static void pickMinutes(androidx.appcompat.app.AlertDialog dialog, int minutes) {
        TimeWithSecondsPicker picker = dialog.findViewById(R.id.time_with_seconds_picker);
        // Child index 2 is taken as the minutes wheel. If the picker's children were reordered, a
        // different wheel would turn.
        NumberPicker wheel = (NumberPicker) picker.getChildAt(2);
        // NumberPicker's public setValue does not notify its OnValueChangeListener, but
        // setValueInternal with true does, just as a scroll does. That private method is reached
        // through ReflectionHelpers.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, minutes), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // OK is pressed only after the value change has been reported.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A new runner saves a ready-made plan, opens my plan and taps its first workout (rest days are rows too). */
    static TrainingPlanActivity tapFirstWorkoutOfANewPlan() throws Exception {
        AccountDriver.signUpNewRunner();
        // The returned activity is not used. The saved plan is read back by a fresh activity
        // opened from home.
        saveReadyMadePlan();
        TrainingPlanActivity activity = openFromHome();
        ListView list = shown(activity).requireView().findViewById(R.id.planOverviewList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only InschrijvingSamenvatting items whose Id is not -1 qualify; the first one is
            // clicked and the loop stops. If none qualifies, nothing is clicked and callers fail
            // on their fragment check.
            if (item instanceof StatistiekenVoorGebruikerModel.InschrijvingSamenvatting
                    && ((StatistiekenVoorGebruikerModel.InschrijvingSamenvatting) item).Id != -1) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        return activity;
    }

    @Test
    public void myPlanOpensAWorkoutAndStartsIt() throws Exception {
        TrainingPlanActivity activity = tapFirstWorkoutOfANewPlan();
        // Settling lets the workout's details arrive before the detail fragment's texts are read.
        TestHost.settle();
        assertTrue(shown(activity) instanceof TrainingPlanDetailFragment);
        assertTrue(AppDriver.texts(shown(activity).requireView()).contains("Warm-up: 10 min easy jogging"));
        shown(activity).requireView().findViewById(R.id.planWorkoutStartButton).performClick();
        Intent workout = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), workout.getComponent().getClassName());
        // The planned workout travels as JSON in the KEY_INSCHRIJVING extra, and its Oefeningen
        // list is expected to hold 3 entries.
        InschrijvingModel planned = new Gson().fromJson(workout.getStringExtra(TrainingPlanActivity.KEY_INSCHRIJVING), InschrijvingModel.class);
        assertEquals(3, planned.Oefeningen.size());
        // Starting the workout also finishes the plan screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingMyPlanFromTheOverviewRemovesItAndReturnsToTheGoals() throws Exception {
        AccountDriver.signUpNewRunner();
        saveReadyMadePlan();
        TrainingPlanActivity activity = openFromHome();
        assertTrue(shown(activity) instanceof TrainingPlanOverviewFragment);
        // The delete action is clicked through the options menu, and its confirmation appears as
        // the latest dialog.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle();
        // After confirming, the activity finishes and starts a new TrainingPlanActivity in its
        // place.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingPlanActivity.class.getName(), restart.getComponent().getClassName());
        // the server no longer has the plan, so the restarted screen offers the goals
        assertTrue(shown(AppDriver.launch(TrainingPlanActivity.class, restart)) instanceof SelectPlanGoalFragment);
    }

    @Test
    public void wizardGoalStepRefusesAGoalDateUnderTwelveWeeksAway() throws Exception {
        AccountDriver.signUpNewRunner();
        TrainingPlanActivity home = openFromHome();
        shown(home).requireView().findViewById(R.id.selectGoalStartWizardButton).performClick();
        TrainingPlanWizardActivity wizard = AppDriver.launch(TrainingPlanWizardActivity.class, shadowOf(home).getNextStartedActivity());
        ViewPager pager = wizard.findViewById(R.id.training_plan_wizard_viewpager);

        wizard.findViewById(R.id.wizard_set_goal_date_container).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar inTenWeeks = Calendar.getInstance();
        // 70 days is 10 weeks, short of the twelve the goal step asks for. Calendar.add carries
        // the date across month and year ends.
        inTenWeeks.add(Calendar.DAY_OF_MONTH, 70);
        datePicker.updateDate(inTenWeeks.get(Calendar.YEAR), inTenWeeks.get(Calendar.MONTH), inTenWeeks.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.wizard_set_goal_time_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickMinutes((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), 55);
        wizard.findViewById(R.id.training_plan_wizard_next).performClick();
        // The refusal appears as a toast with the verification string, and the pager stays on page
        // 0.
        assertEquals(wizard.getString(R.string.training_plan_your_goal_date_verification), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aGuestCannotStartAPlan() throws Exception {
        // With no sign-up or login the user is a guest, which this assert confirms before anything
        // is tapped.
        assertTrue(EventApp.getApp().isGuestUser());
        TrainingPlanActivity activity = openFromHome();
        shown(activity).requireView().findViewById(R.id.selectGoal10k).performClick();
        TestHost.settle();
        ((ListView) shown(activity).requireView().findViewById(R.id.selectLevelListView)).performItemClick(null, 1, 1);
        TestHost.settle();
        shown(activity).requireView().findViewById(R.id.planDetailStartButton).performClick();
        TestHost.settle();
        // A guest's tap on Start leaves the plan detail screen in place.
        assertTrue(shown(activity) instanceof SelectPlanDetailFragment);
    }

    @Test
    public void levelListKeepsItsRowsWhenTheAppComesBackFromTheBackground() throws Exception {
        // Built through a controller, unlike openFromHome, so that the test can drive the
        // lifecycle.
        ActivityController<TrainingPlanActivity> controller =
                Robolectric.buildActivity(TrainingPlanActivity.class, intentFromHome()).setup();
        TestHost.settle();
        TrainingPlanActivity activity = controller.get();
        shown(activity).requireView().findViewById(R.id.selectGoal10k).performClick();
        TestHost.settle();
        int rows = ((ListView) shown(activity).requireView().findViewById(R.id.selectLevelListView)).getAdapter().getCount();
        // These calls follow the order Android uses when the app goes to the background and comes
        // back, all on the same activity instance.
        controller.pause().stop().restart().start().resume();
        TestHost.settle();
        // shown is called again rather than reusing the earlier view, so the count comes from
        // whatever fragment the container holds after the return.
        assertEquals(rows, ((ListView) shown(activity).requireView().findViewById(R.id.selectLevelListView)).getAdapter().getCount());
    }

    @Test
    public void backRightAfterTappingAWorkoutReturnsToMyPlan() throws Exception {
        TrainingPlanActivity activity = tapFirstWorkoutOfANewPlan();
        // the detail screen shows at once, without idling the looper that the workout's details arrive on
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof TrainingPlanDetailFragment);
        // Back before they arrive
        activity.onBackPressed();
        TestHost.settle();
        // Back from the detail screen returns to the overview even though the workout's details
        // were still pending.
        assertTrue(shown(activity) instanceof TrainingPlanOverviewFragment);
    }

    @Test
    public void wizardBackOnItsFirstPageClosesItAfterARotation() throws Exception {
        // No account is created first, and the wizard button still starts the wizard.
        TrainingPlanActivity home = openFromHome();
        shown(home).requireView().findViewById(R.id.selectGoalStartWizardButton).performClick();
        ActivityController<TrainingPlanWizardActivity> wizard =
                Robolectric.buildActivity(TrainingPlanWizardActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TestHost.settle();
        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // wizard must come back on page 0.
        wizard.recreate();
        TestHost.settle();
        assertEquals(0, ((ViewPager) wizard.get().findViewById(R.id.training_plan_wizard_viewpager)).getCurrentItem());
        // On the first page, Back finishes the wizard instead of moving the pager.
        wizard.get().onBackPressed();
        assertTrue(wizard.get().isFinishing());
    }

    @Test
    public void participantButtonOpensTheBibClaimWizard() throws Exception {
        // no bib claimed on this phone: the goals offer to connect one
        BibClaimManager.INSTANCE.clearTrackMe(EventApp.getApp());
        // The bib claim is cleared before the account is created.
        AccountDriver.signUpNewRunner();
        TrainingPlanActivity activity = openFromHome();
        assertTrue(shown(activity) instanceof SelectPlanGoalFragment);
        shown(activity).requireView().findViewById(R.id.selectGoalParticipantCtaButton).performClick();
        Intent claim = shadowOf(activity).getNextStartedActivity();
        assertEquals(BibClaimActivity.class.getName(), claim.getComponent().getClassName());
        BibClaimActivity wizard = AppDriver.launch(BibClaimActivity.class, claim);
        // The claim wizard opens on its bib number step, held in the eventapp container.
        assertTrue(wizard.getSupportFragmentManager()
                .findFragmentById(com.dornevik.eventapp.R.id.race_onboarding_container) instanceof BibNumberFragment);
    }
}
