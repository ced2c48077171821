/*
 * Dialog for editing the comment on an activity being saved. Its data-bound layout is bound to the
 * shared ActivitySaveViewModel singleton, so the text entered lands in the same model the save
 * screen uses. The view model closes the dialog through the callback registered here.
 */
package com.dornevik.eventapp.fragments.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.databinding.ActivitySaveActivityDialogBinding;

import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class ActivitySaveDialogFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivitySaveActivityDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_save_activity_dialog, container, false);
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_activity_save_edit_comment));
        // The title is set on the dialog window rather than in the layout.
        getDialog().setTitle(getString(R.string.activity_save_comments));

        // When the view model invokes this callback, this dialog instance is dismissed.
        ActivitySaveViewModel.getInstance().setEditCommentDialogListener(
            () -> {
                dismiss();
            });

        binding.setActivitySaveViewModel(ActivitySaveViewModel.getInstance());
        return binding.getRoot();
    }
}
