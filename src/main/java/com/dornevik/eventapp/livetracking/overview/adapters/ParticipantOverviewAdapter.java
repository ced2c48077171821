/*
 * Feeds a RecyclerView with one row per participant view model, optionally preceded by a replay
 * header row at adapter position 0; whenever mUseHeader is set, item indexes are adapter positions
 * minus one and notifications add one back. A participant row is drawn either from live tracking
 * data (state, ETA, distance, progress bar, multisport icon) or from a finished result, depending
 * on whether a result exists and whether ReplayManager wants replay data shown. updatePositions,
 * setResults, insertRegistration and removeRegistration all change the shared items list, matching
 * rows by chip code, bib tag or external id, and then notify the adapter. The header reads and
 * writes the ReplayManager singleton's paused flag and playback interval, and gets replay progress
 * over EventBus. setRaceInfo supplies the race model that the multisport and race lookups read.
 */
package com.dornevik.eventapp.livetracking.overview.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.livetracking.LiveTrackingManager;
import com.dornevik.eventapp.livetracking.ReplayManager;
import com.dornevik.eventapp.livetracking.events.ReplayInterfaceUpdateEvent;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.EventRacesModel.EventRaceSummary;
import com.dornevik.eventapp.livetracking.models.LegSummary;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.OverviewItemViewModel;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse;
import com.dornevik.eventapp.livetracking.settings.Constants;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;
import com.dornevik.eventapp.ui.LiveTrackingProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.util.ArrayUtil;
import nl.sybelix.common.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import static com.dornevik.eventapp.api.models.results.ParticipantResult.ValidityStatus.DidNotFinish;
import static com.dornevik.eventapp.api.models.results.ParticipantResult.ValidityStatus.DidNotStart;
import static com.dornevik.eventapp.api.models.results.ParticipantResult.ValidityStatus.Disqualified;
import static com.dornevik.eventapp.api.models.results.ParticipantResult.ValidityStatus.MightNotFinish;
import static com.dornevik.eventapp.api.models.results.ParticipantResult.ValidityStatus.Ok;
import static nl.jalnedex.core.activity.RunDataFormatter.secondsToMinutes;
import static nl.sybelix.common.util.StringUtil.isNotNullOrEmpty;
import static nl.sybelix.common.util.StringUtil.isNullOrEmpty;

/**
 * Adapter for the live tracking participant overview list, with an optional replay header.
 */
public class ParticipantOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int TYPE_HEADER_VIEW = 1;
    private static final int TYPE_REGISTRATION_VIEW = 2;

    private final Context mContext;
    /**
     * The constructor replaces this with the caller's own list object, which getItems also hands
     * out, so the caller and the adapter mutate the same list; item index i sits at adapter
     * position i + 1 while the header is shown.
     */
    private List<OverviewItemViewModel> items = new ArrayList<>();
    private EventRacesModel mEventRacesModel;
    /**
     * Read once from the application singleton when the adapter is built; used to look up
     * registrations by chip code and to check whether live tracking has expired.
     */
    private LiveTrackingManager liveTrackingManager = (EventApp.getApp().getLiveTrackingManager());
    /**
     * Must stay in step with getItemCount and every index conversion: when true, adapter position
     * 0 is the header and no item is stored for it.
     */
    private boolean mUseHeader = false;
    /**
     * Shared static formatter for ETA and finish clock times, using the default locale's short
     * time style.
     */
    public static DateFormat shortTimeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
    private ParticipantOverviewAdapter.OnParticipantClickListener clickListener;

    public interface OnParticipantClickListener {
        public void onClickOnParticipant(OverviewItemViewModel item);
    }

    /**
     * The header is only turned on when it is requested and the list is non-empty, so an empty
     * list starts without one. Stable ids are enabled, but getItemId returns the position itself.
     */
    public ParticipantOverviewAdapter(Context context, List<OverviewItemViewModel> items, boolean useHeader, OnParticipantClickListener clickListener) {
        mContext = context;
        mUseHeader = useHeader && items.size() > 0;
        this.clickListener = clickListener;
        this.items = items;
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 can be the header, and only while mUseHeader is set.
        return position == 0 && mUseHeader ? TYPE_HEADER_VIEW : TYPE_REGISTRATION_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate without attaching to the parent, since RecyclerView attaches the
        // returned view itself.
        if (viewType == TYPE_HEADER_VIEW) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.live_tracking_expired_header, parent, false);
            return new LiveTrackingExpiredHeaderViewHolder(view);
        } else if (viewType == TYPE_REGISTRATION_VIEW) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.live_tracking_overview_list_item, parent, false);
            return new LiveTrackingViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types "
                    + "correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Dispatches on the holder's class rather than the view type; the header has no entry in
        // items, so it is bound from ReplayManager state alone.
        if (viewHolder instanceof LiveTrackingExpiredHeaderViewHolder) {
            LiveTrackingExpiredHeaderViewHolder holder = (LiveTrackingExpiredHeaderViewHolder) viewHolder;
            bindLiveTrackingExpiredHeaderViewHolder(holder);
        } else if (viewHolder instanceof LiveTrackingViewHolder) {

            // The header offset is removed before indexing; item.position then records the adapter
            // position, header included, at which this model was last bound.
            final OverviewItemViewModel item = items.get(position - (mUseHeader ? 1 : 0));
            if(item != null)
            {
                item.position = position;
            }
            LiveTrackingViewHolder holder = (LiveTrackingViewHolder) viewHolder;
            // The live layout is used when there is no item, when the item has no result, or when
            // ReplayManager says replay data should be shown even though a result exists; only
            // otherwise is the result layout used.
            if (item == null || item.result == null || ReplayManager.shouldShowReplayData()) {
                bindLiveTrackingViewHolder(holder, position);
            } else {
                bindResultsViewHolder(holder, position);
            }
        }
    }

    private void bindLiveTrackingExpiredHeaderViewHolder(
            LiveTrackingExpiredHeaderViewHolder holder) {

        // Text and icon mirror the shared playbackIsPaused flag: paused shows the paused text with
        // a play icon, playing shows the playing text with a pause icon.
        holder.mPlaybackStatusText.setText(ReplayManager.getInstance().playbackIsPaused ? mContext.getResources().getString(R.string.event_timing_live_tracking_playback_paused)
                : mContext.getResources().getString(R.string.event_timing_live_tracking_playback_playing));
        holder.mPlaybackPlayBtn.setImageDrawable(ReplayManager.getInstance().playbackIsPaused ? mContext.getResources().getDrawable(R.drawable.ic_action_play)
                : mContext.getResources().getDrawable(R.drawable.ic_action_pause));
        // The playback interval is shown with an "x" suffix, so an interval of 4 reads "4x".
        holder.mPlaybackSpeedText.setText(ReplayManager.getInstance().mPlaybackIntervalInSeconds + "x");
        // Resuming clears the paused flag before calling prepareReplay with false, so replay can
        // run, and replayListener refreshes every row when replay starts or stops. Pausing only
        // sets the flag and swaps the text and icon, without calling ReplayManager.
        holder.mPlaybackPlayBtn.setOnClickListener(view -> {
            AnalyticsWrapper.sendButtonPressEvent(mContext, mContext.getString(R.string.analytics_button_press_live_tracking_playback));
            if (ReplayManager.getInstance().playbackIsPaused) {
                holder.mPlaybackPlayBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_action_pause));
                holder.mPlaybackStatusText.setText(mContext.getResources().getString(R.string.event_timing_live_tracking_playback_playing));
                ReplayManager.getInstance().playbackIsPaused = false;
                ReplayManager.getInstance().prepareReplay(replayListener, false);
            } else {
                ReplayManager.getInstance().playbackIsPaused = true;
                holder.mPlaybackStatusText.setText(mContext.getResources().getString(R.string.event_timing_live_tracking_playback_paused));
                holder.mPlaybackPlayBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_action_play));
            }
        });
        // Reset sets the paused flag and calls prepareReplay with true; text and icon are then
        // read back from the flag, so they show whatever state prepareReplay leaves behind.
        holder.mResetButton.setOnClickListener(view -> {
            ReplayManager.getInstance().playbackIsPaused = true;
            ReplayManager.getInstance().prepareReplay(replayListener, true);
            holder.mPlaybackStatusText.setText(ReplayManager.getInstance().playbackIsPaused ? mContext.getResources().getString(R.string.event_timing_live_tracking_playback_paused)
                    : mContext.getResources().getString(R.string.event_timing_live_tracking_playback_playing));
            holder.mPlaybackPlayBtn.setImageDrawable(ReplayManager.getInstance().playbackIsPaused ? mContext.getResources().getDrawable(R.drawable.ic_action_play)
                    : mContext.getResources().getDrawable(R.drawable.ic_action_pause));
        });
        // Fast forward and rewind each move one step through Constants.PLAYBACK_SPEEDS via
        // setPlaybackSpeed.
        holder.mFFButton.setOnClickListener(view -> setPlaybackSpeed(holder, true));
        holder.mREWButton.setOnClickListener(view -> setPlaybackSpeed(holder, false));
    }

    /**
     * Fills a recycled participant row from live data. Every view it may change is reset first,
     * because the holder may still show another participant's icon, state or progress.
     */
    private void bindLiveTrackingViewHolder(LiveTrackingViewHolder holder, int position) {

        // getRegistrationForPosition already removes the header offset, so the adapter position is
        // passed as it is.
        Registration registration = getRegistrationForPosition(position);

        if (registration == null) {
            Timber.e("registration is null!! Not updating view.");
            return;
        }

        setViewHolderName(holder, registration);
        holder.multiSportIcon.setVisibility(View.GONE);
        // setViewHolderName has just hidden the progress bar, so it is shown again here.
        holder.distanceProgressBar.setVisibility(View.VISIBLE);
        holder.distanceProgressBar.setSingleDivision(0.f);
        holder.participantState.setText("");

        // The race name is a first value for the distance slot; the distance setters and
        // setViewHolderProgressBar below may overwrite it.
        EventRaceSummary race = EventRacesModelHelper.INSTANCE.getRaceSummary(registration.getRaceId());
        if (race != null) {
            holder.currentDistance.setText(race.Name);
        }


        // The stored live position may be null when no update has arrived for this participant
        // yet.
        LiveRacePosition livePosition = items.get(position - (mUseHeader ? 1 : 0)).livePosition;

        // A registration without a chip code ignores any stored position and gets a fresh one for
        // its own event and race in the waiting-for-gunshot state.
        if(isNullOrEmpty(registration.getChipcode()))
        {
            livePosition = new LiveRacePosition();
            livePosition.eventId = registration.getEventId();
            livePosition.raceId = registration.getRaceId();
            livePosition.position = new ParticipantSummary(ParticipantSummary.State.WAITING_GUNSHOT);
            // Without a chip the participant is shown as waiting at the start
            livePosition.position.distanceFromStartInM = 0;
        }

        // With no position, the pin is hidden and the progress bar step falls back to the race
        // name and the registration's color.
        boolean isLivePositionProvided = livePosition != null && livePosition.position != null;
        boolean isMultiSportEvent = isPositionMultiSport(position);

        if (isLivePositionProvided) {
            // The pin indicator appears only when the privacy response is WrongPin.
            holder.pinView.setVisibility(livePosition.privacyResponse == PrivacyResponse.WrongPin ? View.VISIBLE : View.GONE);

            if (isMultiSportEvent) {
                setViewHolderMultiSportIcon(holder, livePosition);
            }

            if (isMultiSportEvent) {
                setViewHolderDistanceMultiSport(holder, livePosition);
            }else{
                setViewHolderDistanceSingleSport(holder, livePosition);
            }

            // Order matters: setViewHolderProgressBar runs last, and when the position has no
            // splits it overwrites any distance text set above with the race name or the
            // not-available text.
            setViewHolderState(holder, livePosition);
            setViewHolderProgressBar(position, holder, livePosition);
        } else {
            holder.pinView.setVisibility(View.GONE);
            setViewHolderProgressBar(position, holder, null);
        }
    }

    /**
     * Fills a row from a finished result. The registration comes from the result, or from the
     * row's stored registration when there is no result; state text reflects the result's
     * validity.
     */
    private void bindResultsViewHolder(LiveTrackingViewHolder holder, int position) {

        final OverviewItemViewModel item = items.get(position - (mUseHeader ? 1 : 0));
        ParticipantResult result = item.result;

        Registration registration = (result != null) ? result.getRegistration() : getRegistrationForPosition(position);

        if (registration != null) {
            setViewHolderName(holder, registration);
        }
        holder.multiSportIcon.setVisibility(View.GONE);
        holder.pinView.setVisibility(View.GONE);
        // INVISIBLE instead of GONE hides the bar but keeps its space in the layout.
        holder.distanceProgressBar.setVisibility(View.INVISIBLE);
        holder.distanceProgressBar.setSingleDivision(0.f);
        holder.participantState.setText("");

        // Show the name of the race
        if (registration != null) {
            EventRaceSummary race = EventRacesModelHelper.INSTANCE.getRaceSummary(registration.getRaceId());
            if (race != null) {
                holder.currentDistance.setText(race.Name);
            }
        }

        // A null validity counts as Ok. A chip time of 0 is taken as no chip time, so the gun time
        // is shown instead: chip 0 with gun 3600 formats 3600 seconds, chip 3550 formats 3550.
        // Both branches fill the same string resource.
        if (result.getValidity() == null || result.getValidity() == Ok) {
            // show finish time
            holder.participantState.setText(result.getChipTimeInS() == 0
                    ? (StringFormatter.fromResource(mContext,
                    R.string.event_timing_live_tracking_finished_chiptime).with("time", RunDataFormatter.secondesToDisplay(result.getGunTimeInS(), true)).toString())
                    : (StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_finished_chiptime)
                    .with("time", RunDataFormatter.secondesToDisplay(result.getChipTimeInS(), true)).toString()));
        } else {
            // Validity values not listed here leave the state text empty, as it was cleared above.
            if (result.getValidity() == DidNotStart) {
                holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_did_not_start);
            } else if (result.getValidity() == Disqualified) {
                holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_disqualified);
            } else if (result.getValidity() == DidNotFinish) {
                holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_did_not_finish);
            } else if (result.getValidity() == MightNotFinish) {
                holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_might_not_finish);
            }
        }
    }

    /**
     * The race total is the DistanceFromStartInM of the last split, or 0 without splits. Text is
     * only written once the participant has covered some distance, so at 0 m the race name set
     * earlier stays; at 5200 m of 10000 m both values go through RunDataFormatter into the
     * "current of total" string.
     */
    private void setViewHolderDistanceSingleSport(ParticipantOverviewAdapter.LiveTrackingViewHolder holder, LiveRacePosition livePosition) {

        ParticipantSummary summary = livePosition.position;
        int totalDistance = 0;
        if (livePosition.hasSplits()) {
            totalDistance = livePosition.splits.get(livePosition.splits.size() - 1).DistanceFromStartInM;
        }
        String formattedTotal = RunDataFormatter.getFormattedDistanceInKmOrMile(totalDistance, true, Constants.ONE_DECIBELS_FORMAT);
        // Only show the distance once the participant has covered some
        if(summary.distanceFromStartInM != 0) {
            String formattedCurrent = RunDataFormatter.getFormattedDistanceInKmOrMile(summary.distanceFromStartInM, true, Constants.ONE_DECIBELS_FORMAT);
            String formattedDistance = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_distance_of_total)
                    .with("current", formattedCurrent)
                    .with("total", formattedTotal).toString();
            holder.currentDistance.setText(formattedDistance);
        }
    }

    /**
     * Each missing piece (no legs, no passed leg, no race model, unknown race, race without legs,
     * no matching leg) returns early and keeps the earlier text. While STARTED or MIGHT_NOT_FINISH
     * the row shows distance within the current leg against that leg's total, replaced by the
     * in-transition text for a TRANSITION leg; every other state shows the race name.
     */
    private void setViewHolderDistanceMultiSport(LiveTrackingViewHolder holder, LiveRacePosition position) {

        if (!position.hasLegs()) return;

        LiveLegSummary currentLegSummary = position.getLastPassedLeg();
        if (currentLegSummary == null) return;

        if (mEventRacesModel == null) return;

        EventRaceSummary race = mEventRacesModel.getRaceById(position.raceId);
        if (race == null || !race.hasLegs()) return;

        LegSummary legSummary = race.getLegById(currentLegSummary.id);
        if (legSummary == null) return;

        String formattedDistance;
        switch (position.position.getState()) {
            case STARTED:
            case MIGHT_NOT_FINISH:
                String formattedCurrent = RunDataFormatter.getFormattedDistanceInKmOrMile(currentLegSummary.currentDistanceInM, true, Constants.ONE_DECIBELS_FORMAT);
                String formattedTotal = RunDataFormatter.getFormattedDistanceInKmOrMile(legSummary.totalDistanceInM, true, Constants.ONE_DECIBELS_FORMAT);
                formattedDistance = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_distance_of_total)
                        .with("current", formattedCurrent)
                        .with("total", formattedTotal).toString();

                if (legSummary.sportType == SportType.TRANSITION) {
                    formattedDistance = mContext.getString(R.string.event_timing_live_tracking_participant_in_transition);
                }
                break;
            case WAITING_GUNSHOT:
            case FINISHED:
            case DISQUALIFIED:
            case DID_NOT_FINISH:
            case DID_NOT_START:
            default:
                formattedDistance = race.Name;
                break;
        }
        holder.currentDistance.setText(formattedDistance);
    }

    /**
     * Sets the name and hides the progress bar, so callers that want the bar show it again
     * afterwards. A photo URL is loaded by Glide with a circle crop; both listener methods return
     * false so Glide still does its normal handling of the target.
     */
    private void setViewHolderName(final LiveTrackingViewHolder viewHolder, final Registration registration) {
        viewHolder.participantName.setText(registration.getDisplayName());
        viewHolder.distanceProgressBar.setVisibility(View.GONE);

        // Does the registration have a photo?
        if (isNotNullOrEmpty(registration.getProfilePic())) {

            Glide.with(mContext).load(registration.getProfilePic())
                    .apply(RequestOptions.circleCropTransform())
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load swaps in the initials badge.
                            setInitials(viewHolder, registration);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.participantPhoto.setVisibility(View.VISIBLE);
                            viewHolder.participantInitials.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(viewHolder.participantPhoto);
        // No, show the initials
        } else {
            // Clearing the recycled ImageView cancels any Glide request still running for a
            // previous participant, so its photo cannot appear on this row.
            Glide.with(mContext).clear(viewHolder.participantPhoto);
            setInitials(viewHolder, registration);
        }
    }

    /**
     * Shows the initials badge in place of the photo. SRC_IN keeps the shape of the badge's
     * background drawable and fills it with the registration's style color.
     */
    private void setInitials(final LiveTrackingViewHolder holder, final Registration registration) {
        holder.participantPhoto.setVisibility(View.GONE);
        holder.participantInitials.setVisibility(View.VISIBLE);

        holder.participantInitials.setText(registration.getInitials());

        final int styleColor = registration.getStyleColor();
        holder.participantInitials.getBackground().setColorFilter(styleColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Waiting and ending states use the string resource carried by the state itself; STARTED shows
     * the ETA text; FINISHED shows the estimated finish time in short clock format when it is
     * present and the plain finished text otherwise; other states leave the text empty.
     */
    private void setViewHolderState(LiveTrackingViewHolder holder, LiveRacePosition livePosition) {
        ParticipantSummary summary = livePosition.position;
        String stateText;
        switch (summary.getState()) {
            case DID_NOT_START:
            case DID_NOT_FINISH:
            case DISQUALIFIED:
            case WAITING_GUNSHOT:
            case MIGHT_NOT_FINISH:
                stateText = mContext.getString(summary.getState().stringResId);
                break;
            case STARTED:
                stateText = getEtaString(summary);
                break;
            case FINISHED:
                if(summary.estimatedFinishTimeUtc != null) {
                    stateText = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_finished_description)
                            .with("time", shortTimeFormat.format(summary.estimatedFinishTimeUtc))
                            .toString();
                }else{
                    stateText = mContext.getString(R.string.event_timing_live_tracking_finished);
                }
                break;
            default:
                stateText = "";
                break;
        }
        holder.participantState.setText(stateText);
    }

    /**
     * Builds the ETA line. A non-zero accuracy is added after the time as " ± " plus
     * secondsToMinutes of the accuracy and the short minute unit; with no estimated finish time
     * the plain started text is returned and the accuracy is discarded.
     */
    private String getEtaString(ParticipantSummary participantSummary){
        String accuracyInfo = "";
        int accuracyInSeconds = participantSummary.accuracyInS;
        if (accuracyInSeconds != 0) {
            accuracyInfo = " ± " + secondsToMinutes(accuracyInSeconds) + " " + mContext.getString(R.string.training_plan_unit_minute_short);
        }
        String etaFinish = "";
        if (participantSummary.estimatedFinishTimeUtc != null) {
            etaFinish = shortTimeFormat.format(participantSummary.estimatedFinishTimeUtc);
            return StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_eta_description)
                    .with("time", etaFinish + accuracyInfo).toString();
        } else {
            return mContext.getString(R.string.event_timing_live_tracking_participant_state_started);
        }
    }

    /**
     * Without a position or splits, the distance slot shows the race name, or the not-available
     * text when the race is unknown or unnamed, and the bar only gets its color, keeping the
     * visibility the caller gave it. With splits the bar is filled and made visible.
     */
    private void setViewHolderProgressBar(int position, LiveTrackingViewHolder holder, @Nullable LiveRacePosition livePos) {
        EventRaceSummary race = getRaceAtPosition(position);

        if (livePos == null || !livePos.hasSplits()) {
            if (race != null && isNotNullOrEmpty(race.Name)) {
                holder.currentDistance.setText(race.Name);
            } else {
                holder.currentDistance.setText(mContext.getString(R.string.not_available));
            }
            holder.distanceProgressBar.setColor(getRegistrationForPosition(position).getStyleColor());
        } else {
            if (isPositionMultiSport(position)) {
                if(race != null && race.hasLegs()){
                    // Multisport bars are divided by the race's legs and the participant's live
                    // legs; a race without legs leaves the divisions the caller reset.
                    holder.distanceProgressBar.setDivision(race, livePos.legs);
                }
            } else {
                // The fraction is covered distance over the last split's distance, capped at 1:
                // 2500 of 10000 m gives 0.25, and 12000 of 10000 m gives 1.0.
                int totalRaceDistance = livePos.splits.get(livePos.splits.size() - 1).DistanceFromStartInM;
                float progress = Math.min((float) livePos.position.distanceFromStartInM / (float) totalRaceDistance, 1.0f);
                holder.distanceProgressBar.setSingleDivision(progress);
            }
            holder.distanceProgressBar.setVisibility(View.VISIBLE);
            holder.distanceProgressBar.setColor(getRegistrationForPosition(position).getStyleColor());
        }
    }

    /**
     * Shows the sport icon of the leg the participant last passed. The race legs are scanned for
     * the matching Id, keeping -1 as "none found", and the icon is only shown while STARTED or
     * MIGHT_NOT_FINISH; otherwise the GONE set by the caller stays.
     */
    private void setViewHolderMultiSportIcon(LiveTrackingViewHolder holder, @NonNull LiveRacePosition livePos) {
        if (!livePos.hasLegs()) return;

        EventRaceSummary race = mEventRacesModel.getRaceById(livePos.raceId);
        if (race == null || !race.hasLegs()) return;

        LiveLegSummary currentLegSummary = livePos.getLastPassedLeg();
        if (currentLegSummary == null) return;

        int sportTypeIconResId = -1;
        for (LegSummary legSummary: race.legs) {
            if (legSummary.Id == currentLegSummary.id) {
                if (legSummary.sportType != null) {
                    sportTypeIconResId = legSummary.sportType.getIconResId();
                }
            }
        }
        if (sportTypeIconResId != -1 &&
                (livePos.position.getState() == ParticipantSummary.State.STARTED
                        || livePos.position.getState() == ParticipantSummary.State.MIGHT_NOT_FINISH)) {
            holder.multiSportIcon.setVisibility(View.VISIBLE);
            holder.multiSportIcon.setImageResource(sportTypeIconResId);
        }
    }

    /**
     * Returns null when no race model is set and the row has a registration; otherwise looks the
     * race up in the model by the row's race id.
     */
    @Nullable
    private EventRaceSummary getRaceAtPosition(int position) {
        if (mEventRacesModel == null && getRegistrationForPosition(position) != null) {
            return null;
        }
        return mEventRacesModel.getRaceById(getRegistrationForPosition(position).getRaceId());
    }

    /**
     * Moves one entry through the speed list. indexOf gives -1 for a speed not in the list:
     * decreasing then picks the first entry, and increasing lands in the last branch at index 0.
     * From index 2 of a five-entry list, increasing picks index 3; at the last index it stays
     * there, and at index 0 decreasing stays at index 0.
     */
    private void setPlaybackSpeed(
            ParticipantOverviewAdapter.LiveTrackingExpiredHeaderViewHolder holder, boolean increase) {

        int currentSpeed = ReplayManager.getInstance().mPlaybackIntervalInSeconds;

        List<Integer> speeds = ArrayUtil.toIntegerList(Constants.PLAYBACK_SPEEDS);
        int spotInArray = speeds.indexOf(currentSpeed);

        // If the current speed is at the begin of the array and the decrease value is send in, set the current speed at the first index.
        if (spotInArray <= 0 && !increase) {
            ReplayManager.getInstance().mPlaybackIntervalInSeconds = speeds.get(0);

            // If the current speed is on the last index of the array, set the current speed at the last index.
        } else if (spotInArray >= speeds.size() - 1 && increase) {
            ReplayManager.getInstance().mPlaybackIntervalInSeconds = speeds
                    .get(speeds.size() - 1);

            // Otherwise the speed can be substract or increased.
        } else {
            ReplayManager.getInstance().mPlaybackIntervalInSeconds = speeds
                    .get(increase ? spotInArray + 1 : spotInArray - 1);
        }

        holder.mPlaybackSpeedText.setText(ReplayManager.getInstance().mPlaybackIntervalInSeconds + "x");
    }

    /**
     * Redraws every row when replay starts or stops, because onBindViewHolder chooses between live
     * and result layouts from ReplayManager state.
     */
    private ReplayManager.replayListener replayListener = new ReplayManager.replayListener() {

        @Override
        public void onStarted() {
            notifyDataSetChanged();
        }

        @Override
        public void onStopped() {
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        // The header adds one row on top of the items.
        return mUseHeader ? items.size() + 1 : items.size();
    }

    /**
     * True only when the race model and the row's registration exist and the registration's race
     * has sport type MULTISPORT.
     */
    private boolean isPositionMultiSport(int position) {
        Registration registration = getRegistrationForPosition(position);
        if (mEventRacesModel == null || registration == null) return false;
        EventRaceSummary race = mEventRacesModel.getRaceById(registration.getRaceId());
        return race != null && race.sportType == SportType.MULTISPORT;
    }

    /**
     * For each incoming position, the first row whose registration's chip code equals the
     * position's non-empty chip code takes it and is notified. Positions matching no row are
     * appended as new rows, but only when LiveTrackingManager knows a registration for that chip
     * code. showHeader here only records whether the current position matched a row.
     */
    public void updatePositions(List<LiveRacePosition> updatedPositions) {
        if (updatedPositions == null) {
            return;
        }
        boolean showHeader = false;
        for (LiveRacePosition newPosition : updatedPositions) {
            showHeader = false;
            for (int i = 0; i < items.size(); i++) {
                OverviewItemViewModel item = items.get(i);
                if (item.getRegistration() != null && StringUtil.isNotNullOrEmpty(item.getRegistration().getChipcode())
                        && StringUtil.isNotNullOrEmpty(newPosition.chipCode) && item.getRegistration().getChipcode().equals(newPosition.chipCode)) {
                    item.livePosition = newPosition;
                    notifyItemChanged((mUseHeader ? i + 1 : i));
                    showHeader = true;
                    break;
                }
            }
            if (!showHeader && liveTrackingManager.getRegistrationByChipcode(newPosition.chipCode) != null) {
                OverviewItemViewModel item = new OverviewItemViewModel(newPosition);

                items.add(item);
                notifyItemInserted(mUseHeader ? items.indexOf(item) + 1 : items.indexOf(item));
            }
        }
        // Afterwards the header is shown only when rows exist and live tracking has expired; since
        // this can add or remove row 0 and shift every position, the whole list is refreshed.
        mUseHeader = items.size() > 0 && liveTrackingManager.isLiveTrackingExpired();

        notifyDataSetChanged();
    }

    /**
     * Turns the header on first, announcing a row at position 0. The results are then handled
     * asynchronously: they are emitted on a computation thread but the subscriber runs on the main
     * thread, so list changes and notifications stay on the UI thread and land after this method
     * returns; errors go to Timber.
     */
    public void setResults(final List<ParticipantResult> results) {

        if (!mUseHeader) {
            mUseHeader = true;
            notifyItemInserted(0);
        }

        Observable.fromIterable(results)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> Timber.d("%s results added.", results.size()))
                .subscribe(result -> {
                    boolean isExistingItem = false;
                    for (int i = 0; i < items.size(); i++) {
                        OverviewItemViewModel item = items.get(i);
                        // Results are matched by bib tag, and rows without a bib tag never match.
                        // A result without its own registration never matches a row and gets no
                        // row of its own.
                        if (item.getRegistration() != null && result.getRegistration() != null && !isNullOrEmpty(item.getRegistration().getBibtag()) && item.getRegistration().getBibtag().equals(result.getRegistration().getBibtag())) {
                            // A matched row keeps its registration and gains the result, which
                            // makes onBindViewHolder draw the result layout unless replay data is
                            // shown.
                            item.result = result;
                            notifyItemChanged(mUseHeader ? i + 1 : i);
                            isExistingItem = true;
                            break;
                        }
                    }
                    if (!isExistingItem && result.getRegistration() != null) {
                        // An unmatched result becomes a new row at the end of the list.
                        OverviewItemViewModel item = new OverviewItemViewModel(result);
                        items.add(item);
                        notifyItemInserted(mUseHeader ? items.indexOf(item) + 1 : items.indexOf(item));
                    }
                }, Timber::e);
    }

    /**
     * Returns the backing list itself; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<OverviewItemViewModel> getItems() {
        return items;
    }

    /**
     * Converts an adapter position to an item index by removing the header offset, so it is meant
     * for participant positions only.
     */
    @Nullable
    private Registration getRegistrationForPosition(int position) {
        int adaptedPosition = mUseHeader ? position - 1 : position;
        OverviewItemViewModel itemViewModel = items.get(adaptedPosition);
        return itemViewModel.getRegistration();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not participants: a row moving to another position gets a
        // different id.
        return position;
    }

    /**
     * Row views for one participant. The whole row is clickable and reports its view model to the
     * adapter's listener.
     */
    public class LiveTrackingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView participantName;
        public final TextView participantInitials;
        public final ImageView participantPhoto;
        public final TextView participantState;
        public final LiveTrackingProgressBar distanceProgressBar;
        public final TextView currentDistance;
        public final ImageView multiSportIcon;
        private final ImageView pinView;

        public LiveTrackingViewHolder(View itemView) {
            super(itemView);

            participantName = itemView.findViewById(R.id.live_tracking_participant_name);
            participantInitials = itemView.findViewById(R.id.live_tracking_overview_initials);
            participantPhoto = itemView.findViewById(R.id.live_tracking_overview_photo);
            participantState = itemView.findViewById(R.id.live_tracking_state);
            distanceProgressBar = itemView.findViewById(R.id.live_tracking_participant_progress_bar);
            currentDistance = itemView.findViewById(R.id.live_tracking_distance_from_finish);
            multiSportIcon = itemView.findViewById(R.id.live_tracking_multi_sport_icon);
            pinView = itemView.findViewById(R.id.liveTrackingOverviewListItemPin);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position includes the header, so it is shifted back by one before
            // indexing items.
            int adapterPosition = getAdapterPosition();
            // NO_POSITION is returned while the holder's position is unknown, such as right after
            // notifyDataSetChanged; such clicks are dropped.
            if(adapterPosition != RecyclerView.NO_POSITION){
                clickListener.onClickOnParticipant(mUseHeader ? items.get(adapterPosition - 1) : items.get(adapterPosition));
            }
        }
    }

    /**
     * Header row with playback controls, a status text, a speed text and a replay progress bar.
     */
    public class LiveTrackingExpiredHeaderViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mFFButton;
        public final ImageView mREWButton;
        public final ImageView mResetButton;
        public final ImageView mPlaybackPlayBtn;
        public final TextView mPlaybackStatusText;
        public final TextView mPlaybackSpeedText;
        public final LinearLayout speedTextForClick;
        public final ProgressBar mPlaybackProgressBar;

        public LiveTrackingExpiredHeaderViewHolder(View itemView) {
            super(itemView);

            // Every header holder registers itself on the default bus while its view is attached
            // to the window, so that it receives replay progress.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.getDefault().register(LiveTrackingExpiredHeaderViewHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(LiveTrackingExpiredHeaderViewHolder.this);
                }
            });

            mPlaybackProgressBar = itemView
                    .findViewById(R.id.live_tracking_playback_progressbar);
            mPlaybackPlayBtn = itemView.findViewById(R.id.live_tracking_expired_play_btn);
            mPlaybackStatusText = itemView.findViewById(R.id.live_tracking_playback_status_text);
            mPlaybackSpeedText = itemView.findViewById(R.id.live_tracking_playback_speed_text);
            mResetButton = itemView.findViewById(R.id.live_tracking_expired_reset_btn);
            mFFButton = itemView.findViewById(R.id.live_tracking_expired_ff_btn);
            mREWButton = itemView.findViewById(R.id.live_tracking_expired_rew_btn);
            speedTextForClick = itemView
                    .findViewById(R.id.live_tracking_expired_speed_text_click);
        }

        /**
         * Called on each ReplayInterfaceUpdateEvent while the view is attached. Progress is always
         * applied, but the max is only replaced when the event's max is non-zero, so an event with
         * max 0 keeps the previous maximum.
         */
        @Subscribe
        public void onEvent(ReplayInterfaceUpdateEvent event) {
            if (mPlaybackProgressBar != null) {
                mPlaybackProgressBar.setProgress(event.currentProgress);
                if (event.maxProgress != 0) {
                    mPlaybackProgressBar.setMax((int) event.maxProgress);
                }
            }
        }
    }

    /**
     * Ignores registrations that are null or have no external id. Every row with the same external
     * id gets the new registration, since the loop does not stop at the first match; when none
     * matched, a new row is appended. showHeader here only records whether any row matched, and a
     * full refresh follows.
     */
    public void insertRegistration(Registration newRegistration) {
        if (newRegistration == null || StringUtil.isNullOrEmpty(newRegistration.getExternalId())) {
            return;
        }

        boolean showHeader = false;
        for (int i = 0; i < items.size(); i++) {
            OverviewItemViewModel item = items.get(i);
            if (item.getRegistration() != null && !StringUtil.isNullOrEmpty(item.getRegistration().getExternalId()) && item.getRegistration().getExternalId().equals(newRegistration.getExternalId())) {
                item.setRegistration(newRegistration);
                notifyItemChanged((mUseHeader ? i + 1 : i));
                showHeader = true;
            }
        }
        if (!showHeader) {
            OverviewItemViewModel item = new OverviewItemViewModel(newRegistration);
            items.add(item);
            notifyItemInserted(mUseHeader ? items.indexOf(item) + 1 : items.indexOf(item));
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first row matching on external id, chip code or bib tag; each key is only
     * compared when the given registration's value is non-empty. At most one row is removed even
     * if several match.
     */
    public void removeRegistration(Registration registration) {
        if (registration == null) {
            return;
        }
        OverviewItemViewModel foundItem = null;
        for (OverviewItemViewModel item : items) {
            if (item.getRegistration() != null && ((isNotNullOrEmpty(registration.getExternalId()) && registration.getExternalId().equals(item.getRegistration().getExternalId())) || (isNotNullOrEmpty(registration.getChipcode()) && registration.getChipcode().equals(item.getRegistration().getChipcode())) || (isNotNullOrEmpty(registration.getBibtag()) && registration.getBibtag().equals(item.getRegistration().getBibtag())))) {
                foundItem = item;
                break;
            }
        }
        if (foundItem != null) {
            int index = items.indexOf(foundItem);
            removeItem(index);
        }
    }

    /**
     * The whole list is refreshed instead of notifying a single removal.
     */
    private void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Only stores the model; rows bound before this call pick it up when they are next bound.
     */
    public void setRaceInfo(EventRacesModel eventRacesModel) {
        this.mEventRacesModel = eventRacesModel;
    }
}
