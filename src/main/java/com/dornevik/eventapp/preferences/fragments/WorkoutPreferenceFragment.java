/*
 * Builds a settings screen from an XML preference resource and wires two entries: choosing
 * "high_beta" for errorCorrectionLevel pops a warning dialog, and the audio coaching interval list
 * gets its labels and stored values from metric or imperial arrays, matching the current speed
 * unit setting.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.os.Bundle;

import androidx.preference.ListPreference;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.ui.MmtDialogHelpers;

import nl.jalnedex.core.settings.UnitSettings;

public class WorkoutPreferenceFragment extends PreferenceBaseFragment {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.workout_preferences);
		refreshInstellingen();
	}

	private void refreshInstellingen() {
		// Returning true lets every new value be saved, so the dialog only warns and never blocks
		// the change.
		findPreference("errorCorrectionLevel").setOnPreferenceChangeListener((preference, newValue) -> {
			if (newValue.toString().equals("high_beta")) {
				timber.log.Timber.i("Preference changed: " + newValue.toString());
				MmtDialogHelpers.showMessagebox(getContext(), getString(R.string.warning), getString(R.string.settings_beta_warning));
			}
			return true;
		});

		ListPreference audioInterval = (ListPreference)findPreference("audioCoachingInterval");
		boolean isMetric = UnitSettings.speedUnitIsMetric();

		// findPreference gives null when the key is absent from the loaded hierarchy, in which
		// case the unit-based arrays are simply not applied.
		if (audioInterval != null) {
			audioInterval.setEntries(isMetric ? R.array.audiocoaching_interval_names_metric : R.array.audiocoaching_interval_names_imperial);
			audioInterval.setEntryValues(isMetric ? R.array.audiocoaching_interval_keys_metric : R.array.audiocoaching_interval_keys_imperial);
		}
	}
}
