/*
 * Shows the split table of the current workout: a list of exercises when the registration has
 * them, otherwise a table of time or distance intervals. The fragment takes the shared
 * IntervalCalculator from the app's RunData and registers its Handler with it. The handler's
 * clear, add, refresh and scroll messages are then applied to the lists and adapter on the
 * handler's thread, and onDestroy unregisters it again. The interval type and size come from the
 * audio-coach setting and are pushed into the calculator. The type also decides which adapter and
 * column labels are shown. During a running workout, tapping an exercise can make it the active
 * one after the user confirms.
 */
package com.dornevik.eventapp.fragments.workout;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.ui.adapters.IntervalOefeningAdapter;
import com.dornevik.eventapp.ui.adapters.IntervalTableAdapter;

import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.ui.SimpleDividerItemDecoration;

import timber.log.Timber;

public class WorkoutSplitsFragment extends Fragment {
    private TextView lblEmpty;
    private TextView lblPrimary;
    private TextView lblSecondary;
    private LinearLayout pnlHeader;
    private LinearLayout pnlOefeningHeader;
    private TextView pnlHeaderHeartRate;
    private ProgressDialog progress;
    private RecyclerView mRecyclerView;
    /**
     * Holds either an IntervalOefeningAdapter or an IntervalTableAdapter; it stays null until
     * switchToIntervalType first creates one, and is replaced only when the needed class differs.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Shared through RunData, so its interval and exercise lists outlive this fragment; onResume
     * fetches it again if it is still null.
     */
    private IntervalCalculator intervalCalculator;

    /**
     * Interval type from the settings: 0 for time, 1 for distance
     */
    private int intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;

    /**
     * Initial interval value
     */
    private int intervalValueFromSettings = 1000;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the fragment, and every list edit requested by the calculator runs there, one
     * message at a time in posting order.
     */
    final Handler handlerIntervallen = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each list case hands the message payload back to the calculator's matching
                // do-method, so the actual list change happens on this handler's thread.
                case IntervalCalculator.MSG_CLEAR_LIST:
                    intervalCalculator.doClearIntervalList();
                    break;
                case IntervalCalculator.MSG_CLEAR_OEFEINGEN_LIST:
                    intervalCalculator.doClearOefeningenList();
                    break;
                case IntervalCalculator.MSG_ADD_INTERVAL:
                    // For the add cases msg.obj must be an IntervalBucket; anything else makes the
                    // cast throw ClassCastException.
                    IntervalBucket interval = (IntervalBucket) msg.obj;
                    intervalCalculator.doAddInterval(interval);
                    break;
                case IntervalCalculator.MSG_ADD_OEFENING:
                    intervalCalculator.doAddOefening((IntervalBucket) msg.obj);
                    break;
                case IntervalCalculator.MSG_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                // Unlike MSG_REFRESH_LIST, this also recomputes header and empty-label visibility
                // before the rows are redrawn.
                case IntervalCalculator.MSG_REFRESH_STATE:
                    updateUiLabels();
                    adapter.notifyDataSetChanged();
                    break;
                case IntervalCalculator.MSG_SCROLL_BOTTOM:
                    scrollMyListViewToBottom();
                    break;
                case IntervalCalculator.MSG_ADD_TUSSENTIJD:
                    intervalCalculator.doAddTussentijd((IntervalBucket) msg.obj);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.workout_splits_fragment, parent, false);
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_activity_split));

        mRecyclerView = (RecyclerView) v.findViewById(R.id.activitySplitTable);
        lblEmpty = (TextView) v.findViewById(R.id.lblEmpty);
        lblPrimary = (TextView) v.findViewById(R.id.primary);
        lblSecondary = (TextView) v.findViewById(R.id.secondary);
        pnlHeader = (LinearLayout) v.findViewById(R.id.pnlHeader);
        pnlHeaderHeartRate = (TextView) v.findViewById(R.id.workout_splits_header_heartrate);
        pnlOefeningHeader = (LinearLayout) v.findViewById(R.id.pnlOefeningHeader);

        // Registering the handler here routes the calculator's messages to this instance until
        // onDestroy clears it.
        intervalCalculator = EventApp.getApp().getRunData().getIntervalCalculator();
        intervalCalculator.setHandler(handlerIntervallen);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // On a fresh instance adapter can still be null here; switchToDefaultIntervalType below
        // installs the real one.
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        // Settings must be read first, because switchToDefaultIntervalType applies the type and
        // value loaded here.
        loadSelectedIntervalStateFromSettings();

        switchToDefaultIntervalType();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (intervalCalculator != null) {
            // Setting the handler to null means the calculator no longer holds this fragment's
            // handler after the fragment is destroyed.
            intervalCalculator.setHandler(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the calculator reference is restored here; the handler is not registered again.
        if (intervalCalculator == null) {
            intervalCalculator = EventApp.getApp().getRunData().getIntervalCalculator();
        }
    }

    public void springNaarOefening(final int index) {
        RunData runData = EventApp.getApp().getRunData();
        // The tap does nothing, and no dialog appears, unless the exercise list is shown and the
        // run is in progress.
        if ((adapter instanceof IntervalOefeningAdapter) && runData.isRunning()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The message appends the name of the exercise at index plus a closing quote, so index
            // must be valid in DataPointSafe.getOefeningen().
            builder.setTitle(getString(R.string.activity_split_change_exercise_dialog_title))
                    .setMessage(getString(R.string.activity_split_change_exercise_dialog_message) + DataPointSafe.getOefeningen().get(index).oefeningName + "\"?")
                    .setCancelable(true)
                    .setPositiveButton(
                            getString(R.string.yes),
                            (dialog, id) -> {
                                switchIntervalSelected(index); // hier wordt de gekozen oefening actief gezet
                                dialog.dismiss();
                            })
                    .setNegativeButton(
                            getString(R.string.cancel),
                            (dialog, id) -> dialog.cancel());

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showProgressDialog() {
        // Any earlier dialog is dismissed first, so the progress field references at most one
        // dialog.
        hideProgressDialog();
        try {
            progress = ProgressDialog.show(getActivity(), getString(R.string.activity_split_calculating_dialog_title), getString(R.string.activity_split_calculating_dialog_message));
        } catch (WindowManager.BadTokenException e) {
            Timber.d("BadTokenException! " + e.getMessage());
        }
    }

    private void hideProgressDialog() {
        Timber.d("hideProgressDialog called.");
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                Timber.e(e);
            }
            // Cleared even if dismiss threw, so a later call does not try to dismiss the same
            // dialog again.
            progress = null;
        }
    }

    private void switchIntervalSelected(final int intervalIndex) {
        RunData runData = EventApp.getApp().getRunData();
        IntervalBucket oef = DataPointSafe.getOefeningen().get(intervalIndex);
        oef.active = true;
        // Stores how far the chosen exercise's start lies from the current running time, narrowed
        // from long to int. For example, startTime 600 with running time 450 gives 150, and a
        // start already passed gives a negative offset.
        runData.oefeningCorrectieOffsetTime = (int) (oef.startTime - runData.getRunningTime());
        intervalCalculator.deselectCurrentOefening();
        // huidige afstand, tijd en snelheid vastleggen als startpunt voor de gekozen oefening
        intervalCalculator.getOefeningenState().prevDistance = runData.getDistance();
        intervalCalculator.getOefeningenState().prevTime = runData.getRunningTime();
        intervalCalculator.getOefeningenState().prevSpeed = runData.getSpeed();
    }


    private void loadSelectedIntervalStateFromSettings() {
        // Time steps are in seconds ("5min" gives 60 * 5 = 300) and distance steps in whole
        // metres. Imperial steps are truncated: "500yd" is 500 × 0.9144 = 457.2, stored as 457,
        // and "5mi" is 5 × 1609.344 = 8046.72, stored as 8046.
        String audioCoachInterval = BaseAppSettings.get().getAudioCoachInterval();

        // A string matching none of these leaves both fields unchanged, which on first use means
        // distance with 1000.
        if (audioCoachInterval.equals("1min")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_TIME;
            intervalValueFromSettings = 60;
        } else if (audioCoachInterval.equals("5min")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_TIME;
            intervalValueFromSettings = 60 * 5;
        } else if (audioCoachInterval.equals("500m")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;
            intervalValueFromSettings = 500;
        } else if (audioCoachInterval.equals("1km")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;
            intervalValueFromSettings = 1000;
        } else if (audioCoachInterval.equals("5km")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;
            intervalValueFromSettings = 5000;
        } else if (audioCoachInterval.equals("10km")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;
            intervalValueFromSettings = 10000;
        } else if (audioCoachInterval.equals("500yd")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;
            intervalValueFromSettings = 457;
        } else if (audioCoachInterval.equals("1mi")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;
            intervalValueFromSettings = 1609;
        } else if (audioCoachInterval.equals("5mi")) {
            intervalTypeFromSettings = IntervalCalculator.TYPE_DISTANCE;
            intervalValueFromSettings = 8046;
        }
    }

    public void clearAndRemoveAllSessionData() {
        // Returns without touching the calculator or adapter when the fragment is not attached to
        // an activity.
        if (!isAdded()) {
            return;
        }

        Timber.d("clearAndRemoveAllSessionData called");
        // After the calculator's lists are wiped and the view redrawn, the settings type is
        // applied again; for exercises this rebuilds the list from the registration.
        intervalCalculator.clear(true);
        adapter.notifyDataSetChanged();

        switchToDefaultIntervalType();
    }

    /**
     * Prepare the adapter for starting the run
     */
    public void prepareTraining() {
        Timber.d("prepareTraining called");

        // Only registrations with exercises reset the calculator and rebuild the exercise list;
        // for other runs the existing interval table is kept and only the labels refresh.
        if (EventApp.getApp() != null && EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().getInschrijving().hasOefeningen()) {
            intervalCalculator.clear();
            switchToIntervalType(intervalTypeFromSettings);
        }

        updateUiLabels();
    }

    /**
     * Switch the adapter to the interval type and value loaded from the settings
     */
    private void switchToDefaultIntervalType() {
        // The interval size is set only here; switchToIntervalType changes the type but never the
        // size.
        intervalCalculator.setIntervalValue(intervalValueFromSettings);
        switchToIntervalType(intervalTypeFromSettings);
    }

    /**
     * Switch the adapter to the given interval type
     *
     * @param type Type: 0 for time, 1 for distance
     */
    private void switchToIntervalType(final int type) {
        Timber.d("switchToIntervalType called: " + type);

        // Exercise mode wins whenever the registration has exercises, whatever type is passed in.
        if (EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().getInschrijving().hasOefeningen()) { //oefeningen!
            // The adapter is replaced only when its class differs, so repeated calls keep the same
            // instance and only refresh it.
            if (!(adapter instanceof IntervalOefeningAdapter)) { // Switch to oefeningen
                Timber.d("switching adapter to Oefeningen");
                adapter = new IntervalOefeningAdapter(EventApp.getApp(), getContext(), DataPointSafe.getOefeningen());
                mRecyclerView.setAdapter(adapter);
            }

            // The exercise buckets are rebuilt from the registration's Oefeningen on every call,
            // not only when the adapter changes.
            intervalCalculator.initOefeningenAlsIntervallen(EventApp.getApp().getRunData().getInschrijving().Oefeningen, true);
            adapter.notifyDataSetChanged();
        } else { //distance of tijd -> tabel intervallen
            if (!(adapter instanceof IntervalTableAdapter)) { // Switch to intervals
                Timber.d("switching adapter to Intervallen");
                adapter = new IntervalTableAdapter(EventApp.getApp(), getContext(), DataPointSafe.getIntervals());
                mRecyclerView.setAdapter(adapter);
            }
            // Update labels
            ((IntervalTableAdapter) adapter).toggle(type);
            // Column order follows the type: distance splits show distance first and time second,
            // time splits the reverse.
            if (type == IntervalCalculator.TYPE_DISTANCE) {
                lblPrimary.setText(getString(R.string.distance));
                lblSecondary.setText(getString(R.string.time));
            } else {
                lblPrimary.setText(getString(R.string.time));
                lblSecondary.setText(getString(R.string.distance));
            }
            adapter.notifyDataSetChanged();
        }

        // The calculator stores the type in both branches, exercise mode included.
        intervalCalculator.setIntervalType(type);

        updateUiLabels();

    }

    /**
     * Update labels in partial view
     */
    private void updateUiLabels() {
        EventApp app = EventApp.getApp();

        // In exercise mode only the exercise header is visible; the table header and the empty
        // label are hidden.
        if (app != null && (EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().getInschrijving().hasOefeningen())) {
            pnlHeader.setVisibility(View.GONE);
            pnlOefeningHeader.setVisibility(View.VISIBLE);
            lblEmpty.setVisibility(View.GONE);
        } else if (pnlOefeningHeader != null && lblEmpty != null) {
            pnlOefeningHeader.setVisibility(View.GONE);
            if (DataPointSafe.getIntervalSize() == 0) {
                lblEmpty.setVisibility(View.VISIBLE);
                pnlHeader.setVisibility(View.GONE);
            } else {
                lblEmpty.setVisibility(View.GONE);
                pnlHeader.setVisibility(View.VISIBLE);
                // The heart-rate column heading appears only when the run has heart-rate data.
                pnlHeaderHeartRate.setVisibility(EventApp.getApp().getRunData().hasHeartRateData() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void scrollMyListViewToBottom() {
        // Only the interval table scrolls to the end; the exercise list keeps its position.
        if (adapter instanceof IntervalTableAdapter) {
            // Posting runs the scroll on a later pass of the view's message queue, and the item
            // count is read at that moment rather than now.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // With one row or none nothing scrolls; with 5 rows it scrolls to position 4.
                    if (adapter.getItemCount() > 1) {
                        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            });
        }
    }

}
