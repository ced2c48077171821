/*
 * Shows the live tracking privacy layout and loads the event's top photo into its background
 * image. The layout is inflated in onCreateView, and the image is loaded in onViewCreated once the
 * view exists.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.models.AppConfigModel;

public class LiveTrackingPrivacyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.live_tracking_privacy_fragment,
                container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);

        ImageView bgImage = view.findViewById(R.id.race_onboarding_bg_image);

        // Reads Configuration without a null check, unlike WelcomeFragment.setDefaultUi, which
        // returns early when it is null.
        AppConfigModel config = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration;
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(this)
                .load(config.TopPhotoUrl)
                .into(bgImage);
    }

}
