/*
 * Runs a workout screen: a four-page ViewPager with tab icons (stats, splits, map, setup
 * fragments) bound to the shared WorkoutViewModel singleton, which this activity attaches to,
 * creates, pauses, resumes and destroys as its own lifecycle runs. When the view model's workout
 * listener fires, a logged-in non-guest user goes to ActivitySaveActivity, a guest finishes the
 * screen, and anyone else gets a login prompt. A successful save opens MainActivity2 on a browser
 * page and closes this screen. Incoming intents may carry an Inschrijving as JSON, which replaces
 * the application's run data.
 */
package com.dornevik.eventapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.databinding.WorkoutActivityBinding;
import com.dornevik.eventapp.fragments.workout.WorkoutMapFragment;
import com.dornevik.eventapp.fragments.workout.WorkoutSplitsFragment;
import com.dornevik.eventapp.fragments.workout.WorkoutStatsFragment;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetTargetDialogFragment;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetupWorkoutFragment;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.ui.adapters.WorkoutViewPagerAdapter;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.interfaces.WorkoutActivityListener;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.util.AnimationHelper;

import timber.log.Timber;

/**
 * Of the WorkoutActivityListener callbacks, only clearAndRemoveAllSessionData and prepareTraining
 * do anything here; onTargetSet is the only TargetDialogListener callback with a body.
 */
public class WorkoutActivity extends BaseActivity implements WorkoutActivityListener, WorkoutSetTargetDialogFragment.TargetDialogListener {

    /**
     * Matched in onActivityResult to recognise the result of ActivitySaveActivity.
     */
    public static final int REQUEST_CODE_TIJD_OPSLAAN = 1;

    /**
     * Read from the "fromTrainingPlan" intent extra in onCreate, defaulting to false.
     */
    public boolean fromTrainingPlan;
	/**
	 * Same object as WorkoutViewModel.getInstance(); onResume fetches it again if this is still
	 * null.
	 */
	private WorkoutViewModel mViewModel;

    private WorkoutMapFragment mMapFragment;
    private WorkoutSplitsFragment mSplitsFragment;
    private WorkoutStatsFragment mWorkoutStatsFragment;
	private WorkoutSetupWorkoutFragment mWorkoutSetupWorkoutFragment;

	private WorkoutViewPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Paired with notifyResume in onResume.
		ActivitySubscriptionManager.getInstance().subscribe(this);

		mViewModel = WorkoutViewModel.getInstance();
        mViewModel.attach(this);
        // Registered before create() so the listener is already in place when the view model
        // starts.
        mViewModel.setWorkoutListener(() -> {
            if (EventApp.getApp().isLoggedIn() && !BaseApplication.getBaseApp().isGuestUser()) {
                Intent intent = new Intent().setClass(WorkoutActivity.this, ActivitySaveActivity.class);

                startActivityForResult(intent, REQUEST_CODE_TIJD_OPSLAAN);
            } else if (BaseApplication.getBaseApp().isGuestUser()) {
                finish();
            } else {
                tryShowLoginWarning();
            }
        });
        mViewModel.create();

		// Inflates the layout and sets it as the content view; the returned binding gets the same
		// singleton view model.
		WorkoutActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.workout_activity);
		binding.setWorkoutViewModel(WorkoutViewModel.getInstance());

		this.fromTrainingPlan = getIntent().getBooleanExtra("fromTrainingPlan", false);

		ViewPager viewPager = findViewById(R.id.viewpager);
		TabLayout tabLayout = findViewById(R.id.tabs);

        // Pager setup is skipped entirely if the layout lacks either view.
        if (viewPager != null && tabLayout != null) {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            // Called after setupWithViewPager, because the tabs only exist once the adapter has
            // populated them.
            setupViewPagerIcons(tabLayout, viewPager);
        }

		bindViewModel();
        // Runs on every creation, so a user who is neither logged in nor a guest sees the prompt
        // straight away.
        tryShowLoginWarning();

        // Only on a fresh start; a recreated activity keeps its run data, and later intents arrive
        // through onNewIntent.
        if (savedInstanceState == null && getIntent() != null) {
            handleIntent(getIntent());
        }
    }

    /**
     * Asks a user who is neither logged in nor a guest to log in or create an account.
     */
    private void tryShowLoginWarning() {
        // No prompt appears if EventApp has no instance.
        if (EventApp.getApp() != null && !EventApp.getApp().isLoggedIn() &&
                !EventApp.getApp().isGuestUser()) {
            DialogHelpers.showConfirmMessagebox(this, "Account needed!", "We'll need an account in order to save your workout and monitor your progress.\n\nDo you want to login or create an account now?", (dialog, which) -> {
                // The workout is paused before the onboarding screen covers this one.
                mViewModel.doPause();
                startActivity(new Intent(WorkoutActivity.this, OnboardingActivity.class));
            });
        }
    }

    private void setupViewPagerIcons(TabLayout mTabLayout, ViewPager pager) {
        if (mTabLayout != null) {
            final TabLayout.Tab tab0 = mTabLayout.getTabAt(0);
            final TabLayout.Tab tab1 = mTabLayout.getTabAt(1);
            final TabLayout.Tab tab2 = mTabLayout.getTabAt(2);
            final TabLayout.Tab tab3 = mTabLayout.getTabAt(3);

            if (tab0 != null) {
                tab0.setIcon(R.drawable.workout_tab_timer);
            }
            if (tab1 != null) {
                tab1.setIcon(R.drawable.workout_tab_list);
            }
            if (tab2 != null) {
                tab2.setIcon(R.drawable.workout_tab_location);
            }
            if (tab3 != null) {
                tab3.setIcon(R.drawable.workout_tab_more);
            }

            // Every scroll callback first dims all four icons to alpha 150, then sets the icon at
            // position to 255. During a swipe from page 1 to page 2, position stays 1 until the
            // scroll reaches page 2, so tab 1 stays bright until then.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (tab0 != null && tab0.getIcon() != null) {
                        tab0.getIcon().setAlpha(150);
                    }
                    if (tab1 != null && tab1.getIcon() != null) {
                        tab1.getIcon().setAlpha(150);
                    }
                    if (tab2 != null && tab2.getIcon() != null) {
                        tab2.getIcon().setAlpha(150);
                    }
                    if (tab3 != null && tab3.getIcon() != null) {
                        tab3.getIcon().setAlpha(150);
                    }

                    mTabLayout.getTabAt(position).getIcon().setAlpha(255);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only acts when the extras contain "key_inschrijving"; its string is parsed with Gson into an
     * Inschrijving.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("key_inschrijving")) {
            Inschrijving inschrijving = new Gson().fromJson(bundle.getString("key_inschrijving"), Inschrijving.class);
            BaseApplication application = (BaseApplication) getApplication();
            // Clears the previous run data before the new Inschrijving is stored in it.
            application.getRunData().reset();
            application.getRunData().setInschrijving(inschrijving);
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the view model together with the activity; onPause pauses it every time the
		// screen leaves the foreground.
		mViewModel.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mViewModel.pause();
	}

	private void bindViewModel() {
        // A PausedState value of 2 animates the finish panel in (true); any other value animates
        // it out (false).
        mViewModel.dataModel.PausedState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (mViewModel.dataModel.PausedState.get() == 2) {
                    AnimationHelper.animateFinishButton(WorkoutActivity.this, findViewById(R.id.finish_panel), true);
                } else {
                    AnimationHelper.animateFinishButton(WorkoutActivity.this, findViewById(R.id.finish_panel), false);
                }
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful save result acts; a cancelled save leaves the workout screen open.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TIJD_OPSLAAN) {

            // Open the last saved activity in the browser of the main screen
            Intent open = new Intent(this, MainActivity2.class);
            // Brings an existing MainActivity2 to the front instead of stacking a new instance.
            open.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            EventApp app = EventApp.getApp();
            // Fills the event id, user guid and device guid into the page address in that order.
            String url = String.format("https://events.example/inapp/profile/lastactivity?eventid=%s&userguid=%s&uniquedeviceid=%s",
                    app.getEventId(), app.getUserGuid(), app.getDeviceGuid());
            open.putExtra(MainActivity2.EXTRA_OPEN_BROWSER, url);
            startActivity(open);
            // Closes the workout screen so Back does not return to it.
            finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mViewModel == null) {
			mViewModel = WorkoutViewModel.getInstance();
		}
		mViewModel.resume();

        // Restarts timing when State is 4 and GPS strength is acceptable, or whenever State is 2,
        // whatever the GPS state.
        if ((EventApp.getApp().getLocationManager().isGpsStrengthOk() && mViewModel.dataModel.State.get() == 4) || mViewModel.dataModel.State.get() == 2) {
            mViewModel.doStartTime();
        }

		ActivitySubscriptionManager.getInstance().notifyResume();

		// Forces the options menu to be rebuilt on each resume.
		invalidateOptionsMenu();
	}

	private void setupViewPager(ViewPager viewPager) {

        // After recreation the fragment manager has already restored these fragments; reusing them
        // avoids adding duplicates. Only missing ones are created below.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkoutStatsFragment) {
                mWorkoutStatsFragment = (WorkoutStatsFragment) fragment;
            } else if (fragment instanceof WorkoutSplitsFragment) {
                mSplitsFragment = (WorkoutSplitsFragment) fragment;
            } else if (fragment instanceof WorkoutMapFragment) {
                mMapFragment = (WorkoutMapFragment) fragment;
            } else if (fragment instanceof WorkoutSetupWorkoutFragment) {
                mWorkoutSetupWorkoutFragment = (WorkoutSetupWorkoutFragment) fragment;
            }
        }

        if (mWorkoutStatsFragment == null) {
            mWorkoutStatsFragment = new WorkoutStatsFragment();
        }

        if (mSplitsFragment == null) {
            mSplitsFragment = new WorkoutSplitsFragment();
        }

        if (mMapFragment == null) {
            mMapFragment = new WorkoutMapFragment();
        }

		if (mWorkoutSetupWorkoutFragment == null) {
			mWorkoutSetupWorkoutFragment = new WorkoutSetupWorkoutFragment();
		}

        // A limit of 4 keeps all four pages alive whichever page is showing.
        viewPager.setOffscreenPageLimit(4);

        mAdapter = new WorkoutViewPagerAdapter(getSupportFragmentManager());

        // Adding order fixes each page's index: 0 stats, 1 splits, 2 map, 3 setup. The tab icons
        // and onTargetSet's getItem(3) depend on this order.
        mAdapter.addFragment(mWorkoutStatsFragment, "");
        mAdapter.addFragment(mSplitsFragment, "");
        mAdapter.addFragment(mMapFragment, "");
        mAdapter.addFragment(mWorkoutSetupWorkoutFragment, "");

        viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				try {
					// Reload the splits page only when the reload flag is set
					if (position == 1 && getSharedPreferences("asd", MODE_PRIVATE).getBoolean("reloadsplits", false)) {
						// The flag is cleared before reloading, so a single set flag triggers one
						// prepareTraining.
						getSharedPreferences("asd", MODE_PRIVATE).edit().putBoolean("reloadsplits", false).apply();
						mSplitsFragment.prepareTraining();
					}
				} catch (Exception e) {
					// Any failure during the reload is logged and does not break paging.
					Timber.e(e);
				}
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
    }

    @Override
    public void onBackPressed() {
        // Ask for confirmation before stopping the workout
        new AlertDialog.Builder(WorkoutActivity.this)
                .setTitle(R.string.activity_dialog_title_quit_workout)
                .setMessage(R.string.activity_dialog_description_quit_workout)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Stop workout", (dialog, which) -> {
                    dialog.dismiss();
                    // Resets the workout with no further prompt before leaving.
                    mViewModel.performHardResetWithoutWarning();
                    // The qualified super call reaches BaseActivity's back handling; calling
                    // onBackPressed here would reopen this dialog.
                    WorkoutActivity.super.onBackPressed();
                })
                .show();
    }

	/**
	 * No-op callbacks; the fragments handle their own display.
	 */
	@Override
	public void updateGpsSignal(BaseApplication application) {}

	@Override
	public void updateLiveTab() {}

	@Override
	public void clearAndRemoveAllSessionData() {
        // Uses the fragments assigned in setupViewPager, so it needs the pager to have been set
        // up.
        mWorkoutStatsFragment.reset();
		mSplitsFragment.clearAndRemoveAllSessionData();
		mMapFragment.clearAndRemoveAllSessionData();
	}

	@Override
	public void updateDisplay() {}

	@Override
	public void locationChanged(Location location) {}

	@Override
	public void onSignalReceived(Location location) {}

	@Override
	public void onStatusMessageChanged() {}

	@Override
	public void prepareTraining() {
        // Refreshes the stats display and prepares the map and splits pages for a new training.
        mWorkoutStatsFragment.updateDisplay();
		mMapFragment.prepareTraining();
		mSplitsFragment.prepareTraining();
	}

	@Override
	public void resume() {}

	@Override
	public void pause() {}

	@Override
	public void pushTestData(Activity context, String url) {}

	@Override
	public void createMapPin(IntervalBucket intervalBucket) {}

	/**
	 * Dropping a target needs no action here.
	 */
	@Override
	public void onTargetDropped() {}

	@Override
	public void onTargetSet() {
		// Index 3 holds the setup fragment, following the adding order in setupViewPager.
		Fragment f = mAdapter.getItem(3);

		if (f != null && f instanceof WorkoutSetupWorkoutFragment) {
			((WorkoutSetupWorkoutFragment)f).prepareTraining();
		}
	}
}
