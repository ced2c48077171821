/*
 * Hosts the map of the current workout. It creates an ActivityMapView once the layout is inflated
 * and forwards pause, resume, state saving, low memory and destroy to it. The public methods let
 * callers clear session data, prepare a training, refresh the display or add a pin. The first
 * three do nothing while mMapView is null. Pin requests are posted to the main looper, so they can
 * come from any thread.
 */
package com.dornevik.eventapp.fragments.workout;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapsInitializer;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.databinding.WorkoutMapFragmentBinding;

import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.ui.controls.ActivityMapView;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.converters.DpConverter;

public class WorkoutMapFragment extends Fragment {
    
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private ActivityMapView mMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialize the Maps SDK before the map view is created
        try {
            // Failures are printed and ignored, so the fragment is still created.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WorkoutMapFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.workout_map_fragment, container, false);

        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_activity_map));

        binding.setWorkoutViewModel(WorkoutViewModel.getInstance());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMapView = view.findViewById(R.id.activity_map_view);
        // create receives the restored bundle, which holds what onSaveInstanceState passed to the
        // map view.
        mMapView.create(savedInstanceState);
        mMapView.init(EventApp.getApp(), null);
        mMapView.getMapView().getMapAsync(googleMap -> {
            if (googleMap != null) {
                // GoogleMap padding insets the map's controls and camera centre by 80 dp at the
                // top and 50 dp at the bottom, converted to pixels.
                googleMap.setPadding(0, DpConverter.dpToPx(80), 0, DpConverter.dpToPx(50));
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            // The map is destroyed before super.onDestroyView and the field is nulled, so later
            // calls to the public methods become no-ops.
            mMapView.destroy();
            mMapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.pause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        // mMapView is null while the fragment has no view.
        if (mMapView != null) {
            mMapView.lowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        // The map is resumed before super.onResume, the reverse of onPause, where it is paused
        // after super.
        mMapView.resume();
        super.onResume();
    }

    public void clearAndRemoveAllSessionData() {
        if (mMapView != null) {
            mMapView.clearAndRemoveAllSessionData();
        }
    }

    public void prepareTraining() {
        if (mMapView != null) {
            mMapView.prepareTraining();
        }
    }

    public void updateDisplay() {
        if (mMapView != null) {
            mMapView.updateDisplay();
        }
    }

    public void createMapPin(IntervalBucket bucket) {
        // The Runnable captures the bucket, and the null check runs on the main thread when the
        // Runnable executes, so a view destroyed in between just drops the pin.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mMapView != null) {
                    mMapView.createMapPin(bucket);
                }
            }
        });
    }
}
