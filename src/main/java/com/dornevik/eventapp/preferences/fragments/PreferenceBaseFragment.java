/*
 * Base for the app's preference screens: each one rereads stored settings when it is created,
 * takes the host activity as its ActivityListener, turns off the translucent status bar and paints
 * a white background behind the preference list.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceFragmentCompat;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.interfaces.ActivityListener;

import nl.jalnedex.core.settings.BaseAppSettings;

public abstract class PreferenceBaseFragment extends PreferenceFragmentCompat {

    ActivityListener activityListener;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // force a fresh read of the stored settings
        BaseAppSettings.get().invalidateSettings();
        BaseAppSettings.get().ensureReadSettings();
        // Must be assigned before setTranslucentStatusBar runs on the next line, which calls
        // through it; a host that is not an ActivityListener fails here with a ClassCastException.
        activityListener = (ActivityListener) getActivity();
        setTranslucentStatusBar(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,
                container,
                savedInstanceState);
        // Paints the view created by PreferenceFragmentCompat white.
        view.setBackgroundColor(getResources().getColor(R.color.white));

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Forwards the flag to the host activity, so it only works once onCreate has set
     * activityListener.
     */
    protected void setTranslucentStatusBar(boolean enableTranslucentFlag) {
        activityListener.setTranslucentStatusFlag(enableTranslucentFlag);
    }
}
