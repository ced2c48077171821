/*
 * Screen shown to save a finished workout. onCreate prepares the shared ActivitySaveViewModel and
 * SocialConnectViewModel singletons for the current event, and the layout binds to both. The
 * comments button seeds the view model with the stored comments and opens
 * ActivitySaveDialogFragment. The edit-time menu item swaps in ActivitySaveTimeEditFragment
 * through the activity listener, and Up goes back. getToolbar returns null, so BaseFragment only
 * sets the title.
 */
package com.dornevik.eventapp.fragments.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.databinding.ActivitySaveActivityFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.socialconnect.SocialConnectViewModel;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class ActivitySaveFragment extends BaseFragment {

    private ActivitySaveDialogFragment mCommentsDialog;
    private ActivitySaveViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // init and create run in onCreate, before onCreateView binds the layout to this same
        // singleton instance.
        mViewModel = ActivitySaveViewModel.getInstance();
        mViewModel.init(getActivity());
        mViewModel.create();

        // getEventId is unboxed with intValue, so it must be non-null here.
        SocialConnectViewModel.getInstance().init(getActivity(),
            EventApp.getApp().getEventId().intValue());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivitySaveActivityFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_save_activity_fragment, container, false);
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_activity_save));

        binding.setActivitySaveViewModel(ActivitySaveViewModel.getInstance());
        binding.setSocialConnectViewModel(SocialConnectViewModel.getInstance());

        // Both social connection checks run again every time the view is recreated.
        SocialConnectViewModel.getInstance().doCheckFacebook();
        SocialConnectViewModel.getInstance().doCheckTwitter();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnCommentaar).setOnClickListener(v -> {
            AnalyticsWrapper.sendButtonPressEvent(getContext(), getString(R.string.analytics_screen_activity_save_edit_comment));

            mCommentsDialog = new ActivitySaveDialogFragment();
            String comments = EventApp.getApp().getRunData().userComments;

            // A null stored comment becomes an empty string, so the bound field always holds a
            // string when the dialog opens.
            ActivitySaveViewModel.getInstance().model.comments.set(comments == null ? "" : comments);
            mCommentsDialog.show(getActivity().getSupportFragmentManager(), null);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_time) {
            // Replaces the contents of activity_save_activity_container. The time editor binds to
            // the same view-model singleton, so its edits show up on this screen.
            activityListener.replaceFragment(R.id.activity_save_activity_container, new ActivitySaveTimeEditFragment());
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        // Returning false lets other handlers process items not matched here.
        return false;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.activity_save_well_done);
    }

    /**
     * Returns the instance captured in onCreate, so it is null before onCreate has run.
     */
    public ActivitySaveViewModel getSaveViewModel() {
        return mViewModel;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
