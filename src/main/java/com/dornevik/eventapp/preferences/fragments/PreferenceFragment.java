/*
 * Builds the main settings screen from R.xml.preferences and wires its preferences to unit
 * settings, notifications, bib-claim privacy, backups, logout, rating and language.
 * onCreatePreferences inflates the XML and then refreshInstellingen sets visibility, summaries,
 * entries and listeners in one pass. The three unit ListPreference fields are kept so the helper
 * methods can rewrite their summaries and entries whenever a change listener fires. Sub-pages are
 * opened by swapping a fragment into R.id.preferenceFragmentContainer through activityListener.
 * When the screen stops, BaseAppSettings is invalidated and read again. A language change stores
 * the locale, restarts MainActivity2 in a fresh task and exits the process.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.apprating.AppRater;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.UrlHelper;
import com.dornevik.eventapp.config.locale.LocaleManager;
import com.dornevik.eventapp.config.models.AccountMode;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimActivity;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;
import com.dornevik.eventapp.livetracking.util.LiveTrackingSearchUtil;
import com.dornevik.eventapp.notifications.NotificationWrapper;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.ui.MmtDialogHelpers;

import java.util.Locale;

import nl.jalnedex.core.activity.TijdBackupManager;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.util.CustomTabWrapper;
import nl.sybelix.common.util.LocaleUtil;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public class PreferenceFragment extends PreferenceBaseFragment {

    /**
     * Set in refreshInstellingen and used by setSpeedOrPaceText; the speed helpers run only when
     * both this and speedUnitPreference were found.
     */
    private ListPreference pacePreference;
    private ListPreference speedUnitPreference;
    /**
     * Set in refreshInstellingen; the temperature helpers are called only after a null check on
     * this field.
     */
    private ListPreference temperatureUnitPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
        refreshInstellingen();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Invalidating first and then reading again makes values changed on this screen get loaded
        // by code that reads BaseAppSettings afterwards.
        BaseAppSettings.get().invalidateSettings();
        BaseAppSettings.get().ensureReadSettings();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Sub-pages are matched by their displayed title against localized strings, so the XML
        // titles must equal these string resources. A screen whose title matches none of them only
        // reaches the super call.
        if (preference instanceof PreferenceScreen) {
            if(TextUtils.equals(preference.getTitle(), getString(R.string.settings_general_settings_page_title))) {
                activityListener.replaceFragment(R.id.preferenceFragmentContainer, new WorkoutPreferenceFragment());
            } else if(TextUtils.equals(preference.getTitle(), getString(R.string.settings_audiocoaching_page_title))) {
                activityListener.replaceFragment(R.id.preferenceFragmentContainer, new AudiocoachPreferenceFragment());
            } else if(TextUtils.equals(preference.getTitle(), getString(R.string.settings_sensor_page_title))) {
                activityListener.replaceFragment(R.id.preferenceFragmentContainer, new SensorPreferenceFragment());
            }
        }

        // Super still runs after a replacement, and its result is what gets returned.
        return super.onPreferenceTreeClick(preference);
    }

    private void startLoginActivity() {
        Intent loginIntent = new Intent(getContext(), OnboardingActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so after logout the user cannot
        // navigate back into the settings.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/home item is handled, by delegating to the activity's back behaviour;
        // returning false for every other item leaves it to other handlers.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }

    private void refreshInstellingen() {

        // In accountless events the profile page is hidden. The result of findPreference is used
        // without a null check, so the XML must contain that preference.
        if (ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.FeatureAccountMode == AccountMode.Accountless) {
            findPreference(getString(R.string.settings_profile_page_title)).setVisible(false);
        }

        Timber.d("Configuring...");
        CheckBoxPreference enableNotifications = (CheckBoxPreference)findPreference(getString(R.string.settings_general_notifications_key));
        // The checkbox supplies a Boolean. Unchecking stops notification handling, and checking
        // runs setupNotifications(true) again. Returning true lets the checkbox store the new
        // state.
        enableNotifications.setOnPreferenceChangeListener((preference, newValue) -> {
            if(!(Boolean) newValue){
                Timber.d("Disabling notifications");
                NotificationsManager.stopHandlingNotifications(getContext());
            }else{
                NotificationWrapper.getInstance().setupNotifications(true);
            }
            return true;
        });

        // BibClaim
        final Preference bibClaimPrivacy = findPreference("bibClaimPrivacySettings");

        if (bibClaimPrivacy != null) {
            // The privacy entry is shown only when a bib claim exists for the current event id.
            bibClaimPrivacy.setVisible(BibClaimManager.INSTANCE.getBibClaim(getContext(), EventApp.getApp().getEventId()) != null);

            // The summary mirrors the stored privacy level. For RequirePin, the current pin is
            // filled into the privacy_card_pin template under the key "pin".
            switch(BibClaimSettings.getPrivacyLevel()) {
                case Default:
                    bibClaimPrivacy.setSummary(R.string.privacy_card_everyone);
                    break;
                case RequirePin:
                    String summary = StringFormatter.fromResource(getContext(), R.string.privacy_card_pin)
                            .with("pin", BibClaimSettings.getPin())
                            .format();
                    bibClaimPrivacy.setSummary(summary);
                    break;
                case Hidden:
                    bibClaimPrivacy.setSummary(R.string.privacy_card_hidden);
                    break;
            }

            // The participant is resolved from the claimed external id. A registration already
            // held by the live-tracking manager opens BibClaimActivity at the Privacy step
            // directly; otherwise a search is made first. A null or empty id does nothing.
            bibClaimPrivacy.setOnPreferenceClickListener(preference -> {
                String externalId = BibClaimManager.INSTANCE.getParticipantExternalId(getContext(), EventApp.getApp().getEventId());

                if (StringUtil.isNotNullOrEmpty(externalId)) {
                    Registration registration = EventApp.getApp().getLiveTrackingManager().getRegistrationByExternalId(externalId);

                    if (registration != null) {
                        BibClaimActivity.Companion.startActivity((BaseActivity) getActivity(), BibClaimStep.Privacy, registration, true);
                    } else {
                        // For example, external id "A12" gives the query "id:A12".
                        String bibNumberSearchQuery = "id:" + externalId;

                        LiveTrackingSearchUtil.findParticipants(bibNumberSearchQuery, true, false, new ApiCallback<FindParticipantsResponse>() {
                            @Override
                            public void onSuccess(FindParticipantsResponse findParticipantsResponse) {
                                // The response, its list and its emptiness are all checked. Only
                                // the first matching registration is used.
                                if (findParticipantsResponse != null && findParticipantsResponse.Registrations != null && !findParticipantsResponse.Registrations.isEmpty()) {
                                    BibClaimActivity.Companion.startActivity((BaseActivity) getActivity(), BibClaimStep.Privacy, findParticipantsResponse.Registrations.get(0), true);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }
                }

                return false;
            });
        }

        if (findPreference("generalPrivacyInfo") != null)
            findPreference("generalPrivacyInfo").setOnPreferenceClickListener(clickedPreference -> {
                // The privacy policy URL opens in a custom tab coloured with colorPrimary.
                CustomTabWrapper.getInstance().openTab(getActivity(), UrlHelper.INSTANCE.getPrivacyPolicyUrl(), getContext().getResources().getColor(R.color.colorPrimary));
                return false;
            });

        if (findPreference("bibClaimPrivacyInfo") != null)
            findPreference("bibClaimPrivacyInfo").setOnPreferenceClickListener(clickedPreference -> {
                activityListener.replaceFragment(R.id.preferenceFragmentContainer, new LiveTrackingPrivacyFragment());
                return false;
            });

        if(findPreference(getString(R.string.settings_info_copyright_key)) != null) {
            Timber.d("Setting copyright info.");
            findPreference(getString(R.string.settings_info_copyright_key));
            // The summary shows the value of EventApp.getApp().getVersie().
            findPreference(getString(R.string.settings_info_copyright_key)).setSummary(EventApp.getApp().getVersie());
        }

        if (findPreference("User_Name") != null) {
            findPreference("User_Name").setOnPreferenceClickListener(preference -> {
                // Guests see the not-logged-in text; otherwise the message names the current user.
                MmtDialogHelpers.showMessagebox(getContext(),
                        getString(R.string.info),
                        EventApp.getApp().isGuestUser()
                                ? getString(R.string.settings_not_logged_in)
                                : getString(R.string.settings_user_name_your_user_name_is) + " " + EventApp.getApp().getUserName() + ".");
                return false;
            });

            // The summary has three cases: a guest gets the short not-logged-in text, a logged-in
            // non-guest gets "logged in as" plus the name, and anyone else gets the short
            // not-logged-in text.
            if (EventApp.getApp().isGuestUser()) {
                findPreference("User_Name").setSummary(getString(R.string.settings_not_logged_in_short));
            } else {
                findPreference("User_Name").setSummary(EventApp.getApp().isLoggedIn()
                        ? getString(R.string.settings_logged_in_as) + " " + EventApp.getApp().getUserName()
                        : getString(R.string.settings_not_logged_in_short));
            }
        }

        final CheckBoxPreference enableAudioCoachHardloopspelPref = (CheckBoxPreference)findPreference("enableAudioCoachHardloopspel");
        if(enableAudioCoachHardloopspelPref != null) {

            // The checkbox has already toggled when this click listener runs, so isChecked() is
            // the new state. With a plus account, a fresh check is undone and is restored only if
            // the user confirms the data-cost warning, while unchecking stands. Without a plus
            // account the box is always forced off and a button-press event is sent. Returning
            // false leaves the default click handling in place.
            enableAudioCoachHardloopspelPref.setOnPreferenceClickListener(preference -> {
                if (BaseAppSettings.get().getHasPlusAccountSetting() && enableAudioCoachHardloopspelPref.isChecked()) {
                    enableAudioCoachHardloopspelPref.setChecked(false);
                    DialogHelpers.showConfirmMessagebox(
                            getContext(),
                            getString(R.string.settings_data_connection_costs_warning_title),
                            getString(R.string.settings_data_connection_costs_warning_message),
                            (dialog, which) -> {
                                enableAudioCoachHardloopspelPref.setChecked(true);
                                dialog.dismiss();
                    });
                } else if (!BaseAppSettings.get().getHasPlusAccountSetting()) {
                    enableAudioCoachHardloopspelPref.setChecked(false);
                    AnalyticsWrapper.sendButtonPressEvent(getContext(), "main_settings_tegelcoaching_plus_info");
                }
                return false;
            });
        }

        pacePreference = (ListPreference)findPreference("generalSpeedUnit");
        speedUnitPreference = (ListPreference)findPreference("speedUnitSetting");
        // Both preferences must exist because setSpeedOrPaceText writes to pacePreference and
        // speedUnitPreference.
        if(speedUnitPreference != null && pacePreference != null) {
            setSpeedUnitText();
            setSpeedOrPaceText();

            speedUnitPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof String) {
                    // Entry values are numeric strings mapped through SpeedUnit.valueOf(int); for
                    // example, "1" becomes valueOf(1). The setting is stored before the summaries
                    // are rebuilt because the helpers read UnitSettings rather than newValue.
                    UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.valueOf(Integer.valueOf(newValue.toString())));
                }

                setSpeedOrPaceText();
                return true;
            });
        }

        temperatureUnitPreference = (ListPreference)findPreference("tempUnitSetting");
        if(temperatureUnitPreference != null) {
            setTemperatureUnitSummary();

            temperatureUnitPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof String) {
                    // As with speed, the numeric entry value is parsed and stored first so
                    // setTemperatureUnitSummary reads the new unit.
                    UnitSettings.setTemperatureUnit(UnitSettings.TemperatureUnit
                            .valueOf(Integer.valueOf(newValue.toString())));
                }

                setTemperatureUnitSummary();
                return true;
            });
        }
        // This writes to temperatureUnitPreference, so it runs only when that preference exists.
        if(temperatureUnitPreference != null) {
            setTemperatureUnitText();
        }

        ListPreference audioCoachingActorPreference = (ListPreference)findPreference("audioCoachingActor");
        if(audioCoachingActorPreference != null) {
            // Locale.equals compares language, country and variant, so a locale such as en-GB or
            // nl-BE does not match either branch. It falls to the final case, which uses the
            // English arrays.
            if (EventApp.getApp().getLocale().equals(new Locale("en"))) {
                audioCoachingActorPreference.setEntries(getResources().getStringArray(R.array.audiocoaching_actor_entries_en));
                audioCoachingActorPreference.setEntryValues(getResources().getStringArray(R.array.audiocoaching_actor_entryvalues_en));
            } else if (EventApp.getApp().getLocale().equals(new Locale("nl"))) {
                audioCoachingActorPreference.setEntries(getResources().getStringArray(R.array.audiocoaching_actor_entries_nl));
                audioCoachingActorPreference.setEntryValues(getResources().getStringArray(R.array.audiocoaching_actor_entryvalues_nl));
           } else {
                audioCoachingActorPreference.setEntries(getResources().getStringArray(R.array.audiocoaching_actor_entries_en));
                audioCoachingActorPreference.setEntryValues(getResources().getStringArray(R.array.audiocoaching_actor_entryvalues_en));
            }

            audioCoachingActorPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // Choosing "dolf" always plays that actor's introduction. Without a plus account,
                // a button-press event is sent and false is returned, so the change is not saved.
                // "carrie" plays its introduction and is saved, and any other value is saved
                // silently.
                if ("dolf".equals(newValue)) {
                    EventApp.getApp().getAudioCoach().introductie("dolf");
                    if (!BaseAppSettings.get().getHasPlusAccountSetting()) {
                        AnalyticsWrapper.sendButtonPressEvent(getContext(), "main_settings_dolfjansen_plus_info");
                        return false;
                    }
                } else if ("carrie".equals(newValue)) {
                    EventApp.getApp().getAudioCoach().introductie("carrie");
                }
                return true;
            });
        }

        final Preference backupPref = findPreference(getString(R.string.settings_info_restore_backup_key));
        if(backupPref != null) {
            // A single backup manager serves both the click listener and the title and summary
            // below.
            final TijdBackupManager backupManager = new TijdBackupManager(EventApp.getApp());

            backupPref.setOnPreferenceClickListener(preference -> {
                // Backups are checked at click time, so one created after the screen was built is
                // still found.
                if (backupManager.hasBackup()) {
                    MmtDialogHelpers.showBackupOpslaanMelding(EventApp.getApp(), getContext(), null);
                } else {
                    MmtDialogHelpers.showMessagebox(
                            getContext(),
                            getString(R.string.info),
                            getString(R.string.settings_no_backup_to_save_dialog_message)
                    );
                }

                return false;
            });

            String noBackup = getString(R.string.settings_no_backup_saved);
            // The summary has three cases: no backup gives the no-backup text, a backup with a
            // plus account gives the manage text, and a backup without one gives the save-last
            // text. The title below depends only on whether a backup exists.
            String summary = backupManager.hasBackup()
                    ? getString(BaseAppSettings.get().getHasPlusAccountSetting() ? R.string.settings_manage_backups : R.string.settings_save_last_backup)
                    : noBackup;
            backupPref.setTitle(getString(backupManager.hasBackup() ? R.string.settings_save_local_backup : R.string.settings_local_backups));
            backupPref.setSummary(summary);
        }

        if(findPreference(getString(R.string.settings_info_logout_key)) != null) {
            // Logout is offered only to a logged-in user who is not a guest.
            findPreference(getString(R.string.settings_info_logout_key))
                    .setVisible(EventApp.getApp().isLoggedIn() && !EventApp.getApp().isGuestUser());
            findPreference(getString(R.string.settings_info_logout_key)).setOnPreferenceClickListener(preference -> {
                showLogOutConfirmationDialog();
                return false;
            });
        }

        if(findPreference(getString(R.string.settings_info_review_key)) != null) {
            findPreference(getString(R.string.settings_info_review_key)).setOnPreferenceClickListener(preference -> {
                AnalyticsWrapper.sendButtonPressEvent(getContext(), "shared_rating_show");
                // A button-press event is sent first, then the market page for this app's package
                // opens.
                AppRater.showMarketLink(getContext(), EventApp.getApp().getPackageName());
                return false;
            });
        }

        ListPreference languagePreference = (ListPreference) findPreference("settingsLocale");
        if (languagePreference != null) {
            String[] languageEntries = getResources().getStringArray(R.array.languages_entries);
            String[] languageFlags;

            // Below API 23 the language entries are shown without flags.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Each flag is an empty string, so "%s %s" gives entries with a leading space; for
                // example, "English" becomes " English".
                languageFlags = new String[languageEntries.length];
                for(int i = 0; i < languageFlags.length; i++) {
                    languageFlags[i] = "";
                }
            } else {
                // The flag array must have at least as many items as languageEntries, or the loop
                // below throws ArrayIndexOutOfBoundsException.
                languageFlags = getResources().getStringArray(R.array.languages_flags);
            }

            String[] finalEntries = new String[languageEntries.length];
            for(int i = 0; i < languageEntries.length; i++) {
                finalEntries[i] = String.format("%s %s", languageFlags[i], languageEntries[i]);
            }

            languagePreference.setEntries(finalEntries);

            Locale settingsLocale = BaseAppSettings.get().getLocale();
            // The value comes from Locale.toString(); for example, Locale("nl", "NL") gives
            // "nl_NL". It is shown as selected only if it equals one of the list's entry values.
            languagePreference.setValue(settingsLocale.toString());

            languagePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // The event is logged before setNewLocale, because that call exits the process.
                Answers.getInstance().logCustom(new CustomEvent("Language changed")
                        .putCustomAttribute("Language", newValue.toString()));
                setNewLocale(LocaleUtil.parseLocale(newValue.toString()), true);
                return true;
            });
        }
    }

    /**
     * The new locale is stored through LocaleManager, then MainActivity2 starts as a fresh task.
     * With finish true, System.exit(0) ends the current process so the app comes up again in the
     * new locale; otherwise it only logs. Always returns true, and its only caller passes true.
     */
    private boolean setNewLocale(Locale locale, boolean finish) {
        LocaleManager.setNewLocale(getContext(), locale);
        startActivity(new Intent(getContext(), MainActivity2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        if (finish) {
            System.exit(0);
        } else {
            Timber.d("Activity restarted");
        } return true;

    }

    private void setSpeedUnitText() {
        String[] entries = getResources().getStringArray(R.array.units);
        // The first entry is replaced by the event-default template naming the event's own unit
        // system: kilometers when the configuration is metric, miles otherwise. The other entries
        // stay as in R.array.units.
        entries[0] = StringFormatter.fromResource(getContext(), R.string.settings_event_default_template)
                .with("value", getString(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.UnitSystem == UnitSettings.SpeedUnit.metric
                        ? R.string.kilometers
                        : R.string.miles))
                .format();
        speedUnitPreference.setEntries(entries);

    }

    private void setTemperatureUnitSummary() {
        UnitSettings.TemperatureUnit selectedUnit = UnitSettings.getTemperatureUnitSetting();

        // An enum value outside these three cases leaves the summary as it was.
        switch(selectedUnit) {
            case eventDefault:
                temperatureUnitPreference.setSummary(getString(R.string.settings_event_default));
                break;
            case celsius:
                temperatureUnitPreference.setSummary(getString(R.string.celsius));
                break;
            case fahrenheit:
                temperatureUnitPreference.setSummary(getString(R.string.fahrenheit));
                break;
        }
    }

    private void setTemperatureUnitText() {
        final String[] entries = getResources().getStringArray(R.array.unit_temperature);
        // As with speed, the first entry names the event's default unit: Celsius when configured
        // as celsius, Fahrenheit otherwise.
        entries[0] = StringFormatter.fromResource(getContext(), R.string.settings_event_default_template)
                .with("value", getString(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.TemperatureUnit == UnitSettings.TemperatureUnit.celsius ? R.string.celsius : R.string.fahrenheit))
                .format();

        temperatureUnitPreference.setEntries(entries);
    }

    private void setSpeedOrPaceText() {
        // Metric or imperial is decided by the stored speed setting, and both the speed
        // abbreviation and the pace label follow it.
        final boolean metric = UnitSettings.speedUnitIsMetric();
        final String speed = metric ? EventApp.getApp().getString(R.string.speed_metric_abbr) : EventApp.getApp().getString(R.string.speed_imperial_abbr);
        final String pace = metric ? EventApp.getApp().getString(R.string.pace_metric) : EventApp.getApp().getString(R.string.pace_imperial);

        String summary = StringFormatter.fromResource(EventApp.getApp().getApplicationContext(), R.string.settings_manage_pace_summary_template)
                .with("pick", getString(R.string.settings_manage_pace_summary_1))
                .with("option1", speed)
                .with("or", getString(R.string.settings_manage_pace_summary_2))
                .with("option2", pace)
                .toString();

        // Refreshing the speed-unit summary here lets a single call after a speed change update
        // both preferences.
        setSpeedUnitSummary();
        pacePreference.setSummary(summary);
        // Only the displayed names change; the entry values stay, so the stored pace choice keeps
        // its meaning across unit systems.
        pacePreference.setEntries(metric ? R.array.unit_pace_names_metric : R.array.unit_pace_names_imperial);
    }

    private void setSpeedUnitSummary() {
        UnitSettings.SpeedUnit selectedUnit = UnitSettings.getSpeedUnitSetting();

        switch(selectedUnit) {
            case eventDefault:
                speedUnitPreference.setSummary(getString(R.string.settings_event_default));
                break;
            case metric:
                speedUnitPreference.setSummary(getString(R.string.kilometers));
                break;
            case imperial:
                speedUnitPreference.setSummary(getString(R.string.miles));
                break;
        }
    }

    private void showLogOutConfirmationDialog() {
        // The button-press event is sent as soon as the dialog is requested, whether or not the
        // user confirms.
        AnalyticsWrapper.sendButtonPressEvent(getContext(), getString(R.string.analytics_button_press_logout));

        new AlertDialog.Builder(getContext())
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    // Confirming logs out, closes the dialog and then opens onboarding as the only
                    // activity. "No" only dismisses.
                    EventApp.getApp().logout();
                    dialog.dismiss();
                    startLoginActivity();
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                .setTitle(R.string.onboarding_log_out)
                .setMessage(R.string.settings_dialog_account_logout_confirmation)
                .create()
                .show();
    }
}
