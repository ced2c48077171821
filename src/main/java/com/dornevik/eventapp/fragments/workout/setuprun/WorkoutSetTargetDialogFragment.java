/*
 * Shows one workout target, chosen by the int argument, lets the user set its value, and stores it
 * on the app's current Inschrijving before starting WorkoutActivity. onCreateView shows only the
 * panels for that target and fills the pickers with computed defaults. loadDefaults then overrides
 * those with values stored through TargetSettingsHelper. Watchers recompute txtSnelheid from
 * txtAfstand and _streefTijd, and recompute the time from txtSnelheid. A Registration and race
 * handed over as sticky EventBus events switch on live-tracking mode, which changes the title,
 * button text and panels, and makes saving dismiss the dialog instead of launching the workout.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.ui.adapters.WorkoutSetTargetHeartRateAdapter;

import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.api.service.HardloopSpelServiceApi;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.HardloopspelTegelModel;
import nl.sybelix.common.ui.SpinnerWithLoadingIndicator;
import nl.sybelix.common.util.DateUtil;
import nl.sybelix.common.util.MathUtils;
import nl.sybelix.common.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WorkoutSetTargetDialogFragment extends DialogFragment {
    private NumberPicker pickerDurationHours;
    private NumberPicker pickerDurationMinutes;
    private NumberPicker pickerDurationSeconds;
    private nl.sybelix.common.ui.NumberPicker txtAfstand;
    private nl.sybelix.common.ui.NumberPicker txtKcal;
    private nl.sybelix.common.ui.NumberPicker txtSnelheid;
    private SpinnerWithLoadingIndicator spinnerTegels;
    private ListView listHeartRateZones;
    private TextView labelZonegrenzen;
    private TextView mDialogTitle;
    private LinearLayout btnContainerForDialog;

    private View panelAfstand;
    private View panelTijd;
    private View panelSnelheid;
    private View panelKcal;
    private View panelHartslag;
    private View panelHardloopspel;

	/**
	 * _streefTijd is the target time in whole seconds and is kept in step with the three pickers.
	 * _hartslagzone is 1-based (1 to 5), while list positions in listHeartRateZones are 0-based.
	 */
	private int _streefTijd, _hartslagzone;

    /**
     * -1 means no tile has been picked, and saveDoel refuses to save DOEL_HARDLOOPSPEL while it
     * stays -1.
     */
    private int _hardloopspelTegelId = -1;
    private String _hardloopspelTegelNaam;
    /**
     * Holds one of the Inschrijving DOEL_ constants, read from the arguments in onCreateView. It
     * decides which panels show, the analytics event suffix and whether the drop button is
     * visible.
     */
    private int mSelectedTarget;
    /**
     * mRegistration and mRace are both non-null only in live-tracking mode; see
     * dialogForLiveTracking.
     */
    private Registration mRegistration;
    private EventRacesModel.EventRaceSummary mRace;
    private static final String KEY_SELECTED_TARGET = "SelectedTarget";
    private TargetDialogListener mListener;
    /**
     * Stores only the target and posts no sticky events, so unless some are already pending,
     * onCreate finds none and the dialog runs outside live-tracking mode.
     */
    public static WorkoutSetTargetDialogFragment newInstance(Activity activity, int selectedTarget) {
        WorkoutSetTargetDialogFragment f = new WorkoutSetTargetDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_SELECTED_TARGET, selectedTarget);
        f.setArguments(args);

        return f;
    }

    /**
     * Registration and race go through sticky EventBus events instead of the arguments Bundle, and
     * onCreate takes them back out. A null value is logged and not posted, so live-tracking mode
     * needs both to be non-null.
     */
    public static WorkoutSetTargetDialogFragment newInstance(int selectedTarget, Registration registration, EventRacesModel.EventRaceSummary race) {
            WorkoutSetTargetDialogFragment f = new WorkoutSetTargetDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_SELECTED_TARGET, selectedTarget);
        f.setArguments(args);

        if (registration != null) {
            EventBus.getDefault().postSticky(registration);
        } else {
            Timber.e("Registration is null in WorkoutSetTargetDialogFragment.start()");
        }

        if (race != null) {
            EventBus.getDefault().postSticky(race);
        } else {
            Timber.e("Race is null in WorkoutSetTargetDialogFragment.start()");
        }

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Setup_Workout);

        // removeStickyEvent both reads and clears the event. On a configuration change onDestroy
        // posts them again, so the fragment that the system recreates reads them here.
        mRegistration = EventBus.getDefault().removeStickyEvent(Registration.class);
        mRace = EventBus.getDefault().removeStickyEvent(EventRacesModel.EventRaceSummary.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        // Only a configuration change re-posts the events; on a real dismissal they stay consumed
        // and are not seen by the next dialog.
        if (activity != null && activity.isChangingConfigurations()) {
            if (mRegistration != null) EventBus.getDefault().postSticky(mRegistration);
            if (mRace != null) EventBus.getDefault().postSticky(mRace);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.workout_set_target_fragment, container, false);

        // Must run before any setTimePickerValues call below, because it assigns the picker
        // fields.
        initTimePicker(root);

        AnalyticsWrapper.reportStartScreen(getContext(), "Activity - set target");

        int width = ScreenUtil.getScreenSize(getActivity()).x;
        // Keeps the dialog at least 80% of the screen width, e.g. 1080 px wide gives a minimum of
        // 864 px.
        root.setMinimumWidth((int)(0.8 * (double) width));

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mSelectedTarget keeps its default of 0.
            mSelectedTarget = args.getInt(KEY_SELECTED_TARGET);
        }

        mDialogTitle = root.findViewById(R.id.workout_set_target_fragment_title);
        // dialogForLiveTracking guarantees mRace is non-null before its Name is read.
        if (dialogForLiveTracking()) {
            mDialogTitle.setText("Set a goal to get the best result for the " + mRace.Name);
        }

        // The panel fields must be assigned before showDoelInstellingen runs further down.
        panelAfstand      = root.findViewById(R.id.panelAfstand);
        panelTijd         = root.findViewById(R.id.panelTijd);
        panelSnelheid     = root.findViewById(R.id.panelSnelheid);
        panelKcal         = root.findViewById(R.id.panelKcal);
        panelHartslag     = root.findViewById(R.id.panelHartslag);
        panelHardloopspel = root.findViewById(R.id.panelHardloopspel);

        // UI
	    txtAfstand = root.findViewById(R.id.txtAfstand);

		txtKcal = root.findViewById(R.id.txtKcal);

		txtSnelheid = root.findViewById(R.id.txtSnelheid);

        labelZonegrenzen = root.findViewById(R.id.labelZonegrenzen);

        spinnerTegels = root.findViewById(R.id.spinnerTegel);
        TextView lblAfstand = root.findViewById(R.id.lblSetTargetDistanceUnit);
		TextView lblSnelheid = root.findViewById(R.id.lblSetTargetSpeedUnit);

        // Unit labels follow UnitSettings, matching the kilometer/mile and km/h/mph conversions in
        // loadDefaults and saveDoel.
        lblAfstand.setText(getString(UnitSettings.speedUnitIsMetric() ? R.string.kilometers_short : R.string.miles_short));
        lblSnelheid.setText(getString(UnitSettings.speedUnitIsMetric() ? R.string.speed_metric_abbr : R.string.speed_imperial_abbr));

		txtAfstand.setAllowDecimalSeparator(true);
		txtKcal.setAllowDecimalSeparator(false);
		txtKcal.setValue(100);
		txtSnelheid.setAllowDecimalSeparator(true);

		spinnerTegels.setText("Bezig met zoeken locatie...");
	    spinnerTegels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
			    // The tile id comes from the adapter's item id and the name from the item object;
			    // saveDoel writes both into the Inschrijving.
			    _hardloopspelTegelId = (int) id;
			    _hardloopspelTegelNaam = ((HardloopspelTegelModel.HardloopspelTegel) adapterView.getItemAtPosition(i)).Naam;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> adapterView) { }
	    });

		listHeartRateZones = root.findViewById(R.id.workout_set_target_listview_heartrate_zones);
        listHeartRateZones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listHeartRateZones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List position 0 becomes zone 1, so a click on position 2 selects zone 3.
                _hartslagzone = position + 1;
                showHartslaggrenzen();
            }
        });

        WorkoutSetTargetHeartRateAdapter adapter = new WorkoutSetTargetHeartRateAdapter(getActivity(),
                getResources().getStringArray(R.array.doel_hartslagzones_names));
        ArrayAdapter.createFromResource(getActivity(), R.array.doel_hartslagzones_names, R.layout.workout_set_target_heart_rate_list_item);
        listHeartRateZones.setAdapter(adapter);

	    // On first creation _hartslagzone is still 0 here, so the label stays empty until
	    // loadDefaults sets the zone and calls this again.
	    showHartslaggrenzen();
        showDoelInstellingen(mSelectedTarget);

        // Default waardes
        _streefTijd = 3600;
	    int afstand = 10;
        int snelheid = 10;

        int gekozenActiviteit = BaseAppSettings.get().getActiviteit();

		// activiteit default aanpassen obv default activiteit
		if (gekozenActiviteit == 2)
		{
			_streefTijd = 1800;
			afstand = 15;
            snelheid = 30;
		}

		if (EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().getInschrijving().AfstandInMeters > 0) {
			// The cast truncates, e.g. 21097 m gives 21 in metric units and 13 in miles.
			afstand = (int) (EventApp.getApp().getRunData().getInschrijving().AfstandInMeters / (UnitSettings.speedUnitIsMetric() ? 1000F : 1609.34F));
            _streefTijd = MathUtils.round(RunData.calculateTimeFromDistanceAndSpeed(EventApp.getApp().getRunData().getInschrijving().AfstandInMeters, snelheid));
        }

        // The watchers are attached only in setInputListeners, called last, so these values and
        // those from loadDefaults do not run updateSnelheid or updateTijd.
        txtSnelheid.setValue(snelheid);
        txtAfstand.setValue(afstand);

        setTimePickerValues(_streefTijd);

        setupBottomButtons(root);
        // Runs after the computed defaults above so that stored settings win over them.
        loadDefaults();
        setInputListeners();

		return root;
	}

    private void setInputListeners()
    {
        // Editing txtAfstand recomputes the speed from the new distance and the current
        // _streefTijd; editing txtSnelheid recomputes the time in updateTijd.
        txtAfstand.getTextEditor().addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void afterTextChanged(Editable s){
                updateSnelheid();
            }
        });

        txtSnelheid.getTextEditor().addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void afterTextChanged(Editable s){
                updateTijd();
            }
        });
    }

    private void initTimePicker(View parent) {
        pickerDurationHours = parent.findViewById(R.id.workout_set_time_hours);
        pickerDurationMinutes = parent.findViewById(R.id.workout_set_time_minutes);
        pickerDurationSeconds = parent.findViewById(R.id.workout_set_time_seconds);

        // Hours are capped at 12, and the minimum values stay at the NumberPicker default of 0.
        pickerDurationHours.setMaxValue(12);
	    pickerDurationMinutes.setMaxValue(59);
	    pickerDurationSeconds.setMaxValue(59);

        // Pads values to two digits, e.g. 5 is shown as "05".
        NumberPicker.Formatter formatter = value -> String.format("%1$02d", value);

        // Any picker change rebuilds the total in seconds, e.g. 1 h 5 min 30 s gives 3930.
        // setTimePickerValues then sets all three pickers again from that total.
        NumberPicker.OnValueChangeListener onChangeListener = (picker, oldVal, newVal) -> {
            _streefTijd = pickerDurationHours.getValue() * 3600 +
                    pickerDurationMinutes.getValue() * 60 +
                    pickerDurationSeconds.getValue();

            setTimePickerValues(_streefTijd);
        };

        pickerDurationHours.setFormatter(formatter);
        pickerDurationMinutes.setFormatter(formatter);
        pickerDurationSeconds.setFormatter(formatter);
        pickerDurationHours.setOnValueChangedListener(onChangeListener);
        pickerDurationMinutes.setOnValueChangedListener(onChangeListener);
        pickerDurationSeconds.setOnValueChangedListener(onChangeListener);
    }

    private void setTimePickerValues(int durationInSeconds) {
        // Indices 0, 1 and 2 of the result feed the hours, minutes and seconds pickers.
        int[] durationValues = DateUtil.timeConversion(durationInSeconds);

        pickerDurationHours.setValue(durationValues[0]);
        pickerDurationMinutes.setValue(durationValues[1]);
        pickerDurationSeconds.setValue(durationValues[2]);
    }

    private void setupBottomButtons(View parent) {
        btnContainerForDialog = parent.findViewById(R.id.workout_set_target_dialog_buttons);

	    View.OnClickListener runButtonListener = (View v) -> {
		    // The target number is appended, e.g. target 3 sends "activity_setup_target_submit3".
		    AnalyticsWrapper.sendButtonPressEvent(getContext(), "activity_setup_target_submit" + mSelectedTarget);
		    saveDoel();
			    dismiss();
	    };

        btnContainerForDialog.setVisibility(View.VISIBLE);
	    Button btnGo = parent.findViewById(R.id.workout_set_target_dialog_buttons_go);
        Button btnDrop = parent.findViewById(R.id.workout_set_target_dialog_buttons_drop);

		// Drop is shown only when the current Inschrijving already has this same target. INVISIBLE
		// keeps the button's space in the layout.
		int visibility = EventApp.getApp().getRunData().getInschrijving() != null && EventApp.getApp().getRunData().getInschrijving().getDoel() == mSelectedTarget
				? View.VISIBLE : View.INVISIBLE;

        btnDrop.setVisibility(visibility);
	    btnGo.setOnClickListener(runButtonListener);

        btnDrop.setOnClickListener(v -> {
            // Only the run's Inschrijving is reset; the defaults stored through
            // TargetSettingsHelper are left in place.
            EventApp.getApp().getRunData().resetInschrijving();
            if (mListener != null) {
                mListener.onTargetDropped();
            }
            dismiss();
        });

        if (dialogForLiveTracking()) {
            btnGo.setText(getString(R.string.done));
        }
    }

    private void loadDefaults() {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        // A stored value of 0 is treated as not stored, and each field below falls back to a
        // default in that case.
        float afstandInMeter = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_AFSTAND);
        float streeftijdInSeconds = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_TIJD);
        float snelheid = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_SNELHEID);
        float kcal = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_CALORIEEN);
        float hartslagzone = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_HARTSLAG);
        float unitScaler = UnitSettings.speedUnitIsMetric() ? 1000.0f : 1609.34f;

        if (dialogForLiveTracking()) {
            // In live mode the race distance wins over any stored value, e.g. 21097 m becomes 21.1
            // km, and then 21 after the rounding below.
            afstandInMeter = (float) MathUtils.roundWithDecimals(mRace.DistanceInM / unitScaler, 1);
        } else if (afstandInMeter == 0.0f) {
            // No stored distance gives 10, already in display units, so no unit division is
            // applied.
            afstandInMeter = 10.0f;
        } else {
            afstandInMeter = afstandInMeter / unitScaler;
        }

        // Math.round drops the decimal, so 21.1 is shown as 21.
        txtAfstand.setValue(Math.round(afstandInMeter));

		// When nothing is stored, _streefTijd keeps the value computed in onCreateView.
		if (streeftijdInSeconds != 0) _streefTijd = MathUtils.round(streeftijdInSeconds);
        setTimePickerValues(_streefTijd);

		// stored speed is in km/h, convert to mph for imperial units
		if (!UnitSettings.speedUnitIsMetric()) {
            // e.g. a stored 20 km/h shows as 12.426, rounded to 12 mph on the next line.
            snelheid *= 0.6213f;
        }
		txtSnelheid.setValue(snelheid != 0 ? Math.round(snelheid) : 10.0f);

	    txtKcal.setValue(kcal == 0 ? 100 : kcal);

        // List positions are zone minus 1, and an unstored zone falls back to position 2 (zone 3).
        // setItemChecked does not fire onItemClick, so _hartslagzone and the bounds label are set
        // here to match the checked zone.
        listHeartRateZones.setItemChecked(hartslagzone != 0 ? ((int) hartslagzone - 1) : 2, true);
        _hartslagzone = hartslagzone != 0 ? (int) hartslagzone : 3;
        showHartslaggrenzen();
    }

	public void showDoelInstellingen(int doel) {
        // Hides every panel first so only the panels for doel end up visible.
        panelAfstand.setVisibility(View.GONE);
        panelTijd.setVisibility(View.GONE);
        panelSnelheid.setVisibility(View.GONE);
        panelKcal.setVisibility(View.GONE);
        panelHartslag.setVisibility(View.GONE);
        panelHardloopspel.setVisibility(View.GONE);

		// Outside live mode this target shows time, distance and speed. In live mode only time
		// shows, because the distance comes from the race.
		if (doel == Inschrijving.DOEL_AFSTAND_TIJD) {
            panelTijd.setVisibility(View.VISIBLE);
            panelAfstand.setVisibility(dialogForLiveTracking() ? View.GONE : View.VISIBLE);
            panelSnelheid.setVisibility(dialogForLiveTracking() ? View.GONE : View.VISIBLE);
		} else if (doel == Inschrijving.DOEL_AFSTAND) {
            panelAfstand.setVisibility(View.VISIBLE);
		} else if (doel == Inschrijving.DOEL_TIJD) {
            panelTijd.setVisibility(View.VISIBLE);
		} else if (doel == Inschrijving.DOEL_SNELHEID) {
            panelSnelheid.setVisibility(View.VISIBLE);
		} else if (doel == Inschrijving.DOEL_CALORIEEN) {
            panelKcal.setVisibility(View.VISIBLE);
		} else if (doel == Inschrijving.DOEL_HARTSLAG) {
            panelHartslag.setVisibility(View.VISIBLE);
		} else if (doel == Inschrijving.DOEL_HARDLOOPSPEL) {
			panelHardloopspel.setVisibility(View.VISIBLE);
			if (!spinnerTegels.isLoaded())
			{
				return;
			}
		}
	}

	/**
	 * Builds "lower - (next zone's lower - 1)", e.g. zone 3 with lower bounds 140 and 155 gives
	 * "140 - 154". Zone 5 ends at the maximum heart rate, and the label is empty for a zone
	 * outside 1 to 5 or a null lower bound.
	 */
	private void showHartslaggrenzen() {
        String label = "";

		if (_hartslagzone == 1 && BaseAppSettings.get().getHartslagzone1Lower() != null)
			label = BaseAppSettings.get().getHartslagzone1Lower() + " - " + (BaseAppSettings.get().getHartslagzone2Lower() - 1);

		if (_hartslagzone == 2 && BaseAppSettings.get().getHartslagzone2Lower() != null)
			label = BaseAppSettings.get().getHartslagzone2Lower() + " - " + (BaseAppSettings.get().getHartslagzone3Lower() - 1);

		if (_hartslagzone == 3 && BaseAppSettings.get().getHartslagzone3Lower() != null)
			label = BaseAppSettings.get().getHartslagzone3Lower() + " - " + (BaseAppSettings.get().getHartslagzone4Lower() - 1);

		if (_hartslagzone == 4 && BaseAppSettings.get().getHartslagzone4Lower() != null)
			label = BaseAppSettings.get().getHartslagzone4Lower() + " - " + (BaseAppSettings.get().getHartslagzone5Lower() - 1);

		if (_hartslagzone == 5 && BaseAppSettings.get().getHartslagzone5Lower() != null)
			label = BaseAppSettings.get().getHartslagzone5Lower() + " - " + BaseAppSettings.get().getMaxHartslag();

        labelZonegrenzen.setText(label);
	}

	protected void saveDoel() {
        // Shows a message and returns without saving anything while no tile is chosen.
        if (mSelectedTarget == Inschrijving.DOEL_HARDLOOPSPEL && _hardloopspelTegelId == -1) {
            DialogHelpers.showMessagebox(getActivity(), "Selecteer tegel", "Selecteer je doeltegel.");
            return;
        }

        // Reuses the current Inschrijving when there is one. Every target field is overwritten
        // whichever target is selected, and setDoel records which one applies.
        Inschrijving inschrijving = EventApp.getApp().getRunData().getInschrijving();
        if (inschrijving == null) {
            inschrijving = new Inschrijving();
        }

		inschrijving.StreeftijdInSecondes = _streefTijd;
        // Display units are converted to meters, e.g. 10 km gives 10000 and 10 miles gives 16093.
        inschrijving.AfstandInMeters = UnitSettings.speedUnitIsMetric() ?
                MathUtils.round(txtAfstand.getValue() * 1000.0f) :
                MathUtils.round(txtAfstand.getValue() * 1609.344f);
        inschrijving.DoelKcal = MathUtils.round(txtKcal.getValue());
        // Speed is stored in km/h, e.g. 10 mph becomes about 16.09.
        inschrijving.DoelSnelheid = UnitSettings.speedUnitIsMetric() ?
                txtSnelheid.getValue() :
                (txtSnelheid.getValue() * 1.6093439f);

		inschrijving.DoelHartslagZone = _hartslagzone;

		inschrijving.DoelHardloopspelTegelId = _hardloopspelTegelId;
		inschrijving.DoelHardloopspelTegel = _hardloopspelTegelNaam;
		inschrijving.DoelHardloopspelFixedTegelId = true;

        inschrijving.setDoel(mSelectedTarget);

        // The Inschrijving is set on RunData before the defaults are saved and the listener is
        // notified, so listeners see the new target.
        EventApp.getApp().getRunData().setInschrijving(inschrijving);

        // sla doel (default) op
        TargetSettingsHelper.saveTargetSetting(getActivity(), inschrijving);

        if (mListener != null) {
            mListener.onTargetSet();
        }

        if (mSelectedTarget == Inschrijving.DOEL_HARDLOOPSPEL) {
			// load tegelstand
			final FragmentActivity activity = getActivity();
			// The tile standing is loaded before WorkoutActivity starts; on failure only a
			// no-internet message appears and no workout starts.
			HardloopSpelServiceApi.GetHardloopspelTegelStand(_hardloopspelTegelId, new ApiCallback<HardloopspelTegelModel>() {
				@Override
				public void onSuccess(HardloopspelTegelModel model) {
					EventApp.getApp().getHardloopspelManager().loadTegelstand(model);

					Intent intent = new Intent().setClass(activity, WorkoutActivity.class);
					activity.startActivity(intent);
				}

				@Override
				public void onFailure(Throwable error) {
					DialogHelpers.showGeenInternet(activity);
				}
			});
		} else {
            // Outside live mode the workout activity starts now. In live mode the dialog just
            // dismisses, since the target only has to be stored.
            ActivitySubscriptionManager.getInstance().notifyPrepareTraining();

            if (!dialogForLiveTracking()) {
                Intent i = new Intent().setClass(getActivity(), WorkoutActivity.class);
                startActivity(i);
            } else {
                dismiss();
            }
		}
	}

	protected void updateSnelheid() {
        float unitScalar = UnitSettings.speedUnitIsMetric() ? 1000.0f : 1609.34f;
        // Distance is converted to meters with the unit scaler, and the speed is derived from it
        // and _streefTijd and rounded to two decimals.
        float snelheid = RunData.calculateSpeed(txtAfstand.getValue() * unitScalar, _streefTijd);
        txtSnelheid.setValue((float)MathUtils.roundWithDecimals(snelheid, 2));
	}

	protected void updateTijd() {
		// The time is recomputed only for the DOEL_AFSTAND_TIJD target; the distance value is
		// multiplied by 1000 to give meters.
		if (mSelectedTarget == Inschrijving.DOEL_AFSTAND_TIJD) {
			float snelheid = txtSnelheid.getValue();

			_streefTijd = MathUtils.round(RunData.calculateTimeFromDistanceAndSpeed(txtAfstand.getValue() * 1000.0f, snelheid));
            setTimePickerValues(_streefTijd);
		}
	}

    private boolean dialogForLiveTracking() {
        // Both values must be present, because the live mode reads mRace fields while
        // mRegistration only gates it.
        return mRegistration != null && mRace != null;
    }

    /**
     * The listener is optional; when it is null, saving and dropping still work but nobody is
     * told.
     */
    public void setTargetListener(TargetDialogListener mListener) {
        this.mListener = mListener;
    }

    /**
     * onTargetSet fires after saveDoel stores the target and before the workout starts;
     * onTargetDropped fires after the Inschrijving is reset.
     */
    public interface TargetDialogListener {
        void onTargetSet();
        void onTargetDropped();
    }
}
