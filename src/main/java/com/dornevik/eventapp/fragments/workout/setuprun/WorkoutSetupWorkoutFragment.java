/*
 * Sets up a workout by showing six target types in a list, placing the split and speed
 * sub-fragments, and offering audio-coaching and auto-pause switches stored in BaseAppSettings.
 * onCreateView inflates the layout and asks the host activity to place the child fragments. It
 * then wires the start button, fills the switches and builds the target list. Tapping a row opens
 * WorkoutSetTargetDialogFragment for that row's target id. When the dialog sets or drops a target,
 * the list is rebuilt so the rows show the change. prepareTraining gives outside callers the same
 * rebuild.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.ui.adapters.WorkoutSelectTargetAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class WorkoutSetupWorkoutFragment extends ListFragment {

    /**
     * Replaced on every setTargetList call. onListItemClick reads the tapped row's target id from
     * it, and onCreateView fills it before any row can be tapped.
     */
    private WorkoutSelectTargetAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.workout_setup_workout_fragment, container, false);

        AnalyticsWrapper.reportStartScreen(this.getContext(), "Activity - select target");

        // If the fragment is not attached, the child fragments are not placed and the start button
        // keeps its layout visibility, though it still gets its click listener below.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.replaceFragment(R.id.workout_select_target_split_container, new WorkoutSetSplitFragment(), false);
            activity.replaceFragment(R.id.workout_setup_workout_speed, new WorkoutSetSpeedSettingFragment(), false);
            // The start button launches WorkoutActivity, so it is hidden when already inside that
            // activity. For a training-plan workout the widget_frame view is hidden as well.
            if(activity instanceof WorkoutActivity){
                view.findViewById(R.id.workout_setup_workout_start_training).setVisibility(View.GONE);
                if(((WorkoutActivity)activity).fromTrainingPlan) {
                    view.findViewById(android.R.id.widget_frame).setVisibility(View.GONE);
                }
            }else{
                view.findViewById(R.id.workout_setup_workout_start_training).setVisibility(View.VISIBLE);
            }
        }

        // Opens a new WorkoutActivity with no extras and does not close this screen.
        view.findViewById(R.id.workout_setup_workout_start_training)
                .setOnClickListener(v -> {
                    final Intent intent = new Intent(getContext(), WorkoutActivity.class);
                    startActivity(intent);
                });

        setSettingsUi(view);
        setTargetList();

        // Reset the scroll position shortly after creation, so the view is not shown scrolled down.
        Handler handler = new Handler();
        // Runs 500 ms later on the looper of the thread that created the view. It reads getView()
        // at that moment, not the local view, and skips the scroll if the fragment's view is
        // already gone.
        handler.postDelayed(() -> {
            View connectedView = getView();
            if(connectedView != null) {
                connectedView.scrollTo(0,0);
            }
        }, 500);

        return view;
    }


    /**
     * Rows are added in a fixed order, so a list position maps to a target: 0 is Distance & Time,
     * 3 is Speed and 5 is HeartRate. The labels are hard-coded English strings, and each call
     * builds a fresh adapter.
     */
    private void setTargetList() {
        List<targetViewProperties> targets = new ArrayList<>();
        targets.add(new targetViewProperties("Distance & Time", R.drawable.doel_afstand_tijd, Inschrijving.DOEL_AFSTAND_TIJD));
        targets.add(new targetViewProperties("Distance", R.drawable.doel_afstand, Inschrijving.DOEL_AFSTAND));
        targets.add(new targetViewProperties("Time", R.drawable.doel_tijd, Inschrijving.DOEL_TIJD));
        targets.add(new targetViewProperties("Speed", R.drawable.doel_snelheid, Inschrijving.DOEL_SNELHEID));
        targets.add(new targetViewProperties("Calories", R.drawable.doel_calorieen, Inschrijving.DOEL_CALORIEEN));
        targets.add(new targetViewProperties("HeartRate", R.drawable.doel_hartslag, Inschrijving.DOEL_HARTSLAG));

        mAdapter = new WorkoutSelectTargetAdapter(EventApp.getApp(), getContext(), targets);
        setListAdapter(mAdapter);
    }

    /**
     * Each switch starts from its stored setting. Tapping a container sets its switch to the
     * opposite of the stored value, which fires that switch's change listener. The settings are
     * therefore written only in the two change listeners, whether the user taps the switch or its
     * row.
     */
    private void setSettingsUi(View view) {
        LinearLayout containerAudioCoaching = view.findViewById(R.id.workout_select_target_audiocoaching_container);
        LinearLayout containerAutoPause = view.findViewById(R.id.workout_select_target_autopause_container);
        SwitchCompat switchAudioCoaching = view.findViewById(R.id.workout_select_target_audiocoaching_switch);
        SwitchCompat switchAutoPause = view.findViewById(R.id.workout_select_target_autopause_switch);

        switchAudioCoaching.setChecked(BaseAppSettings.get().enableAudioCoach());

        switchAutoPause.setChecked(BaseAppSettings.get().enableAutoPause());

        containerAudioCoaching.setOnClickListener(v -> switchAudioCoaching.setChecked( ! BaseAppSettings.get().enableAudioCoach()));

        containerAutoPause.setOnClickListener(v -> switchAutoPause.setChecked( ! BaseAppSettings.get().enableAutoPause()));

        switchAudioCoaching.setOnCheckedChangeListener((buttonView, isChecked) -> BaseAppSettings.get().enableAudioCoach(isChecked));

        // Turning auto-pause on only stores the setting. Turning it off also calls startTijd, but
        // only when PausedState reads 3 at that moment.
        switchAutoPause.setOnCheckedChangeListener((buttonView, isChecked) -> {
            BaseAppSettings.get().enableAutoPause(isChecked);

            // When disabled while auto-paused, resume the run
            if (!isChecked && WorkoutViewModel.getInstance().dataModel.PausedState.get().intValue() == 3) {
                WorkoutViewModel.getInstance().startTijd();
            }
        });
    }

    /**
     * Reports the tapped position to analytics, then opens the target dialog for the target id
     * behind that row.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        AnalyticsWrapper.sendButtonPressEvent(getContext(),"activity_setup_select_target", Long.valueOf(position));

        WorkoutSetTargetDialogFragment frag;
        final FragmentActivity activity = getActivity();

        if (activity != null && activity instanceof WorkoutActivity) {
            frag = WorkoutSetTargetDialogFragment.newInstance(getActivity(), mAdapter.getItem(position).getTargetId());
        }else{
            frag = WorkoutSetTargetDialogFragment.newInstance(getActivity(), mAdapter.getItem(position).getTargetId());
        }


        if (frag != null) {
            // Both callbacks rebuild the whole list with a new adapter, so a set or removed target
            // shows on the next draw.
            frag.setTargetListener(new WorkoutSetTargetDialogFragment.TargetDialogListener() {
                @Override
                public void onTargetSet() {
                    setTargetList(); //reload list
                }

                @Override
                public void onTargetDropped() {
                    setTargetList(); //reload list
                }
            });

            // Shown through the fragment manager under the tag "hello".
            frag.show(getFragmentManager(), "hello");
        }
    }

    /**
     * Lets callers outside this class rebuild the target list the same way the dialog callbacks
     * do.
     */
    public void prepareTraining() {
        setTargetList();

    }

    /**
     * Holds one row's label, drawable resource and target id. As a non-static inner class, each
     * instance keeps a reference to the fragment that created it.
     */
    public class targetViewProperties {
        private int mTargetId;
        public String mName;
        public int mImageResourceId;

        public targetViewProperties(String name, int image, int targetId) {
            mName = name;
            mImageResourceId = image;
            mTargetId = targetId;
        }

        public int getTargetId() {
            return mTargetId;
        }

        public String getName() {
            return mName;
        }

        public int getImageResourceId() {
            return mImageResourceId;
        }


    }
}
