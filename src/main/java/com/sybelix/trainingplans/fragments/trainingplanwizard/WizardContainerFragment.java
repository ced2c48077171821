/*
 * Runs a four-step training plan wizard in a ViewPager and drives its navigation buttons, its top
 * bar of progress bars, numbered circles and checkmarks, and the final save. All step fragments
 * share the inherited training plan model's Options. Moving forward with Next, Create plan or a
 * top-bar tap first asks the current page whether its input is valid. Selecting the last page
 * submits the options and hands the response to the schedule fragment's callback. Save then asks
 * app config whether a plan may start, saves the options and restarts TrainingPlanActivity on
 * success; a successful PurchaseCompleteEvent received while started also triggers the save.
 */
package com.sybelix.trainingplans.fragments.trainingplanwizard;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.activities.TrainingPlanActivity;
import com.sybelix.trainingplans.api.TrainingServiceApi;
import com.sybelix.trainingplans.interfaces.PurchaseCompleteEvent;
import com.sybelix.trainingplans.interfaces.TrainingPlanHost;

import java.util.ArrayList;
import java.util.Arrays;

import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class WizardContainerFragment extends WizardBaseFragment
{
    /**
     * Must equal the number of pages added in initViewPager, because the top-bar arrays are sized
     * from it and handleTopBarChange indexes them with the pager position.
     */
    private static final int NUMBER_OF_STEPS = 4;
    /**
     * Zero-based pager position of the last page, the schedule fragment. Selecting it runs
     * showTrainingPlanSchedule, and the adapter uses it to track which schedule fragment instance
     * is shown.
     */
    private static final int INDEX_NR_SCHEDULE = 3;

    /**
     * Bundle key read in initViewPager; when true, every step fragment gets
     * setPrefillUserData(true).
     */
    public static final String ARG_FILL_USER_DATA = "fillUserData";

    private ViewPager mViewPager;
    private ArrayList<WizardBaseFragment> mFragments;
    private Button mNextButton, mPreviousButton, mCreatePlanButton, mSaveButton;
    /**
     * One bar sits between each pair of neighboring circles, so there is one bar fewer than there
     * are steps: three bars for four steps.
     */
    private ProgressBar[] mProgressBars = new ProgressBar[NUMBER_OF_STEPS - 1];
    private TextView[] mCircleTextViews = new TextView[NUMBER_OF_STEPS];
    private TextView[] mTitleTextViews = new TextView[NUMBER_OF_STEPS];
    private ImageView[] mCheckViews = new ImageView[NUMBER_OF_STEPS];
    private Drawable mWhiteCircle, mGreyCircle;
    /**
     * Replaced by the adapter's instantiateItem, so it follows the instance the pager actually
     * shows rather than staying on the one created in initViewPager.
     */
    private WizardSaveTrainingPlanFragment mScheduleFragment;

    /**
     * Set when a drag starts and cleared on the first scroll frame that validates, so
     * onPageScrolled validates at most once per drag.
     */
    private boolean mShouldValidate;

    /**
     * Arguments kept in a Bundle survive fragment recreation, so the flag can still be read when
     * initViewPager runs again after a restore.
     */
    public static WizardContainerFragment newInstance(boolean fillUserData)
    {
        WizardContainerFragment f = new WizardContainerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FILL_USER_DATA, fillUserData);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String validateInput()
    {
        return null;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Registered only between onStart and onStop, so purchase events posted while the fragment
        // is stopped do not reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.wizard_container_fragment, container, false);

        final Resources resources = getResources();
        mWhiteCircle = resources.getDrawable(R.drawable.circle_white);
        mGreyCircle = resources.getDrawable(R.drawable.transparant_white_circle);

        // view pager
        mViewPager = (ViewPager) view.findViewById(R.id.training_plan_wizard_viewpager);
        initViewPager(mViewPager);

        // buttons
        mNextButton = (Button) view.findViewById(R.id.training_plan_wizard_next);
        mPreviousButton = (Button) view.findViewById(R.id.training_plan_wizard_previous);
        mCreatePlanButton = (Button) view.findViewById(R.id.training_plan_wizard_continue);
        mSaveButton = (Button) view.findViewById(R.id.training_schedule_dialog_save_button);

        // initialize controls in top bar
        initTopBar(view);

        // button clicks
        mNextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only forward moves are gated: the current page must be added, resumed and report
                // valid input before the pager advances one page.
                if (checkPageValidation())
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
        });

        mPreviousButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Going back needs no validation. On the first page this button is invisible and
                // disabled, and ViewPager clamps a negative index to 0 in any case.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            }
        });

        mCreatePlanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Jumps straight to the last page if the current page is valid. onPageSelected then
                // submits the options and loads the schedule.
                if (checkPageValidation())
                    mViewPager.setCurrentItem(INDEX_NR_SCHEDULE, true);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                // The plan is saved here only when the response's IsOk is true. Saving can also
                // start from onEvent when a successful PurchaseCompleteEvent arrives.
                mAppConfig.canStartTrainingPlan(1, (AppCompatActivity) getActivity(), new ApiCallback<GenericModel>()
                {
                    @Override
                    public void onSuccess(GenericModel genericModel)
                    {
                        if (genericModel.IsOk)
                            saveTrainingPlan();
                    }

                    @Override
                    public void onFailure(Throwable e)
                    {

                    }
                });
            }
        });

        return view;
    }

    private void saveTrainingPlan()
    {
        // The dialog is indeterminate and cancelable. Cancelling only dismisses the dialog; the
        // save request keeps running, and its callbacks still dismiss the dialog and handle the
        // result.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.saving),
                getString(R.string.saving),
                true,
                true,
                new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        dialog.dismiss();
                    }
                });

        // Sends the options that all step fragments wrote into the shared model.
        TrainingServiceApi.save(mTrainingPlanModel.Options, new ApiCallback<TrainingPlanModel>()
        {
            @Override
            public void onSuccess(final TrainingPlanModel trainingPlanModel)
            {
                progressDialog.dismiss();
                // The response can arrive after the fragment is detached, when getActivity() would
                // be null, so only the dismiss runs in that case.
                if (!isAdded())
                    return;
                if (trainingPlanModel.IsOk)
                {
                    // goto first fragment
                    ((TrainingPlanHost) getActivity()).clearBackStack();

                    Intent intent = new Intent(getActivity(), TrainingPlanActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                else
                {
                    // A refusal from the server shows the model's own Message. Network errors go
                    // to onFailure below, which shows a generic network error text.
                    DialogHelpers.showFoutMelding(getActivity(), getString(R.string.error), trainingPlanModel.Message);
                }
            }

            @Override
            public void onFailure(Throwable error)
            {
                Timber.d("onFailure: " + error.getMessage());
                progressDialog.dismiss();
                if (!isAdded())
                    return;
                DialogHelpers.showFoutMelding(getActivity(), getString(R.string.error), getString(R.string.dialog_shared_network_error_title));
            }
        });
    }

    /**
     * Only called while registered, from onStart to onStop. A successful purchase goes straight to
     * saving, without the canStartTrainingPlan check that the Save button makes.
     */
    @Subscribe
    public void onEvent(PurchaseCompleteEvent event)
    {
        if (event.isOk)
            saveTrainingPlan();
        else
            DialogHelpers.showFoutMelding(mContext, "Fout", "Er ging iets fout tijdens de aankoop. Er is geen geld afgeschreven, probeer het later nog eens.");
    }

    /**
     * The views are bound by fixed ids, so index i in every array belongs to step i.
     */
    private void initTopBar(View view)
    {
        // gui
        mProgressBars[0] = (ProgressBar) view.findViewById(R.id.training_plan_wizard_progress1);
        mProgressBars[1] = (ProgressBar) view.findViewById(R.id.training_plan_wizard_progress2);
        mProgressBars[2] = (ProgressBar) view.findViewById(R.id.training_plan_wizard_progress3);

        mCircleTextViews[0] = (TextView) view.findViewById(R.id.training_plan_circle_value_1);
        mCircleTextViews[1] = (TextView) view.findViewById(R.id.training_plan_circle_value_2);
        mCircleTextViews[2] = (TextView) view.findViewById(R.id.training_plan_circle_value_3);
        mCircleTextViews[3] = (TextView) view.findViewById(R.id.training_plan_circle_value_4);

        mCheckViews[0] = (ImageView) view.findViewById(R.id.training_plan_check_1);
        mCheckViews[1] = (ImageView) view.findViewById(R.id.training_plan_check_2);
        mCheckViews[2] = (ImageView) view.findViewById(R.id.training_plan_check_3);
        mCheckViews[3] = (ImageView) view.findViewById(R.id.training_plan_check_4);

        // click on circle or check
        for (TextView circleTextView : mCircleTextViews)
        {
            circleTextView.setClickable(true);
            circleTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every circle shares the same listener code, so the step is found from the
                    // tapped view's position in the array; for example, the third circle gives pos
                    // 2. The check is on the current page, so a backward jump also needs the
                    // current page to be valid.
                    int pos = Arrays.asList(mCircleTextViews).indexOf(v);
                    if (checkPageValidation())
                        mViewPager.setCurrentItem(pos);
                }
            });
        }

        for (ImageView checkView : mCheckViews)
        {
            checkView.setClickable(true);
            checkView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Checkmarks are only visible for steps before the current one, so these taps
                    // always jump backward, and the current page must still validate first.
                    int pos = Arrays.asList(mCheckViews).indexOf(v);
                    if (checkPageValidation())
                        mViewPager.setCurrentItem(pos);
                }
            });
        }

        // title text views
        mTitleTextViews[0] = (TextView) view.findViewById(R.id.wizard_container_title_text1);
        mTitleTextViews[1] = (TextView) view.findViewById(R.id.wizard_container_title_text2);
        mTitleTextViews[2] = (TextView) view.findViewById(R.id.wizard_container_title_text3);
        mTitleTextViews[3] = (TextView) view.findViewById(R.id.wizard_container_title_text4);

        // initialize
        handleTopBarChange(0);
    }

    /**
     * The order of the pages added here fixes the positions used everywhere else:
     * WizardSetGoalFragment at 0, WizardAboutYouFragment at 1, WizardPreferencesFragment at 2 and
     * WizardSaveTrainingPlanFragment at 3.
     */
    private void initViewPager(ViewPager viewpager)
    {
        mFragments = new ArrayList<WizardBaseFragment>();

        // Set goals training plan
        mFragments.add(new WizardSetGoalFragment());

        // About you
        mFragments.add(new WizardAboutYouFragment());

        // Preferences
        mFragments.add(new WizardPreferencesFragment());

        // save training plan
        mScheduleFragment = new WizardSaveTrainingPlanFragment();
        mFragments.add(mScheduleFragment);

        Bundle args = getArguments();
        boolean fillUserData = false;
        // Missing arguments mean no prefill.
        if (args != null)
        {
            fillUserData = args.getBoolean(ARG_FILL_USER_DATA, false);
        }

        if (fillUserData)
            for (WizardBaseFragment f : mFragments)
                f.setPrefillUserData(true);


        // init adapter
        WizardFragmentAdapter adapter = new WizardFragmentAdapter(getChildFragmentManager(), mFragments);
        // The child fragment manager makes the step fragments belong to this fragment, so they are
        // saved and restored along with it.
        viewpager.setAdapter(adapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Runs on every scroll frame, so the keyboard is hidden as soon as a page starts
                // to move.
                hideKeyboard();

                // validate the current page once when the user starts dragging away from it
                if (position == mViewPager.getCurrentItem() && positionOffset > 0 && mShouldValidate)
                {
                    Timber.d("validating...");
                    mShouldValidate = false;
                    // The result is not used here, so the swipe goes on whatever the page reports.
                    checkPageValidation();
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // The schedule page can be reached by swipe, Next, Create plan or a circle tap,
                // and every arrival there submits the options again.
                if (position == INDEX_NR_SCHEDULE)
                    showTrainingPlanSchedule();

                handleButtonVisibility(position);
                handleTopBarChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Only a user drag arms validation. Programmatic setCurrentItem calls never enter
                // the dragging state, so they depend on the checks in the click handlers.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                {
                    mShouldValidate = true;
                }
            }
        });
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for the position, or creates
     * it. This gives the live page, not the list entry, after a restore. A page that is not both
     * added and resumed counts as invalid, which blocks navigation.
     */
    private boolean checkPageValidation()
    {
        int position = mViewPager.getCurrentItem();
        Fragment f = (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager, position);
        if (f.isAdded() && f.isResumed())
        {
            return ((WizardBaseFragment) f).inputIsValid();
        }
        return false;
    }

    private void hideKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Example for position 2: bars 0 and 1 animate to max and bar 2 to 0. Steps 0 and 1 show
     * checks. Circles 2 and 3 show "3" and "4", circle 3 is grey and circle 2 is white. Title 2 is
     * fully opaque and the other titles are half transparent.
     */
    private void handleTopBarChange(final int position)
    {
        // All bars are assumed to have the same max as the first bar.
        int max = mProgressBars[0].getMax();
        for (int i = 0; i < position; i++)
            moveProgressBar(mProgressBars[i], max);

        // Bars at and after the current step are emptied, so moving back pulls them in again.
        for (int i = position; i < mProgressBars.length; i++)
            moveProgressBar(mProgressBars[i], 0);

        for (int i = 0; i < position; i++)
        {
            mCheckViews[i].setVisibility(View.VISIBLE);
            mCircleTextViews[i].setVisibility(View.GONE);
        }

        // title text visibility
        for (int i = 0; i < mTitleTextViews.length; i++)
            mTitleTextViews[i].setAlpha(position == i ? 1.0f : 0.5f);

        for (int i = position; i < NUMBER_OF_STEPS; i++)
        {
            mCircleTextViews[i].setText(Integer.toString(i + 1));
            mCircleTextViews[i].setVisibility(View.VISIBLE);
            mCheckViews[i].setVisibility(View.GONE);

            if (i > position)
                mCircleTextViews[i].setBackgroundDrawable(mGreyCircle);
        }

        // The current step's circle always gets the white background, whichever background it had
        // before.
        mCircleTextViews[position].setBackgroundDrawable(mWhiteCircle);
    }

    /**
     * Cases are checked in order. With four pages: 0 has no Previous; 2 (size - 2) shows Create
     * plan instead of Next; 3 (size - 1) shows Save with Previous; 1 falls to the middle case.
     * Save uses GONE, which frees its layout space, while the other buttons use INVISIBLE, which
     * keeps theirs.
     */
    private void handleButtonVisibility(int pos)
    {
        // Runs on every page change, not only when arriving at the schedule page.
        mScheduleFragment.showProgress(true);
        // Set visibility of next / previous / create plan / save buttons
        if (pos == 0)
        {
            mPreviousButton.setVisibility(View.INVISIBLE);
            mPreviousButton.setEnabled(false);
            mNextButton.setVisibility(View.VISIBLE);
            mNextButton.setEnabled(true);
            mCreatePlanButton.setVisibility(View.INVISIBLE);
            mCreatePlanButton.setEnabled(false);
            mSaveButton.setVisibility(View.GONE);
        }
        else if (pos == mFragments.size() - 2)
        {
            mPreviousButton.setEnabled(true);
            mPreviousButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.INVISIBLE);
            mNextButton.setEnabled(false);
            mCreatePlanButton.setVisibility(View.VISIBLE);
            mCreatePlanButton.setEnabled(true);
            mSaveButton.setVisibility(View.GONE);
        }
        else if (pos == mFragments.size() - 1)
        {
            mPreviousButton.setEnabled(true);
            mPreviousButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.INVISIBLE);
            mNextButton.setEnabled(false);
            mCreatePlanButton.setVisibility(View.INVISIBLE);
            mCreatePlanButton.setEnabled(false);
            mSaveButton.setVisibility(View.VISIBLE);
        }
        else
        {
            mPreviousButton.setEnabled(true);
            mPreviousButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
            mNextButton.setEnabled(true);
            mCreatePlanButton.setVisibility(View.INVISIBLE);
            mCreatePlanButton.setEnabled(false);
            mSaveButton.setVisibility(View.GONE);
        }
    }

    private void showTrainingPlanSchedule()
    {
        // Create plan is disabled before the request is sent.
        mCreatePlanButton.setEnabled(false);
        // The response goes to the schedule fragment's callback, which is why the adapter keeps
        // mScheduleFragment pointing at the shown instance.
        TrainingServiceApi.submitTrainingPlan(mTrainingPlanModel.Options, mScheduleFragment.getCallback());
        setPage(INDEX_NR_SCHEDULE);
        handleButtonVisibility(INDEX_NR_SCHEDULE);
        handleTopBarChange(INDEX_NR_SCHEDULE);
    }


    /**
     * Does nothing until onCreateView has created the pager.
     */
    public void setPage(int page)
    {
        if (mViewPager != null)
            mViewPager.setCurrentItem(page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            Fragment fragment = mFragments.get(mFragments.size() - 1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Timber.d("onHiddenChanged");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("onResume");
    }

    /**
     * Returns true when it used the back press to step back one page. On the first page it returns
     * false and leaves the press unhandled.
     */
    public boolean onBackPressed()
    {
        if (mViewPager.getCurrentItem() > 0)
        {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            return true;
        }

        return false;
    }

    // adapter
    private class WizardFragmentAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Holds the same list instance as the outer mFragments, so both see the same pages.
         */
        private ArrayList<WizardBaseFragment> mFragments;

        public WizardFragmentAdapter(FragmentManager fm, ArrayList<WizardBaseFragment> fragments)
        {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int index)
        {
            // FragmentStatePagerAdapter only asks for an item when it holds no fragment for that
            // position; this returns the instance built in initViewPager.
            return mFragments.get(index);
        }

        // After a configuration change the pager shows the restored schedule fragment, not the new
        // instance in the list, so the field follows the one the pager shows.
        @Override
        public Object instantiateItem(ViewGroup container, int index)
        {
            Object fragment = super.instantiateItem(container, index);
            if (index == INDEX_NR_SCHEDULE)
                mScheduleFragment = (WizardSaveTrainingPlanFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }
    }

    /**
     * Animate progress bar. Use animations if available, set progress manually if not
     *
     * @param progressBar - progress bar to animate
     * @param percentage  - progress value to set the progress bar to
     */
    private void moveProgressBar(ProgressBar progressBar, int percentage)
    {
        // ObjectAnimator exists from API level 11. Below that, the progress jumps straight to the
        // target value.
        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
            // Animates the bar's "progress" property from its current value to the target over 750
            // ms, slowing down near the end.
            ObjectAnimator progress = ObjectAnimator.ofInt(progressBar, "progress", percentage);
            progress.setDuration(750);
            progress.setInterpolator(new DecelerateInterpolator());
            progress.start();
        }
        else
            progressBar.setProgress(percentage);
    }
}
