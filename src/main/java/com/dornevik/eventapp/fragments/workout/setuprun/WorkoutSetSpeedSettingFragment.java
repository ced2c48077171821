/*
 * Shows a two-option choice between displaying speed as pace or as speed, and saves the choice in
 * the app settings. onCreateView inflates the layout and has setSelector bind the two option views
 * and a shared touch listener. It swaps the labels for imperial ones under an English default
 * locale, then highlights the option the settings currently hold. Each option's checkmark is
 * looked up in the option's parent view, so both the initial highlight and the tap handler rely on
 * that layout nesting.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import java.util.Locale;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.AnimationHelper;
import nl.sybelix.common.util.MathUtils;

public class WorkoutSetSpeedSettingFragment extends Fragment {

    private EventApp mApp;
    private Context mContext;
    private View pace, speed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        Activity activity = getActivity();
        if (activity != null) {
            mApp = (EventApp) activity.getApplication();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workout_setup_speed_fragment, container, false);
        // Must run before the highlighting below, because it assigns the pace and speed fields
        // that code dereferences.
        setSelector(view);
        // Use imperial labels for English locale
        if (Locale.getDefault().getLanguage().equals("en")) {
            String speedText = getString(R.string.speed_imperial_withlabel);
            final String paceText = getString(R.string.pace_imperial_withlabel);
            ((TextView) view.findViewById(R.id.speed_text_view)).setText(speedText);
            ((TextView) view.findViewById(R.id.pace_text_view)).setText(paceText);
        }

        // true highlights the pace row and false the speed row, so exactly one row starts marked.
        boolean showPace = BaseAppSettings.get().showSnelheidInPace();
        if (showPace) {
            pace.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) pace.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        } else {
            speed.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) speed.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void setSelector(View view) {
        pace = view.findViewById(R.id.workout_setup_speed_pace);
        speed = view.findViewById(R.id.workout_setup_speed_speed);
        // Returning true for every event other than ACTION_UP keeps the gesture with this view, so
        // its ACTION_UP arrives here. On ACTION_UP both rows are cleared first, then the touched
        // one gets a reveal animation from the touch point, so only that row ends up marked.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pace.setBackgroundColor(getResources().getColor(R.color.white));
                    View checkmark = ((View) pace.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    speed.setBackgroundColor(getResources().getColor(R.color.white));
                    checkmark = ((View) speed.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    AnimationHelper.animateRevealColorFromCoordinates(v, MathUtils.round(event.getX()), MathUtils.round(event.getY()), R.id.checkmark, getResources().getColor(R.color.colorPrimary));
                    // The same listener serves both rows, and the view id decides which value is
                    // saved. An id that matches neither row still clears both rows without saving
                    // anything.
                    int id = v.getId();
                    if (id == R.id.workout_setup_speed_pace) {
                        BaseAppSettings.get().snelheidInPace(true);
                    } else if (id == R.id.workout_setup_speed_speed) {
                        BaseAppSettings.get().snelheidInPace(false);
                    }
                    return false;
                }
                return true;
            }
        };
        speed.setOnTouchListener(onTouchListener);
        pace.setOnTouchListener(onTouchListener);
    }

}
