/*
 * Preference screen built entirely from the audiocoach_preferences XML, with shared setup
 * inherited from PreferenceBaseFragment.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.os.Bundle;

import com.dornevik.eventapp.R;

public class AudiocoachPreferenceFragment extends PreferenceBaseFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.audiocoach_preferences);
    }
}
