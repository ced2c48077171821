/*
 * Shows the legs of a multisport race: sport legs side by side in a top row and transitions in a
 * grey row beneath it. setLegs first works out which legs and transitions fit one of the supported
 * shapes, then rebuilds both rows by inflating one child view per displayed id. It keeps each
 * inflated view in a map keyed by leg id, and then fills each view from the live state of the leg
 * with the same id. Legs that were not given a view, or that have no live state, are skipped, so
 * unsupported races leave the rows empty.
 */
package com.dornevik.eventapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LegSummary;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.util.MultiSportUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.converters.DpConverter;

public class MultiSportLegsView extends RelativeLayout {

    private LinearLayout topContainer;
    private LinearLayout bottomContainer;

    /**
     * Rebuilt on every makeLayout call and used by bindLeg and bindTransition to reach a leg's
     * view by its id.
     */
    private Map<Integer, ViewGroup> legsIdToViewsMap;

    private int greyColor;



    /**
     * Describes what makeLayout should build: how many leg and transition views, and the ids they
     * belong to, in race order.
     */
    private static class Layout {
        public int legsDisplayed;
        public int transitionsDisplayed;
        public List<Integer> legIds;
        public List<Integer> transitionIds;

        public Layout() {
            this(0, 0, new LinkedList<Integer>(), new LinkedList<Integer>());
        }

        public Layout(int numLegs, int numTransitions, List<Integer> legIds, List<Integer> transitionIds) {
            this.legsDisplayed = numLegs;
            this.transitionsDisplayed = numTransitions;
            this.legIds = legIds;
            this.transitionIds = transitionIds;
        }

        /**
         * Compares only the two counts, not the id lists, so two races with the same shape count
         * as equal here.
         */
        public boolean equals(Layout o) {
            return (
                    legsDisplayed == o.legsDisplayed
                            && transitionsDisplayed == o.transitionsDisplayed
            );
        }
    }

    /**
     * Starts empty, so nothing is shown before the first setLegs call.
     */
    private Layout currentLayout = new Layout();

    public MultiSportLegsView(Context context) {
        super(context);
        init();
    }

    public MultiSportLegsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSportLegsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MultiSportLegsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    //region Private methods
    private void init() {
        // Resources
        greyColor = getResources().getColor(R.color.sportHiveGreyLight);
        // Construct top container
        topContainer = new LinearLayout(getContext());
        // The id lets the bottom row's BELOW rule anchor to this container.
        topContainer.setId(R.id.legs_view_top_container);
        RelativeLayout.LayoutParams topContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        topContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        addView(topContainer, topContainerLayoutParams);
        // Construct bottom container
        bottomContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams bottomContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.legs_view_top_container);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        addView(bottomContainer, bottomContainerLayoutParams);
    }
    //endregion


    //region Public methods
    public void setLegs(@NonNull EventRacesModel.EventRaceSummary eventRaceSummary, List<LiveLegSummary> myLegs) {
        // An empty live list or a race without legs leaves the current views untouched instead of
        // rebuilding them.
        if ((myLegs != null && myLegs.isEmpty()) || !eventRaceSummary.hasLegs()) {
            return;
        }

        Layout newLayout = this.getLayoutForRace(eventRaceSummary);
        // Make layout
        this.makeLayout(newLayout);

        int transitionsDisplayed = 0;
        // Fill layout
        for (LegSummary leg : eventRaceSummary.legs) {

            // Race legs are matched to live state by id; a leg with no live entry keeps its
            // freshly inflated, unfilled view.
            LiveLegSummary myLeg = MultiSportUtil.getLegById(myLegs, leg.Id);
            if (myLeg == null) {
                continue;
            } else if (leg.sportType == SportType.TRANSITION) {
                // Transitions are numbered 1, 2, … in race order, counting only those that have
                // live state.
                bindTransition(leg, myLeg, ++transitionsDisplayed);
            } else {
                bindLeg(leg, myLeg);
            }
        }
    }


    /**
     * The transition view's title reads as a numbered transition, and its time shows "-" until a
     * duration is known. Known durations use the primary text colour, unknown ones the secondary
     * colour. Returns silently when no view was made for this id, for example when the layout
     * hides transitions.
     */
    private void bindTransition(LegSummary legSummary, LiveLegSummary legState, int transitionNumber) {
        if (legsIdToViewsMap == null) return;
        ViewGroup transitionPane = legsIdToViewsMap.get(legSummary.Id);
        if (transitionPane == null) return;

        String titleStr = StringFormatter.fromResource(getContext(), R.string.event_timing_card_multisport_splits_transition_no_time).with("number", transitionNumber).format();
        TextView distance = transitionPane.findViewById(R.id.transition_title_text_view);
        TextView formattedTime = transitionPane.findViewById(R.id.transition_time_text_view);

        String timeStr = "-";
        if (legState.durationInS != 0) {
            timeStr = RunDataFormatter.secondesToDisplay(legState.durationInS, false);
        }

        distance.setText(titleStr);
        formattedTime.setText(timeStr);

        int color = legState.durationInS != 0 ? getContext().getResources().getColor(R.color.text_primary_dark) : getContext().getResources().getColor(R.color.text_secondary_dark);
        distance.setTextColor(color);
        formattedTime.setTextColor(color);
    }

    /**
     * Fills one sport leg's view. A leg that has started is shown fully opaque, and one that has
     * not is shown at half alpha. It also sets the sport icon, the distance text with a checked
     * state once finished, and the elapsed time.
     */
    private void bindLeg(LegSummary legSummary, LiveLegSummary legState) {
        if (legsIdToViewsMap == null) return;
        ViewGroup legView = legsIdToViewsMap.get(legSummary.Id);
        if (legView == null) return;
        legView.setAlpha((legState.percentageCompleted > 0) ? 1.0f :   0.5f);

        // Sport type/image
        int imageResourceId = legSummary.sportType.getIconResId();
        ImageView sportImage = (ImageView) legView.findViewById(R.id.sport_image_view);
        // An icon id of -1 means the sport has none; INVISIBLE keeps the icon's space so the text
        // stays aligned.
        if (imageResourceId != -1) {
            sportImage.setImageResource(imageResourceId);
            sportImage.setVisibility(View.VISIBLE);
        } else {
            sportImage.setVisibility(View.INVISIBLE);
        }

        // Finished/Total/Remaining distance
        boolean isFinished = legState.percentageCompleted >= 100;
        boolean isAtStart = legState.percentageCompleted > 0 ? false : true;
        CheckableTextView distance = legView.findViewById(R.id.distance_text_view);
        distance.setChecked(isFinished);

        // The current distance is only passed while the leg is in progress; at 0 % or at 100 % or
        // more, 0 is formatted against the total instead.
        int remainingDistance = isFinished || isAtStart ? 0 : legState.currentDistanceInM;

        String cur = legSummary.sportType.formatDistance(remainingDistance, legSummary.totalDistanceInM);
        distance.setText(cur);

        // Formated time
        String timeStr = "-";
        // A leg at exactly 0 % shows "-" instead of a time.
        if (legState.percentageCompleted != 0) {
            timeStr = RunDataFormatter.secondesToDisplay(legState.durationInS, false);
        }
        TextView formattedTime = legView.findViewById(R.id.time_text_view);
        formattedTime.setText(timeStr);
    }

    /**
     * Replaces both rows with new inflated views for the given layout and records each view under
     * its leg id. Leg views and transition views are taken in the order of legIds and
     * transitionIds. Afterwards the single transition, or the two transitions, are positioned
     * inside their panes.
     */
    private void makeLayout(Layout layout) {
        currentLayout = layout;
        // Store views per leg id in a map, so that we don't have to find them each time we change the text content
        legsIdToViewsMap = new HashMap<>();
        // Clear children in case child views were added before
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();

        // Make leg views
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < layout.legsDisplayed; i++) {
            ViewGroup legView = (ViewGroup) inflater.inflate(R.layout.multisport_legs_view_leg, topContainer, false);
            // Assumes legIds holds at least legsDisplayed entries, which getLayoutForRace
            // guarantees because the count is the list's size.
            legsIdToViewsMap.put(layout.legIds.get(i), legView);
            topContainer.addView(legView);
        }

        // Make transition views
        for (int i = 0; i < layout.transitionsDisplayed; i++) {
            ViewGroup transitionView = (ViewGroup) inflater.inflate(R.layout.multisport_legs_view_transition, bottomContainer, false);
            legsIdToViewsMap.put(layout.transitionIds.get(i), transitionView);
            transitionView.setBackgroundColor(greyColor);
            bottomContainer.addView(transitionView);

        }

        // Style views based on layout
        if (currentLayout.transitionsDisplayed == 1) {
            View t = ((ViewGroup) bottomContainer.getChildAt(0)).getChildAt(0);
            ViewGroup.LayoutParams layoutParams = t.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.addRule(CENTER_HORIZONTAL);
            t.setLayoutParams(params);
        } else if (currentLayout.transitionsDisplayed == 2) {
            View t1 = ((ViewGroup) bottomContainer.getChildAt(0)).getChildAt(0);
            View t2 = ((ViewGroup) bottomContainer.getChildAt(1)).getChildAt(0);
            ViewGroup.LayoutParams layoutParams1 = t1.getLayoutParams();
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layoutParams1;
            params1.addRule(ALIGN_PARENT_RIGHT);
            params1.rightMargin = DpConverter.dpToPx(12);
            t1.setLayoutParams(params1);
            ViewGroup.LayoutParams layoutParams2 = t2.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layoutParams2;
            params2.addRule(ALIGN_PARENT_LEFT);
            params2.leftMargin = DpConverter.dpToPx(12);
            t2.setLayoutParams(params2);
        }
    }

    /**
     * Classifies the race by counting sport legs and transitions.
     */
    private Layout getLayoutForRace(EventRacesModel.EventRaceSummary evtRaceSummary) {
        if (!evtRaceSummary.hasLegs()) {
            return new Layout();
        }

        List<Integer> legIds = new LinkedList<>();
        List<Integer> transitionIds = new LinkedList<>();

        int legsFound = 0;
        int transitionsFound = 0;
        for (LegSummary legSummary : evtRaceSummary.legs) {
            if (legSummary.sportType == SportType.TRANSITION) {
                transitionIds.add(legSummary.Id);
                ++transitionsFound;
            } else {
                legIds.add(legSummary.Id);
                ++legsFound;
            }
        }

        // Only two full shapes show transitions: 3 legs with 2 transitions, or 2 legs with 1.
        if ((legsFound == 3 && transitionsFound == 2) || (legsFound == 2 && transitionsFound == 1)) {
            return new Layout(legsFound, transitionsFound, legIds, transitionIds);
        } else if (legsFound <= 3) {
            return new Layout(legsFound, 0, legIds, transitionIds);
        } else {
            // Four or more sport legs produce empty rows.
            return new Layout(); // return empty layout -> no information shown
        }
    }

}
