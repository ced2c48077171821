/*
 * Runs the onboarding welcome screen, where the user picks language, unit system, pace or speed
 * display, gender and a start number. Each choice that is saved locally goes through a small
 * select method, and every choice is queued with AddProfileUpdateToList, which keeps only the
 * latest value per profile field. setDefaultUi checks buttons and picks a spinner position after
 * the listeners are hooked, so those defaults are queued as well. The accept button sends the
 * whole list in one API call and then always hands control back through
 * LoginListener.onSetupFinished, whether the call succeeds or fails; onStop cancels a call that is
 * still pending.
 */
package com.dornevik.eventapp.onboarding.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.locale.LocaleManager;
import com.dornevik.eventapp.config.models.AppConfigModel;
import com.dornevik.eventapp.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.UserProfileUpdate;

import retrofit2.Call;

import timber.log.Timber;

public class WelcomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private ArrayAdapter<CharSequence> languageAdapter;
    /**
     * Parallel to the languages_entries spinner items: spinner position n picks lcidArray[n] for
     * the profile and shortCodeArray[n] for the locale.
     */
    private int[] lcidArray;
    private String[] shortCodeArray;
    private Spinner languageSpinner;
    /**
     * Kept so onStop can cancel a request still in flight.
     */
    private Call updateUserProfileCall;
    private EditText bibTagText;
    ProgressBar welcomeProgressBar;
    /**
     * Pending profile changes, holding at most one entry per field because every insert goes
     * through AddProfileUpdateToList.
     */
    private List<UserProfileUpdate> UserProfileUpdatesList = new ArrayList<>();

    /**
     * Set in onAttach by casting the host activity, so a host that does not implement
     * LoginListener fails there with a ClassCastException.
     */
    LoginListener mLoginListener = null;


    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLoginListener = (LoginListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_welcome_fragment, container, false);

        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_welcome));

        view.findViewById(R.id.accept_terms_button).setOnClickListener(v -> {
            final int viewId = v.getId();
            if (viewId == R.id.accept_terms_button) {
                // Disabling the button stops a second tap from sending a duplicate request; it is
                // not re-enabled on either outcome because the screen is left anyway.
                v.setEnabled(false);
                // welcomeProgressBar is only assigned further down in onCreateView, but that
                // always happens before any click can arrive.
                welcomeProgressBar.setVisibility(View.VISIBLE);

                // Sends whatever has been queued so far, which includes the defaults set by
                // setDefaultUi, and may hold no gender or start number if the user never touched
                // those.
                updateUserProfileCall = RetrofitApiClient.getAccountService().UpdateUserProfile(UserProfileUpdatesList);
                updateUserProfileCall.enqueue(new ApiCallback<GenericModel>() {
                    @Override
                    public void onSuccess(GenericModel data) {
                        welcomeProgressBar.setVisibility(View.GONE);
                        Timber.d(data.toString());
                        mLoginListener.onSetupFinished();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        welcomeProgressBar.setVisibility(View.GONE);
                        Timber.e(t);
                        // Failure also finishes setup, so a profile that fails to save never
                        // blocks onboarding.
                        mLoginListener.onSetupFinished();

                    }
                });
            }
        });

        shortCodeArray = EventApp.getApp().getResources().getStringArray(R.array.languages_values);
        lcidArray = EventApp.getApp().getResources().getIntArray(R.array.languages_lcid);
        welcomeProgressBar = view.findViewById(R.id.onboarding_welcome_progressbar);


        // hook handlers
        RadioGroup measurementRG = view.findViewById(R.id.radio_group_measurement);
        // One listener serves all three groups, and onCheckedChanged tells them apart by the
        // checked button id.
        measurementRG.setOnCheckedChangeListener(this);

        RadioGroup paceOrSpeedRG = view.findViewById(R.id.radio_group_speed_or_pace);
        paceOrSpeedRG.setOnCheckedChangeListener(this);

        RadioGroup genderRG = view.findViewById(R.id.radio_group_gender);
        genderRG.setOnCheckedChangeListener(this);

        languageSpinner = view.findViewById(R.id.spinner_language);
        languageAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.languages_entries, R.layout.onboarding_welcome_spinner_item);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);


        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The LCID is sent as its decimal string, for example lcidArray[position] == 7
                // gives "7".
                AddProfileUpdateToList(UserProfileUpdate.UserProfileField.Language, lcidArray[position] + "");

                // change locale here
                LocaleManager.setNewLocale(getContext(), new Locale(shortCodeArray[position]));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        bibTagText = view.findViewById(R.id.bib_tag_text);
        bibTagText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the queued StartNumber always matches the current text,
                // including an empty string once the field is cleared.
                AddProfileUpdateToList(UserProfileUpdate.UserProfileField.StartNumber, s.toString());
            }
        });

        // Must run after all listeners are attached, otherwise the default selections would not be
        // queued for the profile update.
        setDefaultUi(view);

        return view;
    }

    @Override
    public Toolbar getToolbar() {
        return null; // welcome doesn't have a toolbar
    }

    /**
     * Speed or pace display comes from stored settings; units and language come from the event
     * configuration, and both are left untouched when that configuration is null.
     */
    private void setDefaultUi(View root) {
        if (BaseAppSettings.get().showSnelheidInPace()) {
            RadioButton pace = root.findViewById(R.id.radio_pace);
            pace.setChecked(true);
        } else {
            RadioButton speed = root.findViewById(R.id.radio_speed);
            speed.setChecked(true);
        }


        final AppConfigModel configuration = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration;
        if (configuration == null) {
            return;
        }

        if (configuration.UnitSystem == UnitSettings.SpeedUnit.metric) {
            RadioButton metric = root.findViewById(R.id.radio_metric);
            metric.setChecked(true);
        } else {
            RadioButton imperial = root.findViewById(R.id.radio_imperial);
            imperial.setChecked(true);
        }

        // Boxing the ints lets indexOf find a position by value: with lcidArray {3, 5, 9} and
        // DefaultLCID 9 the spinner goes to position 2.
        List<Integer> langList = new ArrayList<>();
        for (int i : lcidArray) {
            langList.add(i);
        }

        int defaultLCID = configuration.DefaultLCID;
        languageSpinner.setSelection(langList.indexOf(defaultLCID));

    }



    @Override
    public String getActionBarTitle() {
        // Fills the template's "welcome" and "eventname" placeholders, reading the event name
        // straight from the event configuration.
        return StringFormatter.fromResource(getContext(), R.string.onboarding_event_welcome_actionbar_title_template)
                .with("welcome", getString(R.string.onboarding_event_welcome_actionbar_title_1))
                .with("eventname", ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Name)
                .toString();
    }


    private void selectGender(boolean male) {
        BaseAppSettings.get().setIsMan(male);
        UserProfileUpdate.UserProfileField field = UserProfileUpdate.UserProfileField.Gender;
        // The Gender constant is turned into its string form by concatenation, Female unless male
        // is true.
        String s = UserProfileUpdate.Gender.Female + "";
        if (male) {
            s = UserProfileUpdate.Gender.Male + "";
        }
        AddProfileUpdateToList(field, s);
    }


    private void selectMeasurementUnit(boolean metric) {
        UnitSettings.setSpeedUnitSetting(metric ? UnitSettings.SpeedUnit.metric : UnitSettings.SpeedUnit.imperial);

        // Metric is sent as "1" and imperial as "2".
        AddProfileUpdateToList(UserProfileUpdate.UserProfileField.PreferredUnit, metric ? "1" : "2");
    }

    private void selectPaceOrSpeed(boolean pace) {
        BaseAppSettings.get().snelheidInPace(pace);

        // The codes are the other way round from the units: pace is sent as "2" and speed as "1".
        AddProfileUpdateToList(UserProfileUpdate.UserProfileField.SpeedKind, pace ? "2" : "1");
    }

    /**
     * Drops every entry with the same field, compared by identity, and then appends the new one,
     * so a re-edited field moves to the end of the list with its latest value.
     */
    private void AddProfileUpdateToList(UserProfileUpdate.UserProfileField field, String value){
        Iterator<UserProfileUpdate> iterator = UserProfileUpdatesList.iterator();
        while (iterator.hasNext()){
            if(iterator.next().Field == field){
                iterator.remove();
            }
        }
        UserProfileUpdatesList.add(new UserProfileUpdate(field, value));
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ids are tested one by one rather than per group; each call matches at most one of
        // them.
        if (checkedId == R.id.radio_metric) {
            selectMeasurementUnit(true);
        }
        if (checkedId == R.id.radio_imperial) {
            selectMeasurementUnit(false);
        }

        if (checkedId == R.id.radio_speed) {
            selectPaceOrSpeed(false);
        }
        if (checkedId == R.id.radio_pace) {
            selectPaceOrSpeed(true);
        }

        if (checkedId == R.id.radio_male) {
            selectGender(true);
        }
        if (checkedId == R.id.radio_female) {
            selectGender(false);
        }
    }



    @Override
    public void onStop() {
        super.onStop();
        // The call is null until the accept button has been pressed.
        if (updateUserProfileCall != null) {
            updateUserProfileCall.cancel();
        }
    }
}
